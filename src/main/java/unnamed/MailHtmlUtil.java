/*
 * Builds and rewrites mail-body HTML: compose, reply and forward templates, signature blocks, the
 * reading page and the style element that colours them. The compose, reply and reading templates
 * open with a style element named hwPmStyle and mark their parts with the PmStyle class names.
 * Later steps find those parts by exact text or class: cleanHtmlStyle drops an embedded style,
 * switchPmStyle and restoreLightStyle swap whole style literals, and refreshSignature finds the
 * edit and signature divs. loadSignature fills the per-address signature map that the template
 * builders read, reconciling database and server copies through syncSignatures.
 * applyDirectionToElement sets dir attributes over a Jsoup tree from BidiFormatter's judgement of
 * each text.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.text.BidiFormatter;
import android.text.TextUtils;
import android.view.View;

import com.huawei.mail.common.network.usecase.SignaturesInfo;
import com.huawei.mail.core.setting.MailSettingActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

public class MailHtmlUtil {

    public static String TAG = "MailHtmlUtil";
    /**
     * Tag names for which applyDirectionToElement, through isNonVoidNode, puts no dir attribute on
     * the element holding the text and instead moves each directional text child into a new div.
     * Entries are lowercase to match the tag names the Jsoup HTML parser produces by default.
     * Arrays.asList gives a fixed-size list, so entries can be replaced but not added.
     */
    public static final List<String> VOID_TAGS = Arrays.asList("hwtranslatetag", "base", "br", "frame", "frameset", "hr", "iframe", "param", "script");

    /**
     * Turns plain signature text into HTML. Each newline-separated line goes through wrapDirDiv,
     * and all of them sit inside one div of the signature class, which refreshSignature and
     * toDetailStyle look for. Null or empty input is returned as is, with no wrapper.
     */
    public static String buildSignatureHtml(String signatures) {
        if (TextUtils.isEmpty(signatures)) {
            return signatures;
        }
        // HTML collapses runs of spaces, so each space becomes a non-breaking entity to keep the
        // signature's spacing. This runs before splitting, so a line of only spaces is no longer
        // empty and gets a direction div instead of a bare <br>.
        signatures = signatures.replaceAll(" ", "&nbsp;");
        StringBuffer buffer = new StringBuffer();
        buffer.append("<div class='pm_div_mail_signature_content'>");
        // Cuts off one line per pass at the first "\n". For "Hi\n\nBob" the passes emit
        // wrapDirDiv("Hi") and wrapDirDiv(""), which is "<br>", leaving "Bob" for the call after
        // the loop. A left-to-right result is "<div class='pm_div_mail_signature_content'><div
        // dir='ltr'>Hi</div><br><div dir='ltr'>Bob</div></div>".
        while (true) {
            int indexOf = signatures.indexOf("\n");
            if (indexOf == -1) {
                break;
            }
            buffer.append(wrapDirDiv(signatures.substring(0, indexOf)));
            signatures = signatures.substring(indexOf + 1, signatures.length());
        }
        // The rest after the last newline. When the text ends with "\n" this rest is empty and
        // becomes a trailing <br>.
        buffer.append(wrapDirDiv(signatures));
        buffer.append("</div>");
        return buffer.toString();
    }

    /**
     * Starting HTML for a new mail. It holds the current style element, then an edit-body div with
     * body followed by a <br>. When the address has a cached non-empty signature, a <br> and the
     * signature block follow. A closing div tag ends the result. The signature comes from the map
     * loadSignature fills, so an address not yet loaded there gets no signature.
     */
    public static String buildComposeBody(String body, String mailAddress) {
        StringBuilder stringBuilder = new StringBuilder();
        ConcurrentHashMap<String, String> signatureMap = SignatureCache.getInstance().getSignatureMap();
        // ConcurrentHashMap.get throws NullPointerException for a null key, so mailAddress must
        // not be null.
        String signature = signatureMap.get(mailAddress);
        stringBuilder.append(MailHtmlUtil.getPmStyle(AppContextHolder.getInstance().getContext()));
        stringBuilder.append("<div class='pm_div_edit_mail_body'>");
        stringBuilder.append(body);
        stringBuilder.append("<br>");
        stringBuilder.append("</div>");
        if (!TextUtils.isEmpty(signature)) {
            stringBuilder.append("<br>");
            stringBuilder.append(MailHtmlUtil.buildSignatureHtml(signature));
        }
        stringBuilder.append("</div>");
        return stringBuilder.toString();
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Returns one of the fixed style elements, chosen from the app theme and the layout direction.
     * Its text must stay character for character equal to the literals in switchPmStyle and
     * restoreLightStyle, which find and swap these blocks by plain string replacement. The opening
     * tag must also stay as replacePmStyle searches for it.
     */
    public static String getPmStyle(Context context) {
        boolean darkTheme = UiUtil.isDarkTheme(context);
        boolean isRtl = LayoutDirectionUtils.isRtl(context);
        // Dark theme is tested first, so a dark right-to-left layout also gets the dark block, and
        // direction only matters in light theme. Besides its colours, the dark block differs from
        // the light ones by a space after the opening tag, which counts in the exact matches of
        // switchPmStyle.
        if (darkTheme) {
            return "<style type=\"text/css\" name=\"hwPmStyle\"> pm_div_bg{background:rgba(32,34,36,1);" +
                    "margin:0;border:0;padding:0;} " +
                    ".pm_div_mark{background:rgba(32,34,36,1);color:rgba(255,255,255,0.6);font-family: HarmonyHeiTi;" +
                    "font-size: 12px;letter-spacing: 0.38px;line-height: 20px;padding-top:20px;border:0;}" +
                    " .pm_div_reply_header_bg{background:rgba(46,48,51,1);border-radius:4px;padding:8px;margin-top:4px;" +
                    "border:0;} .pm_font_reply_header_title{color:rgba(255,255,255,0.8);font-family: HarmonyHeiTi-Medium;" +
                    "font-size: 12px;letter-spacing: 0px;line-height: 20px;} .pm_font_reply_header_content{" +
                    "color:rgba(255,255,255,0.6);font-family: HarmonyHeiTi;font-size: 12px;letter-spacing: 0px;" +
                    "line-height: 16px;" +
                    "} .pm_div_detail_mail_body{background:rgba(32,34,36,1);color:rgba(255,255,255,0.9);font-size:14px;" +
                    "font-family: HarmonyHeiTi;text-align: justify;line-height: 27px;} .pm_div_edit_mail_body{" +
                    "background:rgba(32,34,36,1);" +
                    "color:rgba(255,255,255,0.9);font-size:14px;font-family: HarmonyHeiTi;" +
                    "text-align: justify;} .pm_div_mail_signature_content{" +
                    "background:rgba(32,34,36,1);color:rgba(255,255,255,0.9);font-size:14px;" +
                    "font-family: HarmonyHeiTi;text-align: justify;padding-top:5px;padding-bottom:5px;} " +
                    ".pm_div_mail_signature_detail_content{background:rgba(32,34,36,1);" +
                    "color:rgba(255,255,255,0.9);font-size:14px;" +
                    "font-family: HarmonyHeiTi;text-align: justify;} a:link{background:transparent !important;" +
                    "color:#1764FF !important;}</style>";
        }
        // Light theme with a right-to-left layout. The rules set no text direction; dir attributes
        // elsewhere do that.
        if (isRtl) {
            return "<style type=\"text/css\" name=\"hwPmStyle\">pm_div_bg{background:rgba(255,255,255,1);margin:0;border:0;padding:0;} " +
                    ".pm_div_mark{background:rgba(255,255,255,1);color:rgba(0,0,0,0.5);" +
                    "font-family: HarmonyHeiTi;font-size: 12px;letter-spacing: 0" +
                    ".38px;line-height: 20px;padding-top:20px;border:0;} .pm_div_reply_header_bg{background:rgb(249,249,249);" +
                    "border-radius:4px;padding:8px;margin-top:4px;border:0;} .pm_font_reply_header_title{color:rgba(0,0,0,0" +
                    ".8);font-family: HarmonyHeiTi-Medium;font-size: 12px;letter-spacing: 0px;line-height: 20px;} " +
                    ".pm_font_reply_header_content{color:rgba(0,0,0,0.6);font-family: " +
                    "HarmonyHeiTi;font-size: 12px;letter-spacing: 0px;line-height: 16px; } .pm_div_detail_mail_body{background:rgba" +
                    "(255,255,255,1);color:rgba(0,0,0,0.9);font-size:14px;font-family: HarmonyHeiTi;text-align: justify;line-height: " +
                    "27px;} .pm_div_edit_mail_body{background:rgba(255,255,255,1);color:rgba(0,0,0,0.9);font-size:14px;" +
                    "font-family: HarmonyHeiTi;text-align: justify;line-height: 27px;} .pm_div_mail_signature_content{" +
                    "background:rgba(255,255,255,1);color:rgba(0,0,0,0.9);font-size:14px;font-family: HarmonyHeiTi;text-align: " +
                    "justify;padding-top:5px;padding-bottom:5px;} .pm_div_mail_signature_detail_content{background:rgba(255,255,255,1);" +
                    "color:rgba(0,0,0,0.9);font-size:16px;font-family: HarmonyHeiTi;text-align: justify;} a:link{color:#1764FF;}</style>";
        }
        return "<style type=\"text/css\" name=\"hwPmStyle\">pm_div_bg{background:rgba(255,255,255,1);margin:0;border:0;padding:0;} .pm_div_mark{background:rgba(255,255,255,1);color:rgba(0,0,0,0.5);" +
                "font-family: HarmonyHeiTi;font-size: 12px;letter-spacing: 0.38px;line-height: 20px;padding-top:20px;border:0;} " +
                ".pm_div_reply_header_bg{background:rgb(249,249,249);border-radius:4px;padding:8px;margin-top:4px;border:0;} " +
                ".pm_font_reply_header_title{color:rgba(0,0,0,0.8);font-family: HarmonyHeiTi-Medium;font-size: 12px;letter-spacing: " +
                "0px;line-height: 20px;} .pm_font_reply_header_content{color:rgba(0,0,0,0.6);font-family: HarmonyHeiTi;" +
                "font-size: 12px;letter-spacing: 0px;line-height: 16px; } .pm_div_detail_mail_body{background:rgba(255,255,255,1);" +
                "color:rgba(0,0,0,0.9);font-size:14px;font-family: HarmonyHeiTi;text-align: justify;line-height: 27px;} " +
                ".pm_div_edit_mail_body{background:rgba(255,255,255,1);color:rgba(0,0,0,0.9);font-size:14px;" +
                "font-family: HarmonyHeiTi;text-align: justify;line-height: 27px;} .pm_div_mail_signature_content{" +
                "background:rgba(255,255,255,1);color:rgba(0,0,0,0.9);font-size:14px;font-family: HarmonyHeiTi;text-align: " +
                "justify;padding-top:5px;padding-bottom:5px;} .pm_div_mail_signature_detail_content{background:rgba(255,255,255,1);" +
                "color:rgba(0,0,0,0.9);font-size:16px;font-family: HarmonyHeiTi;text-align: justify;} a:link{color:#1764FF;}</style>";
    }

    /**
     * Variant of getPmStyle used by buildDarkDetailHtml. It has the same class rules with grey
     * page backgrounds: rgba(83,83,83,1) in dark theme and rgba(245,245,245,1) otherwise. It
     * shares the opening tag, so replacePmStyle and cleanHtmlStyle remove it too. Its text matches
     * none of the literals that switchPmStyle or restoreLightStyle replace.
     */
    public static String getDarkPmStyle(Context context) {
        boolean darkTheme = UiUtil.isDarkTheme(context);
        boolean isRtl = LayoutDirectionUtils.isRtl(context);
        if (darkTheme) {
            return "<style type=\"text/css\" name=\"hwPmStyle\"> pm_div_bg{background:rgba(83,83,83,1);margin:0;border:0;padding:0;} .pm_div_mark{background:rgba(83,83,83,1);color:rgba(255,255,255,0.6);font-family: HarmonyHeiTi;font-size: 12px;letter-spacing: 0.38px;line-height: 20px;padding-top:20px;border:0;} .pm_div_reply_header_bg{background:rgba(46,48,51,1);border-radius:4px;padding:8px;margin-top:4px;border:0;} .pm_font_reply_header_title{color:rgba(255,255,255,0.8);font-family: HarmonyHeiTi-Medium;font-size: 12px;letter-spacing: 0px;line-height: 20px;} .pm_font_reply_header_content{color:rgba(255,255,255,0.6);font-family: HarmonyHeiTi;font-size: 12px;letter-spacing: 0px;line-height: 16px;} .pm_div_detail_mail_body{background:rgba(83,83,83,1);color:rgba(255,255,255,0.9);font-size:14px;font-family: HarmonyHeiTi;text-align: justify;line-height: 27px;} .pm_div_edit_mail_body{background:rgba(83,83,83,1);color:rgba(255,255,255,0.9);font-size:14px;font-family: HarmonyHeiTi;text-align: justify;} .pm_div_mail_signature_content{background:rgba(83,83,83,1);color:rgba(255,255,255,0.9);font-size:14px;font-family: HarmonyHeiTi;text-align: justify;padding-top:5px;padding-bottom:5px;} .pm_div_mail_signature_detail_content{background:rgba(83,83,83,1);color:rgba(255,255,255,0.9);font-size:14px;font-family: HarmonyHeiTi;text-align: justify;} a:link{background:transparent !important;color:#1764FF !important;}</style>";
        } else {
            if (isRtl) {
                return "<style type=\"text/css\" name=\"hwPmStyle\">pm_div_bg{background:rgba(245,245,245,1);margin:0;" +
                        "border:0;padding:0;} .pm_div_mark{background:rgba(245,245,245,1);color:rgba(0,0,0,0.5);" +
                        "font-family: HarmonyHeiTi;font-size: 12px;letter-spacing: 0.38px;line-height: 20px;" +
                        "padding-top:20px;border:0;} .pm_div_reply_header_bg{background:rgb(249,249,249);border-radius:4px;" +
                        "padding:8px;margin-top:4px;border:0;} .pm_font_reply_header_title{color:rgba(0,0,0,0.8);" +
                        "font-family: HarmonyHeiTi-Medium;font-size: 12px;letter-spacing: 0px;line-height: 20px;} " +
                        ".pm_font_reply_header_content{color:rgba(0,0,0,0.6);font-family: HarmonyHeiTi;font-size: 12px;" +
                        "letter-spacing: 0px;line-height: 16px; } .pm_div_detail_mail_body{background:rgba(245,245,245,1);" +
                        "color:rgba(0,0,0,0.9);font-size:14px;font-family: HarmonyHeiTi;text-align: justify;line-height: 27px;}" +
                        " .pm_div_edit_mail_body{background:rgba(245,245,245,1);color:rgba(0,0,0,0.9);font-size:14px;" +
                        "font-family: HarmonyHeiTi;text-align: justify;line-height: 27px;} .pm_div_mail_signature_content{" +
                        "background:rgba(245,245,245,1);color:rgba(0,0,0,0.9);font-size:14px;font-family: HarmonyHeiTi;" +
                        "text-align: justify;padding-top:5px;padding-bottom:5px;} .pm_div_mail_signature_detail_content{" +
                        "background:rgba(245,245,245,1);color:rgba(0,0,0,0.9);font-size:16px;font-family: HarmonyHeiTi;" +
                        "text-align: justify;} a:link{color:#1764FF;}</style>";
            }
            return "<style type=\"text/css\" name=\"hwPmStyle\">pm_div_bg{background:rgba(245,245,245,1);margin:0;" +
                    "border:0;padding:0;} " +
                    ".pm_div_mark{background:rgba(245,245,245,1);color:rgba(0,0,0,0.5);font-family: HarmonyHeiTi;" +
                    "font-size: 12px;letter-spacing: 0.38px;line-height: 20px;padding-top:20px;border:0;} " +
                    ".pm_div_reply_header_bg{background:rgb(249,249,249);border-radius:4px;padding:8px;margin-top:4px;" +
                    "border:0;} .pm_font_reply_header_title{color:rgba(0,0,0,0.8);font-family: HarmonyHeiTi-Medium;" +
                    "font-size: 12px;letter-spacing: 0px;line-height: 20px;} .pm_font_reply_header_content{" +
                    "color:rgba(0,0,0,0.6);font-family: HarmonyHeiTi;font-size: 12px;letter-spacing: 0px;" +
                    "line-height: 16px; } .pm_div_detail_mail_body{background:rgba(245,245,245,1);color:rgba(0,0,0,0.9);" +
                    "font-size:14px;font-family: HarmonyHeiTi;text-align: justify;line-height: 27px;}" +
                    " .pm_div_edit_mail_body{background:rgba(245,245,245,1);color:rgba(0,0,0,0.9);" +
                    "font-size:14px;font-family: HarmonyHeiTi;text-align: justify;line-height: 27px;} .pm_div_mail_signature_content{" +
                    "background:rgba(245,245,245,1);color:rgba(0,0,0,0.9);font-size:14px;font-family: HarmonyHeiTi;" +
                    "text-align: justify;padding-top:5px;padding-bottom:5px;} .pm_div_mail_signature_detail_content{" +
                    "background:rgba(245,245,245,1);color:rgba(0,0,0,0.9);font-size:16px;font-family: HarmonyHeiTi;" +
                    "text-align: justify;} a:link{color:#1764FF;}</style>";
        }
    }

    /**
     * Wraps an HTML body in the light style element and an edit-body div, with dir="rtl" on the
     * div in a right-to-left layout. The light rules are used whatever the theme, unlike
     * getPmStyle.
     */
    public static String wrapEditBody(Context context, String body) {
        if (TextUtils.isEmpty(body)) {
            return body;
        }
        // A body that already contains the edit-body class name anywhere, even as plain text, is
        // returned unchanged, so calling this twice does not nest a second wrapper.
        if (body.contains("pm_div_edit_mail_body")) {
            return body;
        }
        boolean isRtl = LayoutDirectionUtils.isRtl(context);
        StringBuilder stringBuilder = new StringBuilder();
        if (isRtl) {
            stringBuilder.append("<style type=\"text/css\" name=\"hwPmStyle\">pm_div_bg{background:rgba(255,255,255,1);" +
                    "margin:0;border:0;padding:0;} " +
                    ".pm_div_mark{background:rgba(255,255,255,1);color:rgba(0,0,0,0.5);" +
                    "font-family: HarmonyHeiTi;font-size: 12px;letter-spacing: 0.38px;line-height: 20px;" +
                    "padding-top:20px;border:0;} .pm_div_reply_header_bg{background:rgb(249,249,249);border-radius:4px;" +
                    "padding:8px;margin-top:4px;border:0;} .pm_font_reply_header_title{color:rgba(0,0,0,0.8);" +
                    "font-family: HarmonyHeiTi-Medium;font-size: 12px;letter-spacing: 0px;line-height: 20px;} " +
                    ".pm_font_reply_header_content{color:rgba(0,0,0,0.6);font-family: HarmonyHeiTi;" +
                    "font-size: 12px;letter-spacing: 0px;line-height: 16px; } .pm_div_detail_mail_body{" +
                    "background:rgba(255,255,255,1);color:rgba(0,0,0,0.9);font-size:14px;font-family: HarmonyHeiTi;" +
                    "text-align: justify;line-height: 27px;} .pm_div_edit_mail_body{background:rgba(255,255,255,1);" +
                    "color:rgba(0,0,0,0.9);font-size:14px;font-family: HarmonyHeiTi;text-align: justify;" +
                    "line-height: 27px;} .pm_div_mail_signature_content{background:rgba(255,255,255,1);" +
                    "color:rgba(0,0,0,0.9);font-size:14px;font-family: HarmonyHeiTi;text-align: justify;" +
                    "padding-top:5px;padding-bottom:5px;} .pm_div_mail_signature_detail_content{background:rgba(255,255,255,1);" +
                    "color:rgba(0,0,0,0.9);font-size:16px;font-family: HarmonyHeiTi;text-align: justify;} " +
                    "a:link{color:#1764FF;}</style>");
            stringBuilder.append("<div dir=\"rtl\" class='");
        } else {
            stringBuilder.append("<style type=\"text/css\" name=\"hwPmStyle\">pm_div_bg{background:rgba(255,255,255,1);" +
                    "margin:0;border:0;padding:0;} .pm_div_mark{background:rgba(255,255,255,1);" +
                    "color:rgba(0,0,0,0.5);font-family: HarmonyHeiTi;font-size: 12px;letter-spacing: 0.38px;" +
                    "line-height: 20px;padding-top:20px;border:0;} .pm_div_reply_header_bg{background:rgb(249,249,249);" +
                    "border-radius:4px;padding:8px;margin-top:4px;border:0;} .pm_font_reply_header_title{" +
                    "color:rgba(0,0,0,0.8);font-family: HarmonyHeiTi-Medium;font-size: 12px;letter-spacing: 0px;" +
                    "line-height: 20px;} .pm_font_reply_header_content{color:rgba(0,0,0,0.6);font-family: HarmonyHeiTi;" +
                    "font-size: 12px;letter-spacing: 0px;line-height: 16px; } .pm_div_detail_mail_body{" +
                    "background:rgba(255,255,255,1);color:rgba(0,0,0,0.9);font-size:14px;font-family: HarmonyHeiTi;" +
                    "text-align: justify;line-height: 27px;} .pm_div_edit_mail_body{background:rgba(255,255,255,1);" +
                    "color:rgba(0,0,0,0.9);font-size:14px;font-family: HarmonyHeiTi;text-align: justify;" +
                    "line-height: 27px;} .pm_div_mail_signature_content{background:rgba(255,255,255,1);" +
                    "color:rgba(0,0,0,0.9);font-size:14px;font-family: HarmonyHeiTi;text-align: justify;" +
                    "padding-top:5px;padding-bottom:5px;} " +
                    ".pm_div_mail_signature_detail_content{background:rgba(255,255,255,1);" +
                    "color:rgba(0,0,0,0.9);font-size:16px;font-family: HarmonyHeiTi;text-align: justify;} " +
                    "a:link{color:#1764FF;}</style>");
            stringBuilder.append("<div class='");
        }
        stringBuilder.append(PmStyle.CONTENT_EDIT_DIV);
        stringBuilder.append("'>");
        stringBuilder.append(body);
        stringBuilder.append("</div>");
        return stringBuilder.toString();
    }

    /**
     * Puts content, as raw markup, in a font element with the reply-header title class.
     * applyDirectionToElement leaves elements of this class untouched.
     */
    public static String wrapReplyTitle(String content) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<font class='");
        stringBuilder.append(PmStyle.REPLY_HEADER_TITLE);
        stringBuilder.append("'>");
        stringBuilder.append(content);
        stringBuilder.append("</font>");
        return stringBuilder.toString();
    }

    /**
     * Wraps one line of text in a div whose dir follows isRtl2, or returns "<br>" for a null or
     * empty line so that a blank line still produces a line break. Whitespace-only content is
     * judged not right-to-left and gets dir='ltr'.
     */
    public static String wrapDirDiv(String content) {
        StringBuilder stringBuilder = new StringBuilder();
        if (TextUtils.isEmpty(content)) {
            stringBuilder.append("");
            stringBuilder.append("<br>");
            return stringBuilder.toString();
        }
        if (isRtl2(content)) {
            stringBuilder.append("");
            stringBuilder.append("<div dir='rtl'>");
        } else {
            stringBuilder.append("");
            stringBuilder.append("<div dir='ltr'>");
        }
        stringBuilder.append(content);
        stringBuilder.append("</div>");
        return stringBuilder.toString();
    }

    /**
     * Puts a reply-header value in a font element of the header-content class. With isDetail a ";
     * " separator is added inside the element, so "Ann" becomes "<font
     * class='pm_font_reply_header_content'>Ann; </font>".
     */
    public static String buildHeaderFont(String content, boolean isDetail) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<font class='");
        stringBuilder.append(PmStyle.REPLY_HEADER_CONTENT);
        stringBuilder.append("'>");
        stringBuilder.append(content);
        if (isDetail) {
            stringBuilder.append("; ");
        }
        stringBuilder.append("</font>");
        return stringBuilder.toString();
    }

    /**
     * Reply view HTML. It starts with the style element, then a background div (dir="rtl" in a
     * right-to-left layout) holding a header div with replyBody. An 8px spacer follows, then
     * originBody in its own div after a second spacer. replyBody is inserted as is; only
     * originBody is cleaned.
     */
    public static String buildReplyHeaderHtml(String replyBody, String originBody, Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        String style = MailHtmlUtil.getPmStyle(context);
        stringBuilder.append(style);
        // Only these exact lowercase tags are removed, not ones with attributes or in other case.
        // cleanHtmlStyle then drops the first embedded hwPmStyle element and, in dark theme, turns
        // inline backgrounds into text colours. A null originBody becomes an empty string.
        if (originBody != null) {
            originBody = originBody.replaceAll("<html>", "");
            originBody = originBody.replaceAll("</html>", "");
            originBody = MailHtmlUtil.cleanHtmlStyle(originBody);
        } else {
            originBody = "";
        }
        if (LayoutDirectionUtils.isRtl(context)) {
            stringBuilder.append("<div dir=\"rtl\" class='");
        } else {
            stringBuilder.append("<div class='");
        }
        stringBuilder.append(PmStyle.CONTENT_DIV);
        stringBuilder.append("'>");
        stringBuilder.append("<div class='");
        stringBuilder.append(PmStyle.REPLY_HEADER_DIV);
        stringBuilder.append("'>");
        stringBuilder.append(replyBody);
        stringBuilder.append("</div>");
        stringBuilder.append("</div>");
        // Two spacer divs with an 8px line height separate the header block from the quoted body.
        stringBuilder.append("<div style='line-height:8px';><br></div>");
        stringBuilder.append("<div>");
        stringBuilder.append("<div style='line-height:8px';><br></div>");
        stringBuilder.append(originBody);
        stringBuilder.append("</div>");
        return stringBuilder.toString();
    }

    /**
     * Full page for reading a mail. cleanHtmlStyle first removes the embedded style and, in dark
     * theme, inline backgrounds. fixDetailBackground then rewrites the style of a div that already
     * carries the detail class. Last, toDetailStyle renames the edit and signature classes, so a
     * div renamed in that step is not seen by fixDetailBackground. adsTrack goes after </body>,
     * and a null adsTrack is appended as the text "null".
     */
    public static String buildDetailHtml(Context context, String content, String adsTrack) {
        StringBuilder stringBuilder = new StringBuilder();
        content = MailHtmlUtil.cleanHtmlStyle(content);
        content = MailHtmlUtil.fixDetailBackground(context, content);
        content = MailHtmlUtil.toDetailStyle(content);
        // Images are capped at the viewport width and scale with width and height on auto.
        stringBuilder.append("<html><head><meta name=\"viewport\" " + "content=\"width=device-width\"> <style>img{max-width: " + "100%; width:auto; height:auto;}</style>");
        stringBuilder.append(MailHtmlUtil.getPmStyle(context));
        stringBuilder.append("</head>");
        stringBuilder.append("<body>");
        stringBuilder.append(content);
        stringBuilder.append("</body>");
        stringBuilder.append(adsTrack);
        stringBuilder.append("</html>");
        return stringBuilder.toString();
    }

    /**
     * Edit area plus signature. With hasPmBgStyle the result starts with the style element and an
     * empty edit div. Without it, as buildForwardBody uses it, the result holds only "<br>" and
     * the signature block when a signature is cached. In every case it ends with a closing div
     * tag, and mailAddress must be non-null for the map lookup.
     */
    public static String buildEditBody(boolean hasPmBgStyle, String mailAddress) {
        StringBuilder stringBuilder = new StringBuilder();
        ConcurrentHashMap<String, String> signatureMap = SignatureCache.getInstance().getSignatureMap();
        String signature = signatureMap.get(mailAddress);
        if (hasPmBgStyle) {
            stringBuilder.append(MailHtmlUtil.getPmStyle(AppContextHolder.getInstance().getContext()));
            stringBuilder.append("<div class='");
            stringBuilder.append(PmStyle.CONTENT_EDIT_DIV);
            stringBuilder.append("'>");
            stringBuilder.append("<br>");
            stringBuilder.append("</div>");
        }
        if (!TextUtils.isEmpty(signature)) {
            stringBuilder.append("<br>");
            stringBuilder.append(MailHtmlUtil.buildSignatureHtml(signature));
        }
        stringBuilder.append("</div>");
        return stringBuilder.toString();
    }

    /**
     * Top part of a reply or forward. It starts with an empty edit div for the new text, then the
     * signature part from buildEditBody(false, ...). A marker div of the pm_div_mark class
     * follows, with the subject between four dashes: subject "Plans" gives "----Plans----". A null
     * subject is appended as "null".
     */
    public static String buildForwardBody(String subject, String mailAddress) {
        StringBuffer result = new StringBuffer();

        result.append("<div class='");
        result.append(PmStyle.CONTENT_EDIT_DIV);
        result.append("'><br></div>");

        String signature = MailHtmlUtil.buildEditBody(false, mailAddress);
        result.append(signature);

        result.append("<div class='");
        result.append(PmStyle.REPLY_TITLE);
        result.append("'>");
        result.append("----");
        result.append(subject);
        result.append("----");
        result.append("</div>");

        return result.toString();
    }

    /**
     * Body for a reply or forward. For a new one, the style element comes first, then a background
     * div (dir="rtl" in a right-to-left layout) holding the buildForwardBody part, then the
     * cleaned original HTML. With isDraftReply no header or signature is built, and only the style
     * and the cleaned oriHtml are emitted.
     */
    public static String buildReplyBody(Context context, boolean isDraftReply, String subject,
                                        String oriHtml, String mailAddress) {
        StringBuffer replayBuffer = new StringBuffer();

        String pmStyle = MailHtmlUtil.getPmStyle(context);
        replayBuffer.append(pmStyle);

        if (!isDraftReply) {
            String headerBody;
            if (LayoutDirectionUtils.isRtl(context)) {
                replayBuffer.append("<div dir=\"rtl\" class='");
            } else {
                replayBuffer.append("<div class='");
            }
            replayBuffer.append(PmStyle.CONTENT_DIV);
            replayBuffer.append("'>");

            headerBody = MailHtmlUtil.buildForwardBody(subject, mailAddress);

            replayBuffer.append(headerBody);
            replayBuffer.append("</div>");

            // In a right-to-left layout the quoted original gets an explicit dir='ltr' wrapper; in
            // a left-to-right one it is appended without a wrapper.
            if (LayoutDirectionUtils.isRtl(context)) {
                replayBuffer.append("<div dir='ltr'>");
                oriHtml = MailHtmlUtil.cleanHtmlStyle(oriHtml);
                replayBuffer.append(oriHtml);
                replayBuffer.append("</div>");
            } else {
                oriHtml = MailHtmlUtil.cleanHtmlStyle(oriHtml);
                replayBuffer.append(oriHtml);
            }
        } else {
            String body = oriHtml;
            body = MailHtmlUtil.cleanHtmlStyle(body);
            replayBuffer.append(body);
        }

        String clearSignature = replayBuffer.toString();

        return clearSignature;
    }

    /**
     * Renames the edit and signature classes to their detail forms by plain text replacement, so
     * every occurrence is renamed, in class attributes or anywhere else in the text. Neither new
     * name contains the old one, so running this twice gives the same result as running it once. A
     * null content throws.
     */
    public static String toDetailStyle(String content) {
        content = content.replace(PmStyle.CONTENT_EDIT_DIV, PmStyle.DETAIL_ORIGIN_DIV);
        content = content.replace(PmStyle.CONTENT_SIGNATURE_DIV, PmStyle.DETAIL_ORIGIN_SIGNATURE_DIV);
        return content;
    }

    /**
     * Returns the first Element in the given list whose class attribute equals the background
     * class exactly, without descending into children. A div with class "pm_div_bg other" does not
     * match. Returns null for an empty list or when nothing matches.
     */
    public static Element findBackgroundDiv(List<Node> decendants) {
        if (StringUtils2.isEmpty(decendants)) {
            return null;
        }

        Element div = null;
        for (Node node : decendants) {
            if (!(node instanceof Element)) {
                continue;
            }
            Element element = (Element) node;
            String clazz = element.attr("class");
            if (PmStyle.CLASS_BACKGROUND.equals(clazz)) {
                div = element;
                break;
            }
        }
        return div;
    }

    /**
     * Depth-first search from the right. A TextNode whose trimmed text is non-empty is returned
     * itself; otherwise the children are searched from the last to the first and the first hit is
     * returned. For a body of "<p>a</p><p> </p>" the second paragraph holds only blank text and is
     * skipped, so the text node "a" is returned. Null means no non-blank text anywhere below node.
     */
    public static Node findLastTextNode(Node node) {
        if (node instanceof TextNode) {
            TextNode textNode = (TextNode) node;
            if (!StringUtils2.isEmpty(textNode.text().trim())) {
                return node;
            }
        }
        List<Node> children = node.childNodes();
        int count = children.size();
        if (count == 0) {
            return null;
        }

        for (int i = count - 1; i >= 0; i--) {
            Node textNode = findLastTextNode(children.get(i));
            if (textNode == null) {
                continue;
            }
            if (textNode instanceof TextNode) {
                return textNode;
            }
        }
        return null;
    }

    /**
     * Reconciles the local signature info with the server copy and makes the winner the cached
     * SignaturesInfo. When the server copy counts as empty, nothing happens, whatever the local
     * state.
     */
    public static void syncSignatures(SignaturesInfo localInfo, SignaturesInfo serverInfo, String mailAddress) {
        String localTime = "";
        String serverTime = "";
        // No local copy: the server copy is cached and inserted into the database for this
        // address.
        if (StringUtils2.isEmpty(localInfo) && !StringUtils2.isEmpty(serverInfo)) {
            SignatureCache.getInstance().setSignaturesInfo(serverInfo);
            SignaturesListUtil.saveSignaturesToDb(serverInfo, mailAddress);
            Logger3.info(TAG, "insert server signature to db", true);
        } else if (!StringUtils2.isEmpty(serverInfo) && !StringUtils2.isEmpty(localInfo)) {
            localTime = localInfo.getUpdateTime();
            serverTime = serverInfo.getUpdateTime();
            // Unparseable or missing update times count as 0, so a local time of "abc" against a
            // server time of "5" makes the server copy win.
            long local = UriUtils.parseLongOrDefault(localTime, 0L);
            long server = UriUtils.parseLongOrDefault(serverTime, 0L);
            // Only a strictly newer server copy wins. On a tie, e.g. both "1000", the local copy
            // is kept.
            if (server > local) {
                // use server.
                SignatureCache.getInstance().setSignaturesInfo(serverInfo);
                SignaturesListUtil.updateSignatureInDb(serverInfo, mailAddress);
                Logger3.info(TAG, "update new server signature to db", true);
            } else {
                // use local
                SignatureCache.getInstance().setSignaturesInfo(localInfo);
                // The local text is passed with the server info to the static
                // MailSettingActivity.modifySignaturesFromServer, which this method logs as
                // updating the signature on the server. The database is not written in this
                // branch.
                MailSettingActivity.modifySignaturesFromServer(serverInfo, localInfo.getInfo(), mailAddress);
                Logger3.info(TAG, "update signature to server", true);
            }
        }
    }

    /**
     * Forwards to syncSignatures with the same arguments.
     */
    public static void saveSignatures(SignaturesInfo localInfo, SignaturesInfo serverInfo, String mailAddress) {
        syncSignatures(localInfo, serverInfo, mailAddress);
    }

    /**
     * Fills the signature map entry for mailAddress, which buildComposeBody and buildEditBody
     * read. Only an account found for the address whose supplier matches the literal here,
     * ignoring case, is handled. For any other address the map is left untouched and the builders
     * add no signature. The work is handed to the executor of the address's folder cache.
     */
    public static void loadSignature(String mailAddress) {
        AccountCache account = ManagerProvider.getPrimaryManager().getAccountInfoByAddress(mailAddress);
        if (StringUtils2.isEmpty(account) || !account.getSupplier().equalsIgnoreCase("petalmail")) {
            return;
        }

        ManagerProvider.getSecondaryManager().getFolderCache(mailAddress).getExecutor().execute(() -> {
            SyncConfig signatureEntity = ManagerProvider.getSecondaryManager().getAccountDbManager(mailAddress)
                    .getDatabase().getFolderNodeDao().query("user_signatue");
            // The database entry under this key holds the signature text in value and a
            // millisecond timestamp in updateTime, which is compared with
            // System.currentTimeMillis().
            if (signatureEntity != null) {
                ConcurrentHashMap<String, String> signatureMap = SignatureCache.getInstance().getSignatureMap();
                // The database text goes into the map at once, with null stored as "", so a
                // signature is available before any server answer arrives.
                signatureMap.put(mailAddress, signatureEntity.value == null ? "" : signatureEntity.value);
                // An entry stamped one hour ago gives 3,600,000 ms and is used as is. A zero stamp
                // always goes to the server. A stamp in the future gives a negative interval,
                // which also passes the check.
                long timeInterval = System.currentTimeMillis() - signatureEntity.updateTime;
                // the cached signature is trusted for four hours
                if (timeInterval < 14400000L && signatureEntity.updateTime != 0L) {
                    SignaturesInfo localInfo = SignaturesListUtil.toSignaturesInfo(signatureEntity);
                    SignatureCache.getInstance().setSignaturesInfo(localInfo);
                } else {
                    // Stale entry: the server is asked, and the database entry still serves as the
                    // local side for syncSignatures.
                    SignaturesListUtil.querySignaturesFromServer(mailAddress, new SignaturesListUtil.SignaturesCallback() {
                        @Override
                        public void onSuccess(SignaturesInfo response) {
                            Logger3.info(getTag(), "getServerCallBack onSuccess", true);
                            ConcurrentHashMap<String, String> signatureMap = SignatureCache.getInstance().getSignatureMap();
                            // Replaces the database text put in the map a moment before with the
                            // server text, storing null as "". This happens before syncSignatures
                            // compares times, so the map holds the server text even when the local
                            // copy wins.
                            signatureMap.put(mailAddress, response.getInfo() == null ? "" : response.getInfo());
                            SignaturesInfo localInfo = SignaturesListUtil.toSignaturesInfo(signatureEntity);
                            saveSignatures(localInfo, response, mailAddress);
                        }

                        @Override
                        public void onError(SignaturesInfo result) {
                            // On failure the database text put earlier stays in the map.
                            Logger3.error(getTag(), "getServerCallBack onFail ", true);
                        }
                    });
                }
            } else {
                // No database entry, so only a server copy can supply the signature.
                SignaturesListUtil.querySignaturesFromServer(mailAddress, new SignaturesListUtil.SignaturesCallback() {
                    @Override
                    public void onSuccess(SignaturesInfo response) {
                        Logger3.info(getTag(), "getServerCallBack onSuccess", true);
                        ConcurrentHashMap<String, String> signatureMap = SignatureCache.getInstance().getSignatureMap();
                        signatureMap.put(mailAddress, response.getInfo() == null ? "" : response.getInfo());
                        SignaturesInfo localInfo = null;
                        // Passed as null, so no local copy takes part in syncSignatures.
                        saveSignatures(localInfo, response, mailAddress);
                    }

                    @Override
                    public void onError(SignaturesInfo result) {
                        // A failed fetch stores "" for the address, and the builders then skip the
                        // signature because it is empty.
                        ConcurrentHashMap<String, String> signatureMap = SignatureCache.getInstance().getSignatureMap();
                        signatureMap.put(mailAddress, "");
                        Logger3.error(getTag(), "getServerCallBack onFail ", true);
                    }
                });
            }
        });
    }

    /**
     * Class names written into the templates. They must match the selectors in the style literals
     * and the lookups in toDetailStyle, findBackgroundDiv, fixDetailBackground and
     * refreshSignature, which compare them as exact text.
     */
    private interface PmStyle {
        /**
         * Same value as CLASS_BACKGROUND, so the outer div written by buildReplyBody and
         * buildReplyHeaderHtml is the one findBackgroundDiv finds.
         */
        String CONTENT_DIV = "pm_div_bg";
        String REPLY_HEADER_DIV = "pm_div_reply_header_bg";
        String REPLY_HEADER_CONTENT = "pm_font_reply_header_content";
        String REPLY_HEADER_TITLE = "pm_font_reply_header_title";
        /**
         * Replaced by DETAIL_ORIGIN_DIV in toDetailStyle. wrapEditBody treats its presence
         * anywhere in a body as already wrapped.
         */
        String CONTENT_EDIT_DIV = "pm_div_edit_mail_body";
        String DETAIL_ORIGIN_DIV = "pm_div_detail_mail_body";
        /**
         * Class of the subject marker line in buildForwardBody.
         */
        String REPLY_TITLE = "pm_div_mark";
        String CONTENT_SIGNATURE_DIV = "pm_div_mail_signature_content";
        String DETAIL_ORIGIN_SIGNATURE_DIV = "pm_div_mail_signature_detail_content";
        String CLASS_BACKGROUND = "pm_div_bg";
    }

    /**
     * True when the filtered text is non-empty and BidiFormatter does not judge it right-to-left.
     * Empty input gives false here, as in isRtl2, so a text can be neither and then gets no dir
     * from applyDirectionToElement. Unlike isRtl2, it has no separate whitespace-only check before
     * StringUtils3.filterText.
     */
    public static boolean isLtr(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        text = StringUtils3.filterText(text);
        if (StringUtils2.isEmpty(text)) {
            return false;
        }
        BidiFormatter formatter = BidiFormatter.getInstance();
        return (!formatter.isRtl(text));
    }

    /**
     * True when the text has non-blank content that BidiFormatter judges right-to-left after
     * StringUtils3.filterText. Null, empty and whitespace-only text give false.
     */
    public static boolean isRtl2(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        if (TextUtils.isEmpty(text.trim())) {
            return false;
        }
        text = StringUtils3.filterText(text);
        if (StringUtils2.isEmpty(text)) {
            return false;
        }
        BidiFormatter formatter = BidiFormatter.getInstance();
        return formatter.isRtl(text);
    }

    /**
     * Walks a Jsoup element tree and sets dir attributes from the direction of its text, recursing
     * into child elements. A reply-header background div gets its dir from the locale instead, and
     * its subtree is not visited. A header title element is returned from untouched, with no dir
     * set or removed.
     */
    public static void applyDirectionToElement(Element element, String language) {
        if (element == null) {
            return;
        }
        if (element.hasAttr("class")) {
            String clz = element.attributes().get("class");
            Locale locale;
            // language, when given, names the locale; otherwise the app's current configuration
            // locale is used. Only the reply-header branch below reads it.
            if (StringUtils2.isEmpty(language)) {
                Configuration config = AppContextHolder.getInstance().getContext().getResources().getConfiguration();
                locale = config.locale;
            } else {
                locale = new Locale(language);
            }
            // Class equality ignores case but must cover the whole attribute, so an element with
            // class "pm_div_reply_header_bg x" is processed like any other.
            if (clz.equalsIgnoreCase("pm_div_reply_header_bg")) {
                int dir = TextUtils.getLayoutDirectionFromLocale(locale);
                if (dir == View.LAYOUT_DIRECTION_RTL) {
                    element.attr("dir", "rtl");
                } else {
                    element.removeAttr("dir");
                }
                return;
            } else if (clz.equalsIgnoreCase("pm_font_reply_header_title")) {
                return;
            }
        }

        // Any earlier dir is dropped, so the result depends only on the current text, even when
        // the element holds no directional text.
        if (element.hasAttr("dir")) {
            element.removeAttr("dir");
        }

        List<Node> nodes = element.childNodes();
        if (nodes == null || nodes.size() < 1) {
            String text = element.text();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            if (isRtl2(text)) {
                element.attr("dir", "rtl");
            }
            if (isLtr(text)) {
                element.attr("dir", "ltr");
            }
        } else {
            // The loop iterates over a copy because inserting a div before a text node and
            // removing that node change the element's child list while it is walked.
            for (Node node : new ArrayList<>(nodes)) {
                if (node instanceof TextNode) {
                    TextNode htn = (TextNode) node;
                    String text = htn.text();
                    if (TextUtils.isEmpty(text)) {
                        continue;
                    }
                    // Each text child is checked in turn and each one sets the element's dir, so
                    // with mixed children the last directional text wins. In "<p>[Hebrew word]
                    // <b>x</b> hello</p>" the first text sets "rtl", " hello" then sets "ltr", and
                    // <b> is handled by the recursion.
                    if (isRtl2(text)) {
                        if (isNonVoidNode(element)) {
                            element.attr("dir", "rtl");
                        } else {
                            // Elements in VOID_TAGS get no dir; instead the text moves into a new
                            // div placed before it. htmlEncode escapes characters such as < and &
                            // because before() parses its argument as HTML, and the text must come
                            // back as text.
                            htn.before("<div dir=\"rtl\">" + TextUtils.htmlEncode(text) + "</div>");
                            htn.remove();
                        }
                    }
                    if (isLtr(text)) {
                        if (isNonVoidNode(element)) {
                            element.attr("dir", "ltr");
                        } else {
                            htn.before("<div dir=\"ltr\">" + TextUtils.htmlEncode(text) + "</div>");
                            htn.remove();
                        }
                    }
                } else if (node instanceof Element) {
                    applyDirectionToElement((Element) node, language);
                }
            }
        }
    }

    /**
     * True for any node whose nodeName is not in VOID_TAGS. The comparison is case-sensitive.
     */
    public static boolean isNonVoidNode(Node element) {
        return !VOID_TAGS.contains(element.nodeName());
    }

    /**
     * Parses body and inserts an empty HW_ICON_POS_TAG element right after the last non-blank text
     * node that findLastTextNode finds. It returns the whole parsed document, including the html,
     * head and body elements the parser adds. Without such text the document is returned without a
     * marker, and on any exception the input is returned unchanged.
     */
    public static String addTranslatePosTag(String body) {
        try {
            Document doc = Jsoup.parse(body);
            Node node = doc.body();
            Node lastTextNode = MailHtmlUtil.findLastTextNode(node);
            if (lastTextNode != null) {
                lastTextNode.after("<HW_ICON_POS_TAG></HW_ICON_POS_TAG>");
            }
            return doc.toString();
        } catch (Exception e) {
            Logger3.error(TAG, "addTranslatePosTag exception :" + e.getMessage(), true);
        }
        return body;
    }

    /**
     * Cuts out the first hwPmStyle style element, from its opening tag through the first </style>
     * after it, and puts replacedText in its place. Null gives "". Content without that opening
     * tag, or without a closing tag after it, comes back unchanged.
     */
    public static String replacePmStyle(String content, String replacedText) {
        if (content == null) {
            return "";
        }
        // The same tag with name before type is rewritten, everywhere it occurs, to the attribute
        // order searched for below.
        if (content.contains("<style name=\"hwPmStyle\" type=\"text/css\">")) {
            content = content.replaceAll("<style name=\"hwPmStyle\" type=\"text/css\">",
                    "<style type=\"text/css\" name=\"hwPmStyle\">");
        }
        int index = content.indexOf("<style type=\"text/css\" name=\"hwPmStyle\">");
        if (index < 0) {
            return content;
        }
        int endIndex = content.indexOf("</style>", index);
        if (endIndex < 0) {
            return content;
        }
        // Example: "a" + opening tag + "x</style>b" with replacedText "" gives "ab". A second
        // hwPmStyle block further on is kept.
        StringBuilder strBuilder = new StringBuilder(content.substring(0, index));
        strBuilder.append(replacedText);
        strBuilder.append(content.substring(endIndex + "</style>".length()));
        return strBuilder.toString();
    }

    /**
     * Swaps between the light and dark style elements of getPmStyle in already built HTML. In dark
     * theme every light block is replaced by the dark one; otherwise every dark block is replaced
     * by the light one. Matching is by exact text, so blocks that differ in any character, such as
     * those of getDarkPmStyle, stay as they are.
     */
    public static String switchPmStyle(Context context, String html) {
        boolean darkTheme = UiUtil.isDarkTheme(context);
        boolean isRtl = LayoutDirectionUtils.isRtl(context);
        if (darkTheme) {
            return html.replace("<style type=\"text/css\" name=\"hwPmStyle\">pm_div_bg{background:rgba(255,255,255,1);margin:0;border:0;padding:0;} .pm_div_mark{background:rgba(255,255,255,1);color:rgba(0,0,0,0.5);font-family: HarmonyHeiTi;font-size: 12px;letter-spacing: 0.38px;line-height: 20px;padding-top:20px;border:0;} .pm_div_reply_header_bg{background:rgb(249,249,249);border-radius:4px;padding:8px;margin-top:4px;border:0;} .pm_font_reply_header_title{color:rgba(0,0,0,0.8);font-family: HarmonyHeiTi-Medium;font-size: 12px;letter-spacing: 0px;line-height: 20px;} .pm_font_reply_header_content{color:rgba(0,0,0,0.6);font-family: HarmonyHeiTi;font-size: 12px;letter-spacing: 0px;line-height: 16px; } .pm_div_detail_mail_body{background:rgba(255,255,255,1);color:rgba(0,0,0,0.9);font-size:14px;font-family: HarmonyHeiTi;text-align: justify;line-height: 27px;} .pm_div_edit_mail_body{background:rgba(255,255,255,1);color:rgba(0,0,0,0.9);font-size:14px;font-family: HarmonyHeiTi;text-align: justify;line-height: 27px;} .pm_div_mail_signature_content{background:rgba(255,255,255,1);color:rgba(0,0,0,0.9);font-size:14px;font-family: HarmonyHeiTi;text-align: justify;padding-top:5px;padding-bottom:5px;} .pm_div_mail_signature_detail_content{background:rgba(255,255,255,1);color:rgba(0,0,0,0.9);font-size:16px;font-family: HarmonyHeiTi;text-align: justify;} a:link{color:#1764FF;}</style>",
                    "<style type=\"text/css\" name=\"hwPmStyle\"> pm_div_bg{background:rgba(32,34,36,1);margin:0;border:0;padding:0;} .pm_div_mark{background:rgba(32,34,36,1);color:rgba(255,255,255,0.6);font-family: HarmonyHeiTi;font-size: 12px;letter-spacing: 0.38px;line-height: 20px;padding-top:20px;border:0;} .pm_div_reply_header_bg{background:rgba(46,48,51,1);border-radius:4px;padding:8px;margin-top:4px;border:0;} .pm_font_reply_header_title{color:rgba(255,255,255,0.8);font-family: HarmonyHeiTi-Medium;font-size: 12px;letter-spacing: 0px;line-height: 20px;} .pm_font_reply_header_content{color:rgba(255,255,255,0.6);font-family: HarmonyHeiTi;font-size: 12px;letter-spacing: 0px;line-height: 16px;} .pm_div_detail_mail_body{background:rgba(32,34,36,1);color:rgba(255,255,255,0.9);font-size:14px;font-family: HarmonyHeiTi;text-align: justify;line-height: 27px;} .pm_div_edit_mail_body{background:rgba(32,34,36,1);color:rgba(255,255,255,0.9);font-size:14px;font-family: HarmonyHeiTi;text-align: justify;} .pm_div_mail_signature_content{background:rgba(32,34,36,1);color:rgba(255,255,255,0.9);font-size:14px;font-family: HarmonyHeiTi;text-align: justify;padding-top:5px;padding-bottom:5px;} .pm_div_mail_signature_detail_content{background:rgba(32,34,36,1);color:rgba(255,255,255,0.9);font-size:14px;font-family: HarmonyHeiTi;text-align: justify;} a:link{background:transparent !important;color:#1764FF !important;}</style>")
                    ;
        } else {
            return html.replace("<style type=\"text/css\" name=\"hwPmStyle\"> pm_div_bg{background:rgba(32,34,36,1);margin:0;border:0;padding:0;} .pm_div_mark{background:rgba(32,34,36,1);color:rgba(255,255,255,0.6);font-family: HarmonyHeiTi;font-size: 12px;letter-spacing: 0.38px;line-height: 20px;padding-top:20px;border:0;} .pm_div_reply_header_bg{background:rgba(46,48,51,1);border-radius:4px;padding:8px;margin-top:4px;border:0;} .pm_font_reply_header_title{color:rgba(255,255,255,0.8);font-family: HarmonyHeiTi-Medium;font-size: 12px;letter-spacing: 0px;line-height: 20px;} .pm_font_reply_header_content{color:rgba(255,255,255,0.6);font-family: HarmonyHeiTi;font-size: 12px;letter-spacing: 0px;line-height: 16px;} .pm_div_detail_mail_body{background:rgba(32,34,36,1);color:rgba(255,255,255,0.9);font-size:14px;font-family: HarmonyHeiTi;text-align: justify;line-height: 27px;} .pm_div_edit_mail_body{background:rgba(32,34,36,1);color:rgba(255,255,255,0.9);font-size:14px;font-family: HarmonyHeiTi;text-align: justify;} .pm_div_mail_signature_content{background:rgba(32,34,36,1);color:rgba(255,255,255,0.9);font-size:14px;font-family: HarmonyHeiTi;text-align: justify;padding-top:5px;padding-bottom:5px;} .pm_div_mail_signature_detail_content{background:rgba(32,34,36,1);color:rgba(255,255,255,0.9);font-size:14px;font-family: HarmonyHeiTi;text-align: justify;} a:link{background:transparent !important;color:#1764FF !important;}</style>",
                    "<style type=\"text/css\" name=\"hwPmStyle\">pm_div_bg{background:rgba(255,255,255,1);margin:0;border:0;padding:0;} .pm_div_mark{background:rgba(255,255,255,1);color:rgba(0,0,0,0.5);font-family: HarmonyHeiTi;font-size: 12px;letter-spacing: 0.38px;line-height: 20px;padding-top:20px;border:0;} .pm_div_reply_header_bg{background:rgb(249,249,249);border-radius:4px;padding:8px;margin-top:4px;border:0;} .pm_font_reply_header_title{color:rgba(0,0,0,0.8);font-family: HarmonyHeiTi-Medium;font-size: 12px;letter-spacing: 0px;line-height: 20px;} .pm_font_reply_header_content{color:rgba(0,0,0,0.6);font-family: HarmonyHeiTi;font-size: 12px;letter-spacing: 0px;line-height: 16px; } .pm_div_detail_mail_body{background:rgba(255,255,255,1);color:rgba(0,0,0,0.9);font-size:14px;font-family: HarmonyHeiTi;text-align: justify;line-height: 27px;} .pm_div_edit_mail_body{background:rgba(255,255,255,1);color:rgba(0,0,0,0.9);font-size:14px;font-family: HarmonyHeiTi;text-align: justify;line-height: 27px;} .pm_div_mail_signature_content{background:rgba(255,255,255,1);color:rgba(0,0,0,0.9);font-size:14px;font-family: HarmonyHeiTi;text-align: justify;padding-top:5px;padding-bottom:5px;} .pm_div_mail_signature_detail_content{background:rgba(255,255,255,1);color:rgba(0,0,0,0.9);font-size:16px;font-family: HarmonyHeiTi;text-align: justify;} a:link{color:#1764FF;}</style>");
        }
    }
    /**
     * In dark theme, replaces every copy of the current getPmStyle result with the light block.
     * Outside dark theme, or for null or empty html, the input is returned as is. Because
     * getPmStyle checks the theme before the direction, the block searched for here is the dark
     * one whatever the layout.
     */
    public static String restoreLightStyle(Context context, String html) {
        boolean darkTheme = UiUtil.isDarkTheme(context);
        if (!darkTheme) {
            return html;
        }
        if (TextUtils.isEmpty(html)) {
            return html;
        }
        boolean isRtl = LayoutDirectionUtils.isRtl(context);
        String originStyle = MailHtmlUtil.getPmStyle(context);
        return html.replace(originStyle,
                "<style type=\"text/css\" name=\"hwPmStyle\">pm_div_bg{background:rgba(255,255,255,1);margin:0;border:0;padding:0;} .pm_div_mark{background:rgba(255,255,255,1);color:rgba(0,0,0,0.5);font-family: HarmonyHeiTi;font-size: 12px;letter-spacing: 0.38px;line-height: 20px;padding-top:20px;border:0;} .pm_div_reply_header_bg{background:rgb(249,249,249);border-radius:4px;padding:8px;margin-top:4px;border:0;} .pm_font_reply_header_title{color:rgba(0,0,0,0.8);font-family: HarmonyHeiTi-Medium;font-size: 12px;letter-spacing: 0px;line-height: 20px;} .pm_font_reply_header_content{color:rgba(0,0,0,0.6);font-family: HarmonyHeiTi;font-size: 12px;letter-spacing: 0px;line-height: 16px; } .pm_div_detail_mail_body{background:rgba(255,255,255,1);color:rgba(0,0,0,0.9);font-size:14px;font-family: HarmonyHeiTi;text-align: justify;line-height: 27px;} .pm_div_edit_mail_body{background:rgba(255,255,255,1);color:rgba(0,0,0,0.9);font-size:14px;font-family: HarmonyHeiTi;text-align: justify;line-height: 27px;} .pm_div_mail_signature_content{background:rgba(255,255,255,1);color:rgba(0,0,0,0.9);font-size:14px;font-family: HarmonyHeiTi;text-align: justify;padding-top:5px;padding-bottom:5px;} .pm_div_mail_signature_detail_content{background:rgba(255,255,255,1);color:rgba(0,0,0,0.9);font-size:16px;font-family: HarmonyHeiTi;text-align: justify;} a:link{color:#1764FF;}</style>");
    }

    /**
     * Replaces the signature block in composed HTML. The edit div and signature div are sought
     * among the body's direct children or, when a background div sits there, among that div's
     * children. Without an edit div the input is returned unchanged.
     */
    public static String refreshSignature(String html, String signatures) {
        if(TextUtils.isEmpty(html)) {
            Logger3.error(TAG,"refreshSignature sourceHtml is empty.",true);
            return "";
        }
        Document document = Jsoup.parse(html);
        Element body = (Element)document.getElementsByTag("body").get(0);
        List<Node> children = body.childNodes();
        // Only the first background div among the body's children is used, and its children
        // replace the body's as the search list.
        Node pmBgDiv = MailHtmlUtil.findBackgroundDiv(children);
        if(pmBgDiv != null) {
            children = pmBgDiv.childNodes();
        }
        Element editDiv = null;
        Element signatureDiv = null;
        if(!StringUtils2.isEmpty(children)) {
            // Classes must match exactly. When several elements match, the last one in document
            // order is kept for each role.
            for(Node n: children) {
                if(!(n instanceof Element)) {
                    continue;
                }
                Element  node = (Element)n;
                if(!node.hasAttr("class")) {
                    continue;
                }
                if(PmStyle.CONTENT_EDIT_DIV.equals(node.attr("class"))) {
                    editDiv = node;
                }
                if(PmStyle.CONTENT_SIGNATURE_DIV.equals(node.attr("class"))) {
                    signatureDiv = node;
                }
            }
        }
        if(editDiv == null) {
            Logger3.error(TAG,"editElement is null",true);
            return html;
        }
        // Empty signatures means removal. With no signature div the original string is returned
        // without reparsing. Otherwise the div is removed, together with the element sibling
        // before it when that sibling is a <br>.
        if(TextUtils.isEmpty(signatures)) {
            if(signatureDiv == null) {
                Logger3.error(TAG,"signatures is empty, signatureElement is null",true);
                return html;
            } else {
                Logger3.error(TAG,"signatures is empty, signatureElement is not null",true);
                Element preSibling = signatureDiv.previousElementSibling();
                if("br".equals(preSibling.tagName())) {
                    preSibling.remove();
                }
                signatureDiv.remove();
            }
        } else {
            Logger3.error(TAG,"signatures is not null.",true);
            String newSignatures = MailHtmlUtil.buildSignatureHtml(signatures);
            if(signatureDiv != null) {
                Element preSibling = signatureDiv.previousElementSibling();
                String preName = preSibling.tagName();
                if("br".equals(preName)) {
                    preSibling.remove();
                }
                signatureDiv.remove();
            }
            // The new block goes right after the edit div, behind a <br>, as in buildComposeBody,
            // wherever the old block was.
            newSignatures = "<br>" + newSignatures;
            editDiv.after(newSignatures);
        }
        // The parsed document is serialised whole, so the result gains html, head and body
        // elements if the input lacked them.
        return document.toString();
    }

    /**
     * The html without the tags that mark translated sentences, keeping their text.
     */
    public static String stripTranslateTags(String html) {
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        // Unwrapping keeps each marker's children in place. Only the body's inner HTML is
        // returned, without the html and head wrapper that addTranslatePosTag's output carries.
        Document doc = Jsoup.parse(html);
        doc.select("hwtranslate, hwtranslatetag, HW_ICON_POS_TAG, HW_TR_NODE").unwrap();
        return doc.body().html();
    }

    /**
     * Parses html and runs applyDirectionToElement from the body, returning the whole serialised
     * document, or "" for null or empty input.
     */
    public static String applyDirectionToHtml(String html, String language) {
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        try {
            Document doc = Jsoup.parse(html);
            applyDirectionToElement(doc.body(), language);
            return doc.toString();
        } catch (Exception e) {
            // the original html is returned when it cannot be processed
        }
        return html;
    }
    /**
     * With no language, applyDirectionToElement takes the reply-header direction from the app's
     * configuration locale.
     */
    public static String applyDirectionDefault(String html){
        return  applyDirectionToHtml(html,null);
    }
    /**
     * In dark theme, renames the property background-color to color in every inline style, so
     * inline backgrounds disappear and their colour becomes the text colour. Outside dark theme,
     * or for empty input, html is returned unchanged; otherwise the whole reparsed document is
     * returned.
     */
    public static String clearBackgroundColorForDark(String html) {
        if (StringUtils2.isEmpty(html)) {
            return html;
        }
        if (!UiUtil.isDarkTheme(AppContextHolder.getInstance().getContext())) {
            return html;
        }
        Logger3.info(TAG, "clearBackgroundColorForDrak ", true);
        Document document = Jsoup.parse(html);
        // Only elements with a style attribute are visited, and empty style values are skipped.
        List<Element> listStyle = document.select("[style]");
        for(Element styleElement: listStyle) {
            if(ObjectUtils.isEmpty(styleElement.attributes().asList())) {
                continue;
            }
            if(styleElement.attributes().size()> 0) {
                String styleStr = styleElement.attr("style");
                if(StringUtils2.isEmpty(styleStr)) {
                    continue;
                }
                // "background-color: yellow" becomes "color: yellow". In
                // "background-color:#fff;color:#000" the later color:#000 still wins.
                String newStyles = styleStr.replaceAll("background-color","color");
                styleElement.attr("style", newStyles);
            }
        }

        return document.outerHtml();
    }

    /**
     * Overwrites the inline style of the first element naming the detail class with theme colours
     * and fixed text settings. Content is returned unchanged unless it contains a literal "<body>"
     * and the detail class name.
     */
    public static String fixDetailBackground(Context context, String content) {
        if ( StringUtils2.isEmpty(content) || !content.contains("<body>") || !content.contains(PmStyle.DETAIL_ORIGIN_DIV)) {
            return content;
        }
        // In light theme the finished value reads "background: rgb(255, 255, 255); color: rgba(0,
        // 0, 0, 0.9);" followed by the fixed font family, text-align: justify and line-height:
        // 27px.
        StringBuilder newAttrString = new StringBuilder("background: rgb");
        if (UiUtil.isDarkTheme(context)) {
            newAttrString.append("(32, 34, 36); color: rgba(255, 255, 255, 0.9);");
        } else {
            newAttrString.append("(255, 255, 255); color: rgba(0, 0, 0, 0.9);");
        }
        newAttrString.append(" font-family: HarmonyHeiTi; text-align: justify; line-height: 27px;");

        try {
            // The style attribute must come after the class name and before the next ">", that is,
            // later in the same tag. A style written before the class, or no style at all, leaves
            // content unchanged.
            int dIndex = content.indexOf(PmStyle.DETAIL_ORIGIN_DIV);
            int endDivIndex = content.indexOf(">", dIndex);
            int index = content.indexOf("style=", dIndex);
            if (index < 0 || index > endDivIndex) {
                return content;
            }
            // Assumes a double-quoted value: start skips the 7 characters of style=" and the old
            // value runs to the next double quote. For style="color:red", exactly "color:red" is
            // replaced.
            int start = index + "style=\"".length();
            String oldStyle = content.substring(start, content.indexOf("\"", start));
            content = content.substring(0, start) + newAttrString + content.substring(start + oldStyle.length());
        } catch (Exception e) {
            Logger3.error(TAG, "Exception " + e.getMessage(), true);
        }

        return content;
    }

    /**
     * Prepares embedded HTML for re-wrapping. In dark theme inline background colours are turned
     * into text colours; a failure there is logged and the input is used as it was. Then the first
     * hwPmStyle style element is removed.
     */
    public static String cleanHtmlStyle(String htmlStr) {
        try {
            htmlStr = clearBackgroundColorForDark(htmlStr);
        } catch (Exception e) {
            Logger3.error(TAG,"clearStyle Exception " + e.getMessage(),true);
        }
        // Passing "" deletes the block. A null input always ends here as "".
        String ret= MailHtmlUtil.replacePmStyle(htmlStr,"");
        return ret;
    }

    /**
     * Like buildDetailHtml, but without fixDetailBackground and with getDarkPmStyle's
     * grey-background rules in the head. adsTrack again goes after </body>.
     */
    public static String buildDarkDetailHtml(Context context, String content, String adsTrack) {
        StringBuilder stringBuilder = new StringBuilder();
        content = MailHtmlUtil.cleanHtmlStyle(content);
        content = MailHtmlUtil.toDetailStyle(content);
        stringBuilder.append("<html><head><meta name=\"viewport\" " + "content=\"width=device-width\"> <style>img{max-width: " + "100%; width:auto; height:auto;}</style>");
        stringBuilder.append(MailHtmlUtil.getDarkPmStyle(context));
        stringBuilder.append("</head>");
        stringBuilder.append("<body>");
        stringBuilder.append(content);
        stringBuilder.append("</body>");
        stringBuilder.append(adsTrack);
        stringBuilder.append("</html>");
        return stringBuilder.toString();
    }
}
