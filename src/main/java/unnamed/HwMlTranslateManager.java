/*
 * Translates the text of HTML through the ML Kit remote translator, using Jsoup to walk and
 * rebuild the tree. The collectors replace each translatable text node with an HW_TR_NODE element
 * whose numeric id keys the original text in a map. translateMap joins those texts with a
 * separator that does not occur in the document, translates them batch by batch and splits each
 * result back onto the keys. The translations are then either written in place of the markers
 * (syncTranslateRichText, translateElement) or laid out as original and translation div pairs in a
 * new document (translateMessage).
 */
package unnamed;

import android.text.TextUtils;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.translate.MLTranslatorFactory;
import com.huawei.hms.mlsdk.translate.cloud.MLRemoteTranslateSetting;
import com.huawei.hms.mlsdk.translate.cloud.MLRemoteTranslator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

public class HwMlTranslateManager {

    /**
     * Pool of three control characters that buildUniqueSeparator picks from at random.
     */
    public static final char[] separators = new char[]{0x000c, 0x000d, 0x0009};
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    public static volatile HwMlTranslateManager instance = null;

    // Builds a random separator that does not occur in the content, growing it until it is unique
    public static String buildUniqueSeparator(String content, final int length) {
        Random random = RandomFactory.getSecureRandom();
        if (random == null) {
            Logger3.error("HwMlTranslateManager", " secure random is null ", true);
            // The empty result makes makeSeparator fall back to its fixed separator.
            return "";
        }
        StringBuilder separatorBuilder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // nextInt(1000) % 3 gives an index of 0, 1 or 2 into separators.
            separatorBuilder.append(separators[random.nextInt(1000) % separators.length]);
        }
        String separator = System.lineSeparator() + separatorBuilder.toString() + System.lineSeparator();
        // Both the wrapped and the bare form are checked; on a clash the method recurses with one
        // more character, so length 2 becomes 3 and so on.
        if (content.contains(separator) || content.contains(separatorBuilder.toString())) {
            return buildUniqueSeparator(content, length + 1);
        }
        return separator;
    }

    /**
     * The lock is taken only while instance is still null, and the second check inside it stops
     * two threads from each creating one.
     */
    public static HwMlTranslateManager getInstance() {
        if (instance == null) {
            synchronized (HwMlTranslateManager.class) {
                if (instance == null) {
                    instance = new HwMlTranslateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts with two random characters; the fixed fallback is used only when no secure random is
     * available.
     */
    public static String makeSeparator(String content) {
        String sep = buildUniqueSeparator(content, 2);
        if (TextUtils.isEmpty(sep)) {
            return "\n\r\t\f\n";
        }
        return sep;
    }

    /**
     * Builds a new remote translator for the target language code on every call; each public entry
     * point makes one and reuses it for all of its batches.
     */
    public final MLRemoteTranslator createTranslator(String targetLang) {
        MLRemoteTranslateSetting setting =
                new MLRemoteTranslateSetting.Factory().setTargetLangCode(targetLang).create();
        return MLTranslatorFactory.getInstance().getRemoteTranslator(setting);
    }

    public TranslateSession translateMessage(String targetLang, TranslateSession session) {
        // Jsoup always creates a body element, so get(0) finds one even when the content is a
        // fragment.
        Document originalDoc = Jsoup.parse(session.getContent());
        Element rootElement = originalDoc.getElementsByTag("body").get(0);
        boolean hasSubject = !TextUtils.isEmpty(session.getSubject());
        // The subject is html-encoded and placed first in the body inside a div with id
        // hwTranslateSubject, so it is wrapped before any body text and takes the lowest marker
        // ids.
        if (hasSubject) {
            String subjectPlaceHolder =
                    "<div id=\"hwTranslateSubject\">" + TextUtils.htmlEncode(session.getSubject()) + "</div>";
            if (rootElement.childNodeSize() > 0) {
                rootElement.childNode(0).before(subjectPlaceHolder);
            } else {
                rootElement.append(subjectPlaceHolder);
            }
        }
        // Direct text of the subject div goes to subjectTranslations and all other text to
        // sentenceTranslations; both draw on one id sequence, so their keys never overlap and can
        // be merged with putAll.
        Map<SentenceKey, String> sentenceTranslations = new HashMap<>();
        Map<SentenceKey, String> subjectTranslations = new HashMap<>();
        collectElementTexts(rootElement, sentenceTranslations, subjectTranslations);
        MLRemoteTranslator translator = createTranslator(targetLang);
        // Separators are built from the body after wrapping, so they cannot occur inside any
        // collected text.
        Map<SentenceKey, String> translationCollector =
                translateMap(translator, sentenceTranslations, makeSeparator(rootElement.toString()));
        translationCollector.putAll(translateMap(translator, subjectTranslations, makeSeparator(rootElement.toString())));
        // Translations go into a fresh empty document, while rootElement keeps its HW_TR_NODE
        // markers and is only read by applyTranslatedNodeRoot.
        Document translatedDoc = Jsoup.parse("");
        Element tempRoot = translatedDoc.getElementsByTag("body").get(0);
        applyTranslatedNodeRoot(rootElement, tempRoot, translationCollector);
        // The subject translation is read from the first result div marked
        // hwtranslate=hwTranslateSubject, and the placeholder div is then removed so that it does
        // not stay in the stored content.
        if (hasSubject) {
            Node subjectNode = rootElement.getElementById("hwTranslateSubject");
            Elements subjectResults = tempRoot.getElementsByAttributeValue("hwtranslate", "hwTranslateSubject");
            final String translatedSubject = subjectResults.size() > 0
                    ? subjectResults.first().text()
                    : "";
            session.setTranslatedSubject(translatedSubject);
            if (subjectNode != null) {
                subjectNode.remove();
            }
        }

        // The stored content still holds the HW_TR_NODE markers, whose ids match the keys in
        // translationCollector.
        session.setContent(originalDoc.toString());
        session.setTranslatedContent(translatedDoc.toString());
        session.setTranslations(translationCollector);

        return session;
    }

    /**
     * Style for the div that shows the original text above each translation: translucent white
     * with !important in dark theme, translucent black otherwise.
     */
    public final String getTranslationStyle() {
        if (UiUtil.isDarkTheme(AppContextHolder.getInstance().getContext())) {
            return "color:rgba(255,255,255,0.4) !important;";
        } else {
            return "color:rgba(0,0,0,0.4)";
        }
    }

    /**
     * Returns an empty string when ML Kit is not ready. A failed translation reaches the caller as
     * MLException; other failures are logged.
     */
    public final String executeTranslate(final MLRemoteTranslator translator, final String content) throws MLException {
        // An empty result, including the one left after a logged RuntimeException, splits in
        // translateMap into a single empty piece, so the first key of that batch is mapped to an
        // empty string.
        String translateResult = "";
        try {
            if (!TranslateUtil.getInstance().ensureMlKitReady()) {
                Logger3.info("HwMlTranslateManager", "executeTranslate getMlKitInitSuccessFlag is false", true);
                return "";
            }
            translateResult = translator.syncTranslate(content);
        } catch (RuntimeException e) {
            Logger3.error("HwMlTranslateManager", " executeTranslate exception = " + e.getMessage(), true);
        }
        return translateResult;
    }

    /**
     * Strips style and href from the body and from every descendant, then replaces each text run
     * in place with its translation and keeps the markup; returns the document untranslated if no
     * body is found.
     */
    public String syncTranslateRichText(String targetLang, String html) {
        MLRemoteTranslator translator = createTranslator(targetLang);
        Document doc = Jsoup.parse(html);
        ArrayList<Element> elements = doc.getElementsByTag("body");
        if (elements == null || elements.size() < 1) {
            Logger3.info("HwMlTranslateManager", "syncTranslateRichText elements is empty", true);
            return doc.toString();
        }
        for (Element element : elements) {
            stripAttributes(element);
            translateElement(translator, element);
        }
        return doc.toString();
    }

    /**
     * Depth-first search that returns the whole text of the first non-empty text node, or an empty
     * string when there is none; children are walked over a copy.
     */
    public final String extractText(Node node) {
        if (node instanceof TextNode) {
            return ((TextNode) node).getWholeText();
        }
        List<Node> children = node.childNodesCopy();
        for (Node child : children) {
            String result = extractText(child);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        }
        return "";
    }

    /**
     * Map key for one text run; equality and hash use only index, so a new SentenceKey(n) finds an
     * entry stored under another instance with the same n.
     */
    public static class SentenceKey {
        public int index;

        public SentenceKey(int index) {
            this.index = index;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof SentenceKey)) {
                return false;
            }
            SentenceKey key2 = (SentenceKey) obj;
            return index == key2.index;
        }

        @Override
        public int hashCode() {
            return Objects.hash(index);
        }
    }

    /**
     * Texts are normalized and joined with separator. A text is appended to the current batch only
     * while batch, separator and text together stay below 5000; otherwise the batch is closed and
     * the text starts the next one. For example, with separator length 4, a batch of 4990 and a
     * text of 10 give 5004, so a new batch begins with that text.
     */
    public final List<String> splitIntoBatches(Map<SentenceKey, String> translations, String separator) {
        List<String> batches = new ArrayList<>();
        StringBuilder batch = new StringBuilder();
        for (Map.Entry<SentenceKey, String> entry : translations.entrySet()) {
            String text = StringUtils3.normalize(entry.getValue());
            if (batch.length() + text.length() + separator.length() < 5000) {
                batch.append(batch.length() == 0 ? "" : separator);
            } else {
                batches.add(batch.toString());
                batch = new StringBuilder();
            }
            batch.append(text);
        }
        if (batch.length() > 0) {
            batches.add(batch.toString());
        }
        return batches;
    }

    /**
     * Pieces are matched to keys by position within their batch, and count moves on by the texts
     * sent, so a failed or short batch leaves only its own texts untranslated.
     */
    public final Map<SentenceKey, String> translateMap(MLRemoteTranslator translator, Map<SentenceKey, String> translations, String separator) {
        Logger3.info("HwMlTranslateManager", "exeTranslateMap trSepFixLen: " + separator.length(), true);
        Map<SentenceKey, String> translationTemp = new HashMap<>(translations.size());
        if (translations.size() == 0) {
            return translationTemp;
        }
        long start = System.currentTimeMillis();
        int count = 0;
        List<String> batches = splitIntoBatches(translations, separator);
        // keys comes from the same map that splitIntoBatches iterated, unchanged in between, so
        // keys[k] belongs to the k-th text across all batches.
        Object[] keys = translations.keySet().toArray();
        for (String batch : batches) {
            final int batchStart = count;
            // count grows by the pieces the batch was built from before it is translated: with
            // batches of 3 and 2 texts, the second batch maps to keys[3] and keys[4] whatever came
            // back for the first.
            count += batch.split(separator).length;
            try {
                String translatedBatch = executeTranslate(translator, batch);
                String[] translatedArray = translatedBatch.split(separator);
                // Only as many pieces as both sides have are stored: if 3 texts were sent and 2
                // came back, batchStart and batchStart+1 get them and the third key stays absent.
                for (int i = 0; i < Math.min(translatedArray.length, count - batchStart); i++) {
                    translationTemp.put(new SentenceKey(((SentenceKey) keys[batchStart + i]).index), translatedArray[i]);
                }
            } catch (MLException e) {
                Logger3.error("HwMlTranslateManager", "exeTranslateMap MLException! " + e.getMessage(), true);
            } catch (NumberFormatException e) {
                Logger3.error("HwMlTranslateManager", "exeTranslateMap NumberFormatException! " + e.getMessage(), true);
            } catch (Exception e) {
                Logger3.error("HwMlTranslateManager", "exeTranslateMap Exception! " + e.getMessage(), true);
            }
        }
        long end = System.currentTimeMillis();
        Logger3.info("HwMlTranslateManager", "exeTranslateMap spend(s): "
                + (end - start) / 1000.0F, true);
        return translationTemp;
    }

    /**
     * Wraps the text runs inside element, translates them, then swaps each marker for its text
     * with isSubject false, so newlines are not turned into <br>.
     */
    public void translateElement(MLRemoteTranslator translator, Element element) {
        Map<SentenceKey, String> translateMap = new HashMap<>();
        collectTexts(element, translateMap);
        Map<SentenceKey, String> translationTemp =
                translateMap(translator, translateMap, makeSeparator(element.toString()));
        replaceOriginalTranslate(element, translationTemp, translateMap, false);
    }

    public final void collectTexts(Element element, Map<SentenceKey, String> content) {
        collectElementTexts(element, content, null);
    }

    public final void collectElementTexts(Element element, Map<SentenceKey, String> content, Map<SentenceKey, String> subjectTranslations) {
        // Elements rejected by isTranslatable are skipped together with their whole subtree.
        if (!isTranslatable(element)) {
            return;
        }
        // An element without its own text only has its child elements visited.
        if (TextUtils.isEmpty(element.ownText())) {
            ArrayList<Element> elements = element.children();
            if (elements.size() > 0) {
                for (Element ele : elements) {
                    collectElementTexts(ele, content, subjectTranslations);
                }
            }
            return;
        }
        // Child nodes are walked over a copy because wrapTextNode swaps text nodes out of the live
        // list.
        List<Node> nodes = new ArrayList<>(element.childNodes());
        Map<SentenceKey, String> target = content;
        // Only direct text of the element with id hwTranslateSubject goes to the subject map, and
        // only when one is supplied; text in its child elements goes to content, because recursion
        // starts again from content.
        if (subjectTranslations != null
                && "hwTranslateSubject".equals(element.attributes().get("id"))) {
            target = subjectTranslations;
        }
        for (Node node : nodes) {
            if (node instanceof TextNode) {
                wrapTextNode((TextNode) node, target);
            } else if (node instanceof Element) {
                collectElementTexts((Element) node, content, subjectTranslations);
            }
        }
    }

    /**
     * Walks the marked tree in document order and, at each HW_TR_NODE, appends to element a div
     * with the original text in the translation style, followed by a div holding the translation
     * and a <br>.
     */
    public final void applyTranslatedNode(Node node, Element element, Map<SentenceKey, String> translationTemp) {
        if (!node.nodeName().equalsIgnoreCase("HW_TR_NODE")) {
            for (Node child : new ArrayList<>(node.childNodes())) {
                applyTranslatedNode(child, element, translationTemp);
            }
            return;
        }
        int key = 0;
        try {
            // A missing or non-numeric id falls back to key 0.
            key = Integer.parseInt(node.attributes().get("id"));
        } catch (NumberFormatException e) {
            Logger3.error("HwMlTranslateManager", "parseTranslateComparison NumberFormatException " + e.getMessage(), true);
        }
        String translatedText = translationTemp.get(new SentenceKey(key));
        // Angle brackets are escaped because the divs are built as HTML strings and parsed on
        // append; a missing translation gives an empty result div.
        if (translatedText != null) {
            translatedText = translatedText.replaceAll(">", "&gt;").replaceAll("<", "&lt;");
        } else {
            translatedText = "";
        }
        String oldText = "";
        // The last text child of the marker is taken as the original text.
        for (Node child : node.childNodesCopy()) {
            if (!(child instanceof TextNode)) {
                continue;
            }
            oldText = ((TextNode) child).getWholeText();
        }
        oldText = oldText.replaceAll(">", "&gt;").replaceAll("<", "&lt;");

        String hwTranslateAttribute = "success";
        // Markers directly under the subject div get hwtranslate=hwTranslateSubject, which
        // translateMessage and applySentenceTranslation look for; all others get success.
        String parentId = node.parentNode().attributes().get("id");
        if ("hwTranslateSubject".equals(parentId)) {
            hwTranslateAttribute = "hwTranslateSubject";
        }

        String translateDiv = "<div style='" + getTranslationStyle() + "' >" + oldText + "</div>";
        element.append(translateDiv);
        String resultDiv = "<div translate_index='"
                + key + "' hwtranslate='" + hwTranslateAttribute + "' contenteditable='true'>"
                + translatedText + "</div><br>";
        element.append(resultDiv);
    }

    /**
     * Reads a translated document back: each node with translate_index gives its trimmed text.
     * Subject results are appended to the session subject, joined by a space; the rest go into
     * subjectMap under their index, and repeated indexes are joined with a newline.
     */
    public void applySentenceTranslation(
            Node node,
            Map<SentenceKey, String> subjectMap,
            TranslateSession session) {
        if (!node.attributes().hasKey("translate_index")) {
            List<Node> children = node.childNodesCopy();
            for (Node child : children) {
                applySentenceTranslation(child, subjectMap, session);
            }
            return;
        }
        // In the documents applyTranslatedNode builds, only result divs carry translate_index, so
        // the cast holds for those.
        String originText = ((Element) node).text().trim();
        if ("hwTranslateSubject".equals(node.attributes().get("hwtranslate"))) {
            final String subjectTranslation = session.getSubject();
            if (TextUtils.isEmpty(subjectTranslation)) {
                session.setSubject(originText);
            } else {
                session.setSubject(subjectTranslation + " " + originText);
            }
            return;
        }
        int key = 0;
        try {
            // A non-numeric index falls back to key 0 and so merges with entry 0.
            key = Integer.parseInt(node.attributes().get("translate_index"));
        } catch (NumberFormatException e) {
            Logger3.error("HwMlTranslateManager", "setSentenceTransAndSubject NumberFormatException " + e.getMessage(), true);
        } catch (Exception e) {
            Logger3.error("HwMlTranslateManager", "setSentenceTransAndSubject error " + e.getMessage(), true);
        }
        SentenceKey sentenceKey = new SentenceKey(key);
        if (subjectMap.containsKey(sentenceKey)) {
            subjectMap.put(sentenceKey, subjectMap.get(sentenceKey) + "\n" + originText);
        } else {
            subjectMap.put(sentenceKey, originText);
        }
    }

    /**
     * Swaps every HW_TR_NODE for plain text: the translation is placed between the part of the
     * original before indexPar[0] and the part from indexPar[1] on, both positions coming from
     * StringUtils3.findTagBounds.
     */
    public void replaceOriginalTranslate(
            Node node,
            Map<SentenceKey, String> translationTemp,
            Map<SentenceKey, String> originalTempMap,
            boolean isSubject) {
        if (!node.nodeName().equalsIgnoreCase("HW_TR_NODE")) {
            List<Node> children = new ArrayList<>(node.childNodes());
            for (Node child : children) {
                replaceOriginalTranslate(child, translationTemp, originalTempMap, isSubject);
            }
            return;
        }
        SentenceKey sentenceKey = null;
        try {
            // A non-numeric id leaves sentenceKey null; HashMap returns null for that lookup,
            // which leads into the empty case.
            sentenceKey = new SentenceKey(Integer.parseInt(node.attributes().get("id")));
        } catch (NumberFormatException e) {
            Logger3.error("HwMlTranslateManager", "replaceOriginalTranslate NumberFormatException " + e.getMessage(), true);
        }
        String translatedStr = translationTemp.get(sentenceKey);
        String originalStr = originalTempMap.get(sentenceKey);
        // If either side is empty the marker is replaced by an empty string, so that text run
        // drops out of the output.
        if (TextUtils.isEmpty(translatedStr) || TextUtils.isEmpty(originalStr)) {
            Logger3.info("HwMlTranslateManager", "transStr or originalStr is empty!", true);
            translatedStr = "";
        } else {
            int[] indexPar = StringUtils3.findTagBounds(originalStr);
            translatedStr = originalStr.substring(0, indexPar[0])
                    + translatedStr
                    + originalStr.substring(indexPar[1]);
            // Escaping after the splice keeps the text from being parsed as markup by before();
            // for a subject, newlines then become <br>, which is added after escaping and so stays
            // a real tag.
            translatedStr = translatedStr.replaceAll(">", "&gt;").replaceAll("<", "&lt;");
        }
        // Inserted before the marker so that it takes the marker's place once the marker is
        // removed.
        node.before(isSubject ? translatedStr.replaceAll("\n", "<br>") : translatedStr);
        node.remove();
    }

    /**
     * Replaces node with an HW_TR_NODE whose id is the number of HW_TR_NODEs already in its
     * document, so ids run 0, 1, 2 across the subject and body collectors and match the keys. Texts
     * that are empty or over 5000 characters after normalizing stay untouched.
     */
    public final void wrapTextNode(final TextNode node, final Map<SentenceKey, String> collector) {
        final String rawText = node.getWholeText();
        // The length limit checks the normalized text, while the map keeps the raw text;
        // splitIntoBatches normalizes it again.
        String normalText = StringUtils3.normalize(rawText);
        if (TextUtils.isEmpty(normalText)) {
            return;
        }
        if (normalText.length() > 5000) {
            return;
        }

        // Encoding before parsing keeps characters such as < as text: "a<b" becomes "a&lt;b" and
        // parses back to a text node "a<b".
        normalText = TextUtils.htmlEncode(rawText);
        final int id = node.ownerDocument().getElementsByTag("HW_TR_NODE").size();
        final String originStr = "<HW_TR_NODE id=\"" + id + "\" >" + normalText + "</HW_TR_NODE>";
        // The marker is built in a throwaway document and moved in after node, so the text keeps
        // its position in its parent.
        Document doc = Jsoup.parse(originStr);
        ArrayList<Element> elements = doc.getElementsByTag("HW_TR_NODE");
        node.after(elements.get(0));
        node.remove();
        collector.put(new SentenceKey(id), rawText);
    }

    /**
     * Only elements whose whole class attribute equals pm_font_reply_header_content, ignoring
     * case, are tested; a class list with other names does not match. Such an element is rejected
     * when its inner HTML is empty, or when the text between its last < and last > passes
     * StringUtils3.isEmptyTag; for example "text<br>" yields "br" for that check.
     */
    public final boolean isTranslatable(Element element) {
        if (element.hasAttr("class")
                && element.attributes().get("class")
                .equalsIgnoreCase("pm_font_reply_header_content")) {
            final String quoteHead = element.html();
            if (TextUtils.isEmpty(quoteHead)) {
                return false;
            }

            final int tagStart = quoteHead.lastIndexOf("<");
            final int tagEnd = quoteHead.lastIndexOf(">");
            if (tagStart < tagEnd && StringUtils3.isEmptyTag(quoteHead.substring(tagStart + 1, tagEnd))) {
                return false;
            }
        }

        return true;
    }

    /**
     * One-off plain-text translation with a new translator; it returns an empty string when ML Kit
     * is not ready, as executeTranslate does.
     */
    public String translate(String targetLang, String content) throws MLException {
        MLRemoteTranslator translator = createTranslator(targetLang);
        return executeTranslate(translator, content);
    }

    /**
     * Removes style and href from element and, recursively, from every descendant element; text
     * and all other attributes stay.
     */
    public final void stripAttributes(Element element) {
        if (element.hasAttr("style")) {
            element.removeAttr("style");
        }
        if (element.hasAttr("href")) {
            element.removeAttr("href");
        }

        ArrayList<Element> elements = element.children();
        Logger3.info("HwMlTranslateManager", "translateHtmlElement elements.size : " + elements.size() +
                ", nodeName = " + element.nodeName(), false);
        if (elements.size() > 0) {
            for (Element ele : elements) {
                stripAttributes(ele);
            }
        }
    }

    /**
     * An empty key is only logged. Otherwise the key is set on MLApplication and TranslateUtil is
     * flagged as initialized; if setApiKey throws, the flag is not set and the error is logged.
     */
    public void setApiKey2(String apiKey2) {
        try {
            if (TextUtils.isEmpty(apiKey2)) {
                Logger3.error("HwMlTranslateManager", "apiKey is null", true);
                return;
            }
            MLApplication.getInstance().setApiKey(apiKey2);
            TranslateUtil.getInstance().setMlKitInitialized(true);
        } catch (Exception e) {
            Logger3.error("HwMlTranslateManager", " setMlApiKey " + e.getMessage(), true);
        }
    }

    /**
     * Appends a non-editable container div and fills it through applyTranslatedNode; the div that
     * was just appended is the last child, hence childNodeSize() - 1.
     */
    public final void applyTranslatedNodeRoot(Node node, Element element, Map<SentenceKey, String> translationTemp) {
        element.append("<div contenteditable='false'></div>");
        applyTranslatedNode(node, (Element) element.childNode(element.childNodeSize() - 1), translationTemp);
    }

    /**
     * Same as syncTranslateRichText, but style and href attributes are kept.
     */
    public String syncTranslateRichTextRaw(String targetLang, String html) {
        MLRemoteTranslator translator = createTranslator(targetLang);
        Document doc = Jsoup.parse(html);
        ArrayList<Element> elements = doc.getElementsByTag("body");
        if (elements == null || elements.size() < 1) {
            Logger3.info("HwMlTranslateManager", "syncTranslateRichText elements is empty", true);
            return doc.toString();
        }
        for (Element element : elements) {
            translateElement(translator, element);
        }
        return doc.toString();
    }
}
