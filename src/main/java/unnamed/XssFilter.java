/*
 * Cleans HTML with jsoup: filterXssHtml parses the text and filterDocument walks its elements,
 * removing those whose tag is in the excluded-tag list and passing the rest through
 * filterElementRecursively and filterAttributes. Attributes named on…, href values with a script
 * scheme, and names in the excluded-attribute list get their values replaced; no attribute is
 * deleted. Both lists are loaded from app resources when the class is initialized.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class XssFilter {
    /**
     * Filled once in the static block and compared against lowercased names, so only lowercase
     * entries can match.
     */
    public static List<String> exclusionTags = new ArrayList<>();

    public static List<String> exclusionAttr = new ArrayList<>();

    /**
     * Used with matches, so it holds for any key starting with o or O followed by n or N, such as
     * onclick or ONLOAD.
     */
    private static final String JS_SCRIPT_KEYWORDS = "[o,O]{1}[n,N]{1}.*?";

    private static final String TAG = "XssFilter";

    static {
        //init blackTags
        String[] arr = AppContextHolder.getInstance().getContext().getResources().getStringArray(StringResources.filter_xss_html_tag_name_list);
        // Loading runs at class initialization, so the application context must exist before this
        // class is first used.
        if (arr != null && arr.length > 0) {
            for (int i = 0; i < arr.length; ++i) {
                exclusionTags.add(arr[i]);
            }
        }
        //init attr
        String[] arr1 = AppContextHolder.getInstance().getContext().getResources().getStringArray(StringResources.filter_xss_html_tag_attributes_list);
        if (arr1 != null && arr1.length > 0) {
            for (int j = 0; j < arr1.length; ++j) {
                exclusionAttr.add(arr1[j]);
            }
        }
    }


    public static String filterDocument(Document document, Elements elements) throws Exception{
        // getAllElements includes the root, which has no parent and is never removed; its
        // recursive pass covers the whole tree, and later entries repeat rewrites that produce the
        // same values again.
        for (int i = 0; i < elements.size(); i++) {
            Element element = elements.get(i);
            if (!XssFilter.checkAndDeleteFilterElement(element)) {
                XssFilter.filterElementRecursively(element);
            }
        }
        return document.toString();
    }

    public static String filterXssHtml(String html) {
        long beginTime = System.currentTimeMillis();
        // Null or empty input returns an empty string without parsing.
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        try {
            Document html2Document = Jsoup.parse(html);
            Elements elements = html2Document.getAllElements();
            //如果元素为null
            if (elements == null || elements.size() == 0) {
                return html;
            }
            html = filterDocument(html2Document, elements);
        } catch (Exception e) {
            Logger3.b(TAG,"getFilterXssHtml Exception..." + e.getMessage(), true);
            // If parsing or filtering throws, the original text is HTML-escaped instead, so none
            // of its markup survives.
            html = TextUtils.htmlEncode(html);
        }
        long endTime = System.currentTimeMillis();
        Logger3.c(TAG, "getFilterXssHtml cost : " + (endTime - beginTime) + "ms", true);
        return html;
    }

    public static void checkAndModifyAttribute(Attribute attribute, String key) {
        //将以下性质和公式的特殊属性过滤掉
        //Attribute	Usage
        //<a onblur="">
        //<area onblur="">
        //<body onblur="">
        //<button onblur="">
        //<div onblur="">
        //<form onblur="">
        //<frame onblur="">
        //<frameset onblur="">
        //<iframe sandbox="allow-popups allow-top-navigation" src="" onblur="">
        //<iframe seamless="" onblur="">
        //<iframe src="" onblur="">
        //<input onblur="">
        //<select onblur="">
        //<table onblur="">
        //<textarea onblur="">
        //<button onclick="">
        if (key.matches(JS_SCRIPT_KEYWORDS)) {
            // replaceFirst matches only the two leading letters because the trailing part is lazy,
            // so onclick gets the value aXssOnFilterclick; the key itself is kept.
            attribute.setValue(key.replaceFirst(JS_SCRIPT_KEYWORDS, "aXssOnFilter"));
            Logger3.c(TAG,"checkAndModifyAttribute key : " + key, true);
        } else if (key.equalsIgnoreCase("href")) {
            dealAttributeHref(attribute, key);
        } else {
            dealOtherAttribute(attribute, key);
        }
    }

    public static void filterAttributes(Attributes attributes) {
        if (null == attributes || attributes.size() == 0) {
            return;
        }

        List<Attribute> attrArray = attributes.asList();
        for (int i = 0; i < attrArray.size(); ++i) {
            Attribute attr = attrArray.get(i);
            String key = attr.getKey();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            checkAndModifyAttribute(attr, key);
        }
    }

    public static boolean checkAndDeleteFilterElement(Element element) {
        // Null, parentless or nameless elements are kept; true means the element was removed, so
        // its subtree is not filtered.
        if (element == null
                || element.parent() == null
                || TextUtils.isEmpty(element.tagName())) {
            return false;
        }
        if (exclusionTags.contains(element.tagName().toLowerCase(Locale.ROOT))) {
            Logger3.c(TAG,"checkAndDeleteFilterElement remove <" + element.tagName() + ">", true);
            element.remove();
            return true;
        }
        return false;
    }

    public static void dealAttributeHref(Attribute attribute, String key) {
        String value = attribute.getValue();
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // Lowercasing and stripping leading characters 0x00 to 0x20 makes a value like "
        // JavaScript:alert(1)" match, so it becomes aXssAttriFilterhref.
        String aID = value.toLowerCase(Locale.ROOT).replaceFirst("^[\\x00-\\x20]+", "");

        if (aID.startsWith("javascript") || aID.startsWith("script")) {

            attribute.setValue("aXssAttriFilter" + key);
            Logger3.c(TAG,"dealAttributeHref script key",true);
        }
    }

    public static void filterElementRecursively(Element element) {
        if (element == null){
            return;
        }
        Attributes attributes = element.attributes();
        filterAttributes(attributes);
        ArrayList<Element> children = element.children();
        if (children == null || children.size() == 0){
            return;
        }
        for (int i = 0; i < children.size(); i++) {
            if (!checkAndDeleteFilterElement(children.get(i))) {
                filterElementRecursively(children.get(i));
            }
        }
    }

    public static void dealOtherAttribute(Attribute attribute, String key) {
        String lowerCaseKey = key.toLowerCase(Locale.ROOT);
        // The lookup uses the lowercased key while the new value keeps the original casing, e.g.
        // SRC becomes aXssAttriFilterSRC if src is listed.
        if (exclusionAttr.contains(lowerCaseKey)) {
            attribute.setValue("aXssAttriFilter" + key);
            Logger3.c(TAG,"dealOherAttribute key " + key,true);
        }
    }
}
