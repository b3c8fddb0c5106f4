/*
 * Translation helpers for mail content, kept in one lazily created instance. They resolve target
 * and source languages from the settings store, then the dao, then built-in lists, and read the
 * API key. Translations run on background executors with a timer that reports a timeout through
 * callbacks. The async text entry points hand work to translateWithTimeout, and
 * translateDocumentAsync queues a TranslateTask; results and errors go back through the dispatch
 * helpers with numeric codes. Jsoup helpers read and rewrite HTML marked with hwsentencetag and
 * hwtranslate elements. Shared state on the instance is the one Timer, the language lists, the
 * cached apiKey and the translatedIndex cursor.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Menu;
import android.webkit.WebView;

import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.langdetect.MLLangDetectorFactory;
import com.huawei.hms.mlsdk.langdetect.local.MLLocalLangDetector;
import com.huawei.hms.mlsdk.langdetect.local.MLLocalLangDetectorSetting;
import com.huawei.hms.mlsdk.translate.MLTranslateLanguage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

public class TranslateUtil {
    private static final String API_KEY = "api_key";
    private static final String DAO_SOURCE_LANGUAGE = "source_language";
    private static final String DAO_TARGET_LANGUAGE = "target_language";
    /**
     * Pipe-separated fallback used by loadSourceLanguages' failure callback when neither the
     * settings store nor the dao holds a source list.
     */
    private static final String SOURCE_LANGUAGE_LIST = "ar|bg|cs|da|de|el|en|es|et|fa|fi|fr|he|hi|hr|hu|id|it|ja|km|ko|lv|ms|my|nl|no|pl|pt|ro|ru|sk|sr|sv|ta|th|tl|tr|vi|zh|zh-hk";
    private static final String SYS_SETTING_SP_KEY_TARGET_LANGUAGE = "targetLanguage";
    static final String TAG = "TranslateUtil";
    /**
     * Default target list used by loadTargetLanguages when nothing is stored; each of its twelve
     * codes has an entry in languageResIds, so getLanguageOptions shows all of them.
     */
    private static final String TARGET_LANGUAGE_LIST = "zh|zh-HK|en|es|fr|ar|ru|de|pt|it|ja|ko";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    public static volatile TranslateUtil instance = null;
    /**
     * Delay in milliseconds passed to Timer.schedule, so a translation gets 20 seconds before
     * error code 5 is reported.
     */
    static final long translateTimeout = 20000;
    /**
     * Maps a target language code to the string resource for its display label; the map is
     * unmodifiable, so callers can only look labels up.
     */
    public static Map<String, Integer> languageResIds = Collections.unmodifiableMap(new HashMap<String, Integer>() {
        {
            put("zh", StringIds.petal_mail_translate_language_simplified_chinese);
            put("zh-HK", StringIds.petal_mail_translate_language_traditional_chinese);
            put("en", StringIds.petal_mail_translate_language_english);
            put("es", StringIds.petal_mail_translate_language_spanish);
            put("fr", StringIds.petal_mail_translate_language_french);
            put("ar", StringIds.petal_mail_translate_language_arabic);
            put("ru", StringIds.petal_mail_translate_language_russian);
            put("de", StringIds.petal_mail_translate_language_german);
            put("pt", StringIds.petal_mail_translate_language_portuguese);
            put("it", StringIds.petal_mail_translate_language_italian);
            put("ja", StringIds.petal_mail_translate_language_japanese);
            put("ko", StringIds.petal_mail_translate_language_korean);
        }
    });
    /**
     * Cached key filled by getApiKey; once non-empty, later getApiKey calls return it without
     * reading config or storage.
     */
    public String apiKey;
    /**
     * Set only by ensureMlKitReady after a non-empty key has been passed to the manager; initMlKit
     * passes the key but leaves this flag alone.
     */
    public boolean isMlKitInitSuccess = false;
    /**
     * Replaced by the cloud set when loadSourceLanguages succeeds; on failure, stored or built-in
     * codes are added only while it is empty.
     */
    public Set<String> sourceLanguages = new TreeSet<>();
    /**
     * Replaced as a whole by loadTargetLanguages; getTargetLanguages loads it lazily while empty.
     */
    public ArrayList<String> targetLanguages = new ArrayList<>();
    /**
     * One Timer thread shared by every timeout, so timeout tasks run one after another on it.
     */
    public Timer timer = new Timer();
    /**
     * Cursor into the hwtranslate list; replaceSelectedSentences resets it and fillTranslatedNodes
     * advances it, so recursive calls share one position.
     */
    public int translatedIndex = 0;

    public static TranslateUtil getInstance() {
        if (instance == null) {
            synchronized (TranslateUtil.class) {
                if (instance == null) {
                    instance = new TranslateUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the settings store first and the dao second; unlike getTranslateLanguage it adds no
     * "en" default, so the result can be empty.
     */
    public String getSavedTargetLanguage() {
        String translateLanguage = SysSettingStore.getInstance().getDecryptedString(SYS_SETTING_SP_KEY_TARGET_LANGUAGE, "");
        if (TextUtils.isEmpty(translateLanguage)) {
            translateLanguage = ManagerProvider.getTertiaryManager().getDaoSysSetting(SYS_SETTING_SP_KEY_TARGET_LANGUAGE);
        }
        Logger3.info(TAG, "firstGetTranslateLanguage = " + translateLanguage, true);
        return translateLanguage;
    }

    /**
     * Returns the first target code that occurs as a substring of the device language, in list
     * order. With the default list, a device language of "zh-HK" matches "zh" first, because "zh"
     * precedes "zh-HK". This reads the field directly, so before the list is loaded the loop finds
     * nothing and "en" is returned.
     */
    public String matchSupportedLanguage(Context context) {
        String deviceLanguage = LayoutDirectionUtils.getLanguage(context);
        if (ObjectUtils.isEmpty(deviceLanguage)) {
            deviceLanguage = "en";
        }
        Iterator<String> it = this.targetLanguages.iterator();
        while (it.hasNext()) {
            String language = it.next();
            if (deviceLanguage.contains(language)) {
                return language;
            }
        }
        return "en";
    }

    /**
     * Picks the label for the chosen mode and upper-cases it with Locale.ROOT when the app
     * language is in that mode's list. The lists share fourteen codes and differ in two: sr and vi
     * for replace mode, lv and lt for comparison mode.
     */
    public String getTranslateModeLabel(Context context, boolean isReplaceOriginMode) {
        String modeLabel;
        List<String> capitalizeLanguages = new ArrayList<>();
        if (isReplaceOriginMode) {
            modeLabel = context.getString(StringIds.petal_mail_translate_replace_original_text);
            capitalizeLanguages.add("sr");
            capitalizeLanguages.add("vi");
        } else {
            modeLabel = context.getString(StringIds.petal_mail_translate_sentence_by_sentence_comparison);
            capitalizeLanguages.add("lv");
            capitalizeLanguages.add("lt");
        }
        capitalizeLanguages.add("sk");
        capitalizeLanguages.add("sv");
        capitalizeLanguages.add("az");
        capitalizeLanguages.add("be");
        capitalizeLanguages.add("bs");
        capitalizeLanguages.add("bg");
        capitalizeLanguages.add("ca");
        capitalizeLanguages.add("da");
        capitalizeLanguages.add("gl");
        capitalizeLanguages.add("jv");
        capitalizeLanguages.add("mi");
        capitalizeLanguages.add("mn");
        capitalizeLanguages.add("pt");
        capitalizeLanguages.add("sw");
        // Exact match against the app's language code, so "pt" matches but "pt-BR" would not
        // unless getLanguageCode returns the bare code.
        if (capitalizeLanguages.contains(BaseUtil.getLanguageCode(context))) {
            return modeLabel.toUpperCase(Locale.ROOT);
        }
        return modeLabel;
    }

    /**
     * Depth-first search for the first text node that is not blank, returning it trimmed. Children
     * that are neither text nodes nor elements (comments, script or style data) are skipped.
     * Returns null when nothing is found.
     */
    public final String findFirstNonEmptyText(Element element) {
        if (element.childNodeSize() <= 0) {
            return null;
        }
        for (Node child : element.childNodesCopy()) {
            if (child instanceof TextNode) {
                TextNode textNode = (TextNode) child;
                // Whitespace-only text nodes count as empty here, so the search moves on to the
                // next sibling.
                if (TextUtils.isEmpty(textNode.text()) || TextUtils.isEmpty(textNode.text().trim())) {
                    continue;
                } else {
                    return textNode.text().trim();
                }
            } else if (child instanceof Element) {
                String nested = findFirstNonEmptyText((Element) child);
                if (!TextUtils.isEmpty(nested)) {
                    return nested;
                }
            }
        }
        return null;
    }

    /**
     * Concatenates the inner HTML of every hwsentencetag in document order, with "<br>" only
     * between entries. Two tags holding "a" and "b" give "a<br>b"; a document with no such tag
     * gives "".
     */
    public String joinSentenceTexts(String htmlStr) {
        String sentenceText = "";
        ArrayList<Element> sentenceTags = Jsoup.parse(htmlStr).getElementsByTag("hwsentencetag");
        if (sentenceTags != null) {
            StringBuilder builder = new StringBuilder("");
            for (int i = 0; i < sentenceTags.size(); i++) {
                builder.append(sentenceTags.get(i).html());
                if (i != sentenceTags.size() - 1) {
                    builder.append("<br>");
                }
            }
            sentenceText = builder.toString();
        }
        return sentenceText;
    }

    /**
     * Despite its name, returns the detected source language code of the text, not a translation;
     * HTML is first reduced to plain text, and empty input gives "".
     */
    public String translateText(String text, boolean htmlContent) {
        String sourceText;
        if (htmlContent) {
            sourceText = getPlainText(text);
        } else {
            sourceText = text;
        }
        if (TextUtils.isEmpty(sourceText)) {
            Logger3.info(TAG, " translate: source is null", true);
            return "";
        }
        return detectSourceLanguage(sourceText);
    }

    /**
     * Codes 1 and 2 show the unsupported-language message; every other code, including 3 (target
     * language), 4 (exception), 5 (timeout) and 6 (network), shows the generic failure message.
     * The code is logged even when context is null.
     */
    public void showTranslateError(Context context, int errorCode) {
        int contentResId;
        Logger3.error(TAG, " translate error code = " + errorCode, true);
        if (context == null) {
            return;
        }
        if (errorCode == 1 || errorCode == 2) {
            contentResId = StringIds.petal_mail_this_language_not_supported_to_translate;
        } else {
            contentResId = StringIds.petal_mail_translation_failed_try_again_later;
        }
        UiUtil.showToastByResId(context, contentResId);
    }

    /**
     * The script reads the current selection through whichever of three browser selection APIs
     * exists and passes it to jsName.callback, so jsName must name an object reachable from the
     * page. API 19 and later use evaluateJavascript; older versions use loadUrl.
     */
    public void injectSelectionCallback(WebView webview, String jsName) {
        String jsString = "(function getSelectedString() {var result;if (window.getSelection) {result = window.getSelection().toString();} else if (window.document.getSelection) {result = window.document.getSelection().toString();} else if (window.document.selection) {result = window.document.selection.createRange().text;}" + jsName + ".callback(result);})()";
        if (Build.VERSION.SDK_INT >= 19) {
            webview.evaluateJavascript("javascript:" + jsString, null);
        } else {
            webview.loadUrl("javascript:" + jsString);
        }
    }

    /**
     * This and dispatchResult ignore a null callback, so callers may pass null and the result or
     * error is simply discarded.
     */
    public final void dispatchError(TranslateCallback callback, int errorCode, String message) {
        if (callback != null) {
            callback.onTranslateFailed(errorCode, message);
        }
    }

    public final void dispatchResult(TranslateCallback callback, TranslateSession translateSession) {
        if (callback != null) {
            callback.onTranslateSuccess(translateSession);
        }
    }

    /**
     * Text-callback counterparts of the two helpers above, with the same null handling.
     */
    public final void dispatchTextError(TextTranslateCallback callback, int errorCode, String message) {
        if (callback != null) {
            callback.onTranslateFailed(errorCode, message);
        }
    }

    public final void dispatchTextResult(TextTranslateCallback callback, String text) {
        if (callback != null) {
            callback.onTranslateSuccess(text);
        }
    }

    /**
     * Order matters here. The session subject is cleared before applySentenceTranslation rebuilds it
     * from the edited translation, and srcMap, filled there, is what replaceOriginalTranslate puts
     * back into the wrapped original. An empty translation leaves the session unchanged. Both
     * documents must contain a body.
     */
    public void translateHtmlDocument(TranslateSession s) {
        Document translateDocument;
        String startEndText = s.getTranslatedContent();
        if (!ObjectUtils.isEmpty(startEndText)) {
            // Jsoup.parse always builds an html/head/body skeleton, so index 0 of the body list is
            // present for any parsed string.
            Element srcDoc = Jsoup.parse(startEndText).getElementsByTag("body").get(0);
            HashMap<HwMlTranslateManager.SentenceKey, String> srcMap = new HashMap<>();
            s.setSubject("");
            HwMlTranslateManager.getInstance().applySentenceTranslation(srcDoc, srcMap, s);
            // Parsed only after applySentenceTranslation has run, so it reads the session content
            // as that call left it.
            translateDocument = Jsoup.parse(s.getContent());
            HwMlTranslateManager.getInstance().replaceOriginalTranslate(translateDocument.getElementsByTag("body").get(0), srcMap, s.getTranslations(), true);
            // Stores the whole serialized document, including the html and head wrappers Jsoup
            // added, as the new session content.
            s.setContent(translateDocument.toString());
        }
    }

    /**
     * The network check runs on the caller's thread, and a missing network reports code 6 there
     * synchronously. Otherwise a TranslateTask runs on the default background executor. startTime
     * is taken here, so the task's logged times include queue wait.
     */
    public void translateDocumentAsync(final TranslateSession session, final TranslateCallback callback) {
        final long startTime = System.currentTimeMillis();
        if (!NetworkUtils.isNetworkConnected(AppContextHolder.getInstance().getContext())) {
            dispatchError(callback, 6, "Network is not connected.");
        } else {
            BackgroundExecutors.getDefault().execute(new TranslateTask(this, callback, startTime, session));
        }
    }

    /**
     * Blocks the calling thread until the translation returns. Code 6 (no network) and code 3
     * (empty target) are reported before any timer is armed. After that, success, timeout and
     * exception all race through claimOnce on timeOut, and only the first to claim the flag sends
     * a callback.
     */
    public final void translateWithTimeout(String text, TextTranslateCallback callback, TranslateMode translateMode) {
        long startTime = System.currentTimeMillis();
        if (!NetworkUtils.isNetworkConnected(AppContextHolder.getInstance().getContext())) {
            dispatchTextError(callback, 6, "Network is not connected.");
            return;
        }
        String targetLang = getTranslateLanguage();
        if (TextUtils.isEmpty(targetLang)) {
            dispatchTextError(callback, 3, "target language check failed.");
            return;
        }
        Logger3.info(TAG, " exTranslateText: time2 = " + (System.currentTimeMillis() - startTime), true);
        TimerTask timerTask = null;
        // The array lets the anonymous timer task share the flag, and it is also the lock
        // claimOnce synchronizes on.
        final boolean[] timeOut = {false};
        try {
            // Reports a timeout if the translation has not finished in time
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Logger3.info(TranslateUtil.TAG, "exTranslateText TIMEOUT, time4 = " + (System.currentTimeMillis() - startTime), true);
                    if (claimOnce(timeOut)) {
                        dispatchTextError(callback, 5, "translate time out .");
                    }
                }
            };
            // The modes map to three manager calls; a mode matched by none of the branches, or
            // null, leaves the result as "" and that empty string is dispatched as success.
            this.timer.schedule(timerTask, translateTimeout);
            String translateResult = "";
            if (translateMode == TranslateMode.TRANSLATE_TEXT) {
                translateResult = HwMlTranslateManager.getInstance().translate(targetLang, text);
            } else if (translateMode == TranslateMode.TRANSLATE_RICH_TEXT) {
                translateResult = HwMlTranslateManager.getInstance().syncTranslateRichText(targetLang, text);
            } else if (translateMode == TranslateMode.TRANSLATE_TEXT_NO_CHECK) {
                translateResult = HwMlTranslateManager.getInstance().syncTranslateRichTextRaw(targetLang, text);
            }
            // Returns false when the timer already reported code 5, so a late result is logged by
            // nobody and never dispatched.
            if (claimOnce(timeOut)) {
                Logger3.info(TAG, " exTranslateText Success : time3 = " + (System.currentTimeMillis() - startTime), true);
                dispatchTextResult(callback, translateResult);
                Logger3.info(TAG, " translateResult = " + translateResult, false);
            }
        } catch (Exception e) {
            if (claimOnce(timeOut)) {
                dispatchTextError(callback, 4, "translate Exception check failed." + e.getMessage());
            }
        } finally {
            // Runs on every exit, so a timer task armed before an early result or exception cannot
            // fire later.
            cancelTask(timerTask);
        }
    }

    /**
     * Check-and-set under the array's own monitor, so the worker thread and the timer thread
     * cannot both see false. Timer fires at 20000 ms: it claims and reports 5. A translation
     * returning at 25000 ms then gets false and stays silent.
     */
    private static boolean claimOnce(boolean[] flag) {
        synchronized (flag) {
            if (flag[0]) {
                return false;
            }
            flag[0] = true;
            return true;
        }
    }

    /**
     * Any exception from the check or from cancel is logged and swallowed, so calling this from
     * finally blocks cannot replace the outcome already reported.
     */
    public final void cancelTask(TimerTask task) {
        try {
            if (!ObjectUtils.isEmpty(task)) {
                task.cancel();
            }
        } catch (Exception e) {
            Logger3.error(TAG, " cancleTask Exception = " + e.getMessage(), false);
        }
    }

    /**
     * Returns originHtml unchanged when either input is empty or there is no hwsentencetag.
     * Otherwise each non-blank text node inside the sentence tags takes, in document order, the
     * text of the next hwtranslate element. Tags with text nodes "Hi" and "there" and translations
     * [A, B] become "A" and "B". Text nodes beyond the last translation keep their original text.
     */
    public String replaceSelectedSentences(String originHtml, String translateResult) {
        if (TextUtils.isEmpty(originHtml)) {
            Logger3.error(TAG, "replaceSelectSentenceResult originHtml is empty.", true);
            return originHtml;
        } else if (TextUtils.isEmpty(translateResult)) {
            Logger3.error(TAG, "replaceSelectSentenceResult translateResult is empty.", true);
            return originHtml;
        } else {
            Document sourceDoc = Jsoup.parse(originHtml);
            Element translateElement = Jsoup.parse(translateResult);
            ArrayList<Element> sentenceTags = sourceDoc.getElementsByTag("hwsentencetag");
            Elements translateNodes = translateElement.getElementsByTag("hwtranslate");
            if (ObjectUtils.isEmpty(sentenceTags)) {
                Logger3.error(TAG, "replaceSelectSentenceResult no sentenceTags.", true);
                return originHtml;
            }
            // Reset so every call starts pairing from the first hwtranslate element.
            this.translatedIndex = 0;
            for (int i = 0; i < sentenceTags.size(); i++) {
                fillTranslatedNodes(sentenceTags.get(i), translateNodes);
            }
            // Removes only the exact bare tag strings from the serialized document, leaving their
            // content in place.
            return sourceDoc.toString().replaceAll("<hwsentencetag>", "").replaceAll("</hwsentencetag>", "");
        }
    }

    /**
     * Pre-order walk: the node itself is handled before its children, so nested text is filled in
     * reading order.
     */
    public final void fillTranslatedNodes(Node node, Elements translateNodes) {
        if ((node instanceof TextNode) && this.translatedIndex < translateNodes.size()) {
            TextNode textNode = (TextNode) node;
            String text = textNode.text();
            if (!TextUtils.isEmpty(text)) {
                // Text accepted by ThreadFactories.isBlank neither takes a translation nor
                // advances the index.
                if (!ThreadFactories.isBlank(text)) {
                    textNode.text(translateNodes.get(this.translatedIndex).text());
                    this.translatedIndex++;
                }
            }
        }
        int childCount = node.childNodeSize();
        if (childCount > 0) {
            for (Node childNode : new ArrayList<>(node.childNodes())) {
                fillTranslatedNodes(childNode, translateNodes);
            }
        }
    }

    public void setMlKitInitialized(boolean value) {
        this.isMlKitInitSuccess = value;
    }

    /**
     * Compares every item title, ignoring case, with the platform's "copy" string in the given
     * context's locale, and stops at the first match; an empty menu gives false.
     */
    public boolean hasCopyMenuItem(Menu menu, Context context) {
        boolean hasCopyMenuItem = false;
        int i = 0;
        while (true) {
            if (i >= menu.size()) {
                break;
            } else if (menu.getItem(i).getTitle().toString().equalsIgnoreCase(context.getString(android.R.string.copy))) {
                hasCopyMenuItem = true;
                break;
            } else {
                i++;
            }
        }
        return hasCopyMenuItem;
    }

    /**
     * Returns true, after immediately dispatching the input back as a success, when the text is
     * empty or has no visible text once parsed. For example, "<p> </p>" gives "" because Jsoup's
     * text() normalizes and trims whitespace. Callers then skip translation.
     */
    public final boolean checkEmptyContent(String text, TextTranslateCallback callback) {
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(Jsoup.parse(text).text())) {
            return false;
        }
        Logger3.error(TAG, " translate: content is empty ", true);
        Logger3.info(TAG, " translate: content = " + text, false);
        dispatchTextResult(callback, text);
        return true;
    }

    /**
     * An empty original is never treated as the same. Otherwise the translated HTML is reduced to
     * plain text and compared case-insensitively with the trimmed original, so "Hello " and
     * "<p>hello</p>" match.
     */
    public boolean isSameAsOriginal(String originalContent, String translatedContent) {
        if (ObjectUtils.isEmpty(originalContent)) {
            return false;
        }
        String htmlContent = getPlainText(translatedContent);
        String rawContent = originalContent.trim();
        return htmlContent.equalsIgnoreCase(rawContent);
    }

    public Integer getLanguageResId(String language) {
        return languageResIds.get(language);
    }

    /**
     * Builds "code;label" entries in target-list order and skips codes without a label resource. A
     * stored list "en|xx" yields one entry, for "en". It goes through getInstance() rather than
     * this.
     */
    public ArrayList<String> getLanguageOptions(Context context) {
        ArrayList<String> targetLanguagesList = getInstance().getTargetLanguages();
        ArrayList<String> languageOptions = new ArrayList<>();
        Iterator<String> it = targetLanguagesList.iterator();
        while (it.hasNext()) {
            String language = it.next();
            if (getInstance().getLanguageResIds().containsKey(language)) {
                languageOptions.add(language + ";" + context.getString(getInstance().getLanguageResIds().get(language).intValue()));
            }
        }
        return languageOptions;
    }

    /**
     * Empty content is answered synchronously on the caller's thread by checkEmptyContent;
     * anything else is translated in rich-text mode on a background thread.
     */
    public void translateRichTextAsync(final String text, final TextTranslateCallback callback) {
        boolean emptyContent = checkEmptyContent(text, callback);
        if (!emptyContent) {
            BackgroundExecutors.getDefault().execute(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    translateWithTimeout(text, callback, TranslateMode.TRANSLATE_RICH_TEXT);
                }
            });
        }
    }

    public boolean getAgreeFirstUseFlag() {
        boolean translateFirstUseDialotFlag = ManagerProvider.getPrimaryManager().getCurrentAccountInfo().isAgreeTranslateFirstUse();
        Logger3.info(TAG, "getAgreeTranslateFirstUseDialogFlag = " + translateFirstUseDialotFlag, true);
        return translateFirstUseDialotFlag;
    }

    /**
     * Lookup order: the in-memory key, then "/client/api_key" from the app config, then the
     * settings store, then the dao. Any exception is logged, and whatever is cached, possibly
     * null, is returned.
     */
    public String getApiKey() {
        try {
            if (TextUtils.isEmpty(this.apiKey)) {
                Context context = AppContextHolder.getInstance().getContext();
                if (context != null) {
                    String value = AgcConfigReader.fromContext(context).getString("/client/api_key");
                    if (!TextUtils.isEmpty(value)) {
                        this.apiKey = value;
                        // A key from config is written to both the settings store and the dao, so
                        // the later fallbacks find it even when config is unavailable.
                        SysSettingStore.getInstance().putValue(API_KEY, this.apiKey);
                        Logger3.info(TAG, "saveDaoSysSetting: " + ManagerProvider.getTertiaryManager().saveDaoSysSetting(API_KEY, this.apiKey), true);
                        Logger3.info(TAG, " getApiKey from agc: apiKey size = " + this.apiKey.length(), true);
                        return this.apiKey;
                    }
                }
                String apiKeyInSp = SysSettingStore.getInstance().getDecryptedString(API_KEY, "");
                if (!TextUtils.isEmpty(apiKeyInSp)) {
                    this.apiKey = apiKeyInSp;
                    return this.apiKey;
                }
                this.apiKey = ManagerProvider.getTertiaryManager().getDaoSysSetting(API_KEY);
                Logger3.info(TAG, " getApiKey from dao: apiKey size = " + this.apiKey.length(), true);
            }
        } catch (Exception e) {
            Logger3.info(TAG, " getApiKey error " + e.getMessage(), true);
        }
        Logger3.info(TAG, " getApiKey from Memory: apiKey  " + (this.apiKey == null ? 0 : this.apiKey.length()), true);
        return this.apiKey;
    }

    /**
     * Returns the source from the first pm_div_mark div onward, whichever quote style it uses, or
     * "" when neither form occurs.
     */
    public String extractStyledPart(String source) {
        if (TextUtils.isEmpty(source)) {
            Logger3.info(TAG, " source is null ", true);
            return "";
        }
        int styleIndex = -1;
        if (source.contains("<div class='pm_div_mark'>")) {
            Logger3.info(TAG, "have OriginText,PM_STYLE_START ", true);
            styleIndex = source.indexOf("<div class='pm_div_mark'>");
        }
        int styleIndex1 = -1;
        if (source.contains("<div class=\"pm_div_mark\">")) {
            Logger3.info(TAG, "have OriginText,PM_STYLE_START1 ", true);
            styleIndex1 = source.indexOf("<div class=\"pm_div_mark\">");
        }
        // Starts with the single-quote index. If both forms occur, the smaller index wins: single
        // at 10 and double at 4 gives 4. If only the double-quote form occurs, its index is used.
        int styleIndex2 = styleIndex;
        if (styleIndex != -1 && styleIndex1 != -1) {
            styleIndex2 = Math.min(styleIndex1, styleIndex);
        } else if (styleIndex == -1 && styleIndex1 != -1) {
            styleIndex2 = styleIndex1;
        }
        if (styleIndex2 != -1) {
            return source.substring(styleIndex2);
        }
        return "";
    }

    /**
     * Only the raw string is checked here, so markup-only input is still sent for translation,
     * unlike the rich-text and no-check variants that parse it first.
     */
    public void translateTextAsync(final String pText, final TextTranslateCallback pCallback) {
        if (TextUtils.isEmpty(pText)) {
            dispatchTextResult(pCallback, pText);
        } else {
            BackgroundExecutors.getDefault().execute(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    translateWithTimeout(pText, pCallback, TranslateMode.TRANSLATE_TEXT);
                }
            });
        }
    }

    /**
     * Uses the local language detector and returns its best code, or "" when the input is empty or
     * detection throws; errors are logged, not thrown.
     */
    public String detectSourceLanguage(String text) {
        String sourceLanguage = "";
        Logger3.info(TAG, " translate: sourceText = " + text, false);
        if (ObjectUtils.isEmpty(text)) {
            return "";
        }
        // Input longer than 5000 characters is cut to its first 4999: a 6000-character text is
        // checked as 4999 characters, while exactly 5000 is left as is.
        if (text.length() > 5000) {
            text = text.substring(0, 4999);
        }
        MLLocalLangDetector localDetector = null;
        try {
            // A new detector is created on every call and stopped in finally, including when
            // detection throws.
            localDetector = MLLangDetectorFactory.getInstance().getLocalLangDetector(new MLLocalLangDetectorSetting.Factory().setTrustedThreshold(0.01f).create());
            sourceLanguage = localDetector.syncFirstBestDetect(text);
        } catch (MLException e) {
            Logger3.info(TAG, " MLException = " + e.getMessage(), true);
        } catch (Exception e2) {
            Logger3.info(TAG, " Exception = " + e2.getMessage(), true);
        } finally {
            if (localDetector != null) {
                localDetector.stop();
            }
        }
        Logger3.info(TAG, " getSourceLanguage = " + sourceLanguage, true);
        return sourceLanguage;
    }

    public Map<String, Integer> getLanguageResIds() {
        return languageResIds;
    }

    /**
     * Same flow as translateRichTextAsync, but in TRANSLATE_TEXT_NO_CHECK mode, which calls
     * syncTranslateRichTextRaw.
     */
    public void translateTextNoCheckAsync(final String text, final TextTranslateCallback callback) {
        boolean emptyContent = checkEmptyContent(text, callback);
        if (!emptyContent) {
            BackgroundExecutors.getDefault().execute(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    translateWithTimeout(text, callback, TranslateMode.TRANSLATE_TEXT_NO_CHECK);
                }
            });
        }
    }

    /**
     * Null or empty input gives ""; otherwise Jsoup's normalized, trimmed text of the whole
     * document.
     */
    public String getPlainText(String htmlContent) {
        if (TextUtils.isEmpty(htmlContent)) {
            return "";
        }
        return Jsoup.parse(htmlContent).text();
    }

    /**
     * Once the flag is true, the key is not checked again. Unlike initMlKit, this does not load
     * the language lists. The return value says whether a non-empty key has been passed to the
     * manager.
     */
    public boolean ensureMlKitReady() {
        if (!this.isMlKitInitSuccess) {
            this.apiKey = getApiKey();
            Logger3.info(TAG, "apiKey size = " + (this.apiKey == null ? 0 : this.apiKey.length()), false);
            if (!ObjectUtils.isEmpty(this.apiKey)) {
                HwMlTranslateManager.getInstance().setApiKey2(this.apiKey);
                this.isMlKitInitSuccess = true;
            } else {
                Logger3.info(TAG, "apiKey is empty, isMlKitInitSuccess = false ", true);
            }
        }
        return this.isMlKitInitSuccess;
    }

    public ArrayList<String> getTargetLanguages() {
        if (this.targetLanguages.isEmpty()) {
            loadTargetLanguages();
        }
        return this.targetLanguages;
    }

    /**
     * False for empty input or HTML whose body has no non-blank text node, such as "<img>" alone.
     */
    public boolean hasTextContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        String firstText = findFirstNonEmptyText(Jsoup.parse(content).getElementsByTag("body").get(0));
        if (ObjectUtils.isEmpty(firstText) || ObjectUtils.isEmpty(firstText.trim())) {
            return false;
        }
        return true;
    }

    /**
     * Falls back from the settings store to the dao and then to "en", so an empty store still
     * yields a usable code.
     */
    public String getTranslateLanguage() {
        String value = SysSettingStore.getInstance().getDecryptedString(SYS_SETTING_SP_KEY_TARGET_LANGUAGE, "");
        if (TextUtils.isEmpty(value)) {
            value = ManagerProvider.getTertiaryManager().getDaoSysSetting(SYS_SETTING_SP_KEY_TARGET_LANGUAGE);
        }
        if (TextUtils.isEmpty(value)) {
            value = "en";
        }
        Logger3.info(TAG, "getTranslateLanguage = " + value, true);
        return value;
    }

    /**
     * Writes to both the settings store and the dao, so both read paths in getTranslateLanguage
     * agree; empty input is ignored.
     */
    public void setTargetLanguage(String language) {
        if (TextUtils.isEmpty(language)) {
            Logger3.info(TAG, "setTargetLanguage error: language is empty", true);
            return;
        }
        Logger3.info(TAG, "setTargetLanguage = " + language, true);
        SysSettingStore.getInstance().putValue(SYS_SETTING_SP_KEY_TARGET_LANGUAGE, language);
        String str2 = "saveDaoSysSetting: " + ManagerProvider.getTertiaryManager().saveDaoSysSetting(SYS_SETTING_SP_KEY_TARGET_LANGUAGE, language);
        Logger3.info(TAG, str2, true);
    }

    /**
     * Blocking translation that returns the input unchanged on no network (after a toast) or on
     * any exception. Callers therefore get text back in every case but cannot tell a failure from
     * an untranslated result.
     */
    public String translateSync(String text) {
        if (!NetworkUtils.isNetworkConnected(AppContextHolder.getInstance().getContext())) {
            Logger3.info(TAG, "isNetConnected = false", true);
            UiUtil.showToastByResId(AppContextHolder.getInstance().getContext(), StringIds.petal_mail_translation_failed_check_network_try_again);
            return text;
        }
        String targetLang = getTranslateLanguage();
        try {
            return HwMlTranslateManager.getInstance().translate(targetLang, text);
        } catch (MLException e) {
            Logger3.error(TAG, "translateStr error message: " + e.getMessage(), true);
            return text;
        } catch (Exception e2) {
            Logger3.error(TAG, "translateStr error message2: " + e2.getMessage(), true);
            return text;
        }
    }

    /**
     * Stops early when no key is found. Otherwise it passes the key to the manager, loads the
     * target list synchronously and starts the asynchronous source-language query; exceptions are
     * logged only.
     */
    public void initMlKit() {
        Logger3.info(TAG, " initMlKit ", true);
        try {
            this.apiKey = getApiKey();
            if (ObjectUtils.isEmpty(this.apiKey)) {
                Logger3.info(TAG, "get api key is empty, return.", true);
                return;
            }
            HwMlTranslateManager.getInstance().setApiKey2(this.apiKey);
            loadTargetLanguages();
            loadSourceLanguages();
        } catch (Exception e) {
            Logger3.info(TAG, " initMlKit Exception = " + e.getMessage(), true);
        }
    }

    public void loadSourceLanguages() {
        // The query completes later through the callbacks below, so sourceLanguages may still be
        // empty when initMlKit returns.
        SignInTask<Set<String>> task = MLTranslateLanguage.getCloudAllLanguages();
        task.addSuccessCallback(new SuccessCallback<Set<String>>() {
            @Override
            public void onSuccess(Set<String> languages) {
                TranslateUtil.this.sourceLanguages = languages;
                // Persisted with a leading separator before each code, so {"en","fr"} is stored as
                // "|en|fr".
                StringBuffer sourceLanguageBuffer = new StringBuffer();
                for (String language : languages) {
                    sourceLanguageBuffer.append("|");
                    sourceLanguageBuffer.append(language);
                }
                SysSettingStore.getInstance().putValue(TranslateUtil.DAO_SOURCE_LANGUAGE, sourceLanguageBuffer.toString());
                Logger3.info(TranslateUtil.TAG, "saveDaoSysSetting: " + ManagerProvider.getTertiaryManager().saveDaoSysSetting(TranslateUtil.DAO_SOURCE_LANGUAGE, sourceLanguageBuffer.toString()), true);
            }
        });
        task.addFailureCallback(new FailureCallback() {
            @Override
            public void onFailure(Exception exp) {
                Logger3.error(TranslateUtil.TAG, " set sourceLanguageSet MLException, message =  " + exp.getMessage(), true);
                // A list that is already loaded is kept as is; the fallbacks below only fill an
                // empty set.
                if (!TranslateUtil.this.sourceLanguages.isEmpty()) {
                    return;
                }
                // Fall back to the stored list, then to the built-in list
                try {
                    String sourceLanguageSet = SysSettingStore.getInstance().getDecryptedString(TranslateUtil.DAO_SOURCE_LANGUAGE, "");
                    if (TextUtils.isEmpty(sourceLanguageSet)) {
                        sourceLanguageSet = ManagerProvider.getTertiaryManager().getDaoSysSetting(TranslateUtil.DAO_SOURCE_LANGUAGE);
                    }
                    if (TextUtils.isEmpty(sourceLanguageSet)) {
                        sourceLanguageSet = SOURCE_LANGUAGE_LIST;
                        Logger3.info(TranslateUtil.TAG, " SOURCE_LANGUAGE_LIST ar|bg|cs|da|de|el|en|es|et|fa|fi|fr|he|hi|hr|hu|id|it|ja|km|ko|lv|ms|my|nl|no|pl|pt|ro|ru|sk|sr|sv|ta|th|tl|tr|vi|zh|zh-hk", true);
                    }
                    String[] languages = sourceLanguageSet.split("\\|");
                    for (int i = 0; i < languages.length; i++) {
                        TranslateUtil.this.sourceLanguages.add(languages[i]);
                    }
                } catch (Exception e) {
                    Logger3.error(TranslateUtil.TAG, " setSourceLanguageSet exception = " + e.getMessage(), true);
                }
            }
        });
    }

    /**
     * Reads the settings store, then the dao, then the built-in list, and splits on "|": a stored
     * "en|fr" becomes [en, fr]. The field is replaced with a new list rather than added to.
     */
    public void loadTargetLanguages() {
        String targetLanguageSet = SysSettingStore.getInstance().getDecryptedString(DAO_TARGET_LANGUAGE, "");
        if (TextUtils.isEmpty(targetLanguageSet)) {
            targetLanguageSet = ManagerProvider.getTertiaryManager().getDaoSysSetting(DAO_TARGET_LANGUAGE);
        }
        Logger3.info(TAG, "daoTargetLanguageSet = " + targetLanguageSet, false);
        ArrayList<String> languageList;
        if (ObjectUtils.isEmpty(targetLanguageSet)) {
            String[] languages = TARGET_LANGUAGE_LIST.split("\\|");
            languageList = new ArrayList<>(Arrays.asList(languages));
        } else {
            languageList = new ArrayList<>(Arrays.asList(targetLanguageSet.split("\\|")));
        }
        this.targetLanguages = languageList;
    }
}
