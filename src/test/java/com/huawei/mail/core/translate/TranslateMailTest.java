/*
 * Checks mail translation in the detail screen and in compose, where translated text carries a
 * bracketed target-language prefix such as "[en] " or "[fr] ". setUp delivers one HTML mail in
 * Cyrillic to a GreenMail account and syncs INBOX so the detail test can open it. tearDown stops
 * the server. Robolectric renders no pages, so the helpers report page loads by calling the
 * WebView clients' onPageFinished and URL callbacks themselves. Translation runs asynchronously,
 * so every check polls with Screens.await.
 */
package com.huawei.mail.core.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.huawei.mail.core.WriteMailActivity;
import com.huawei.mail.core.compose.view.RichEditor;
import com.huawei.mail.core.detail.view.EmailDetailActivity;
import com.huawei.mail.core.view.HWTranslateWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import unnamed.GreenMailAccount;
import unnamed.MailTestRunner;
import unnamed.ManagerProvider;
import unnamed.Message2;
import unnamed.R;
import unnamed.Screens;
import unnamed.TranslateSession;
import unnamed.TranslateSessionCache;
import unnamed.TranslateUtil;

/**
 * Translating mail in the detail and compose screens, with the ML kit's stand-in (it marks the text "[fr] ...").
 */
@RunWith(MailTestRunner.class)
@Config(application = Application.class)
public class TranslateMailTest {
    private GreenMailAccount account;

    @Before
    public void setUp() throws Exception {
        account = new GreenMailAccount();
        jakarta.mail.internet.MimeMessage mail = account.newMessage();
        mail.setFrom("Ivan <ivan@example.org>");
        mail.setSubject("Отчёт", "UTF-8");
        mail.setText("<p>Цифры растут.</p>", "UTF-8", "html");
        // The subject and HTML body are set as UTF-8, so the synced copy keeps the Cyrillic text
        // that the checks search for.
        account.deliver(mail);
        account.sync("INBOX");
    }

    @After
    public void tearDown() {
        account.stop();
    }

    @Test
    public void translatesTheBodyIntoTheChosenLanguageAndBack() throws Exception {
        Message2 message = account.messages("INBOX").get(0);
        EmailDetailActivity activity = open(message);
        assertTrue("translate bar", Screens.await(() -> shown(activity, R.id.rl_detail_translate_dialog_entrance)));
        // The stored row records "ru" as the detected content language, which is what makes the
        // translate bar appear.
        assertEquals("ru", Screens.onDb(() -> ManagerProvider.getSecondaryManager()
                .getAccountDbManager(account.address).getContactStore().getMessageById(message.rowId)).contentLanguage);

        activity.findViewById(R.id.rl_detail_translate_dialog_entrance).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue("English", Screens.await(() -> Screens.html(activity).contains("[en] Цифры растут.")));

        activity.findViewById(R.id.ll_detail_translate_dialog_language).performClick();
        ShadowLooper.idleMainLooper();
        // The language menu opens as a popup window, and its first ListView holds the language
        // rows.
        ListView menu = (ListView) Screens.views(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .stream().filter(v -> v instanceof ListView).findFirst().get();
        // Clicks the row labelled French, passing the row view that the adapter builds for that
        // position.
        int french = Screens.indexOf(menu, "French");
        menu.performItemClick(menu.getAdapter().getView(french, null, menu), french, french);
        assertTrue("French", Screens.await(() -> Screens.html(activity).contains("[fr] Цифры растут.")));
        // The subject is translated as well. All texts in the window are searched, and their dump
        // is the failure message.
        assertTrue(Screens.texts(activity.getWindow().getDecorView()).toString(), Screens.texts(activity.getWindow().getDecorView()).contains("[fr] Отчёт"));

        activity.findViewById(R.id.text_detail_translate_dialog_language_show_original).performClick();
        // Showing the original restores the body with no "[fr]" prefix left anywhere in it.
        assertTrue("original", Screens.await(() -> Screens.html(activity).contains("Цифры растут.") && !Screens.html(activity).contains("[fr]")));
        assertTrue(Screens.texts(activity.getWindow().getDecorView()).toString(), Screens.texts(activity.getWindow().getDecorView()).contains("Отчёт"));
    }

    @Test
    public void anUnsupportedLanguageFailsTheTranslationInCompose() throws Exception {
        // The target is set to a language for which the translation fails. A failure toast follows
        // and the panel stays hidden.
        TranslateUtil.getInstance().setTargetLanguage("th");
        WriteMailActivity compose = compose("Привет", "<p>Как дела?</p>");
        translate(compose);
        assertTrue("failure shown", Screens.await(() ->
                compose.getString(R.string.petal_mail_translation_failed_try_again_later).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, compose.findViewById(R.id.hw_translate_view).getVisibility());
    }

    @Test
    public void comparisonReplacesTheComposedMailWithItsTranslation() throws Exception {
        WriteMailActivity compose = compose("Привет", "<p>Как дела?</p>");
        translate(compose);
        assertTrue("panel", Screens.await(() -> panelHtml(compose).contains("[en] Как дела?")));

        compose.findViewById(R.id.translate_sentence_by_sentence_comparison).performClick();
        // The comparison screen is started for a result, and the test builds it from the recorded
        // intent.
        Intent started = shadowOf(compose).getNextStartedActivityForResult().intent;
        TranslateComparisonActivity comparison = Robolectric.buildActivity(TranslateComparisonActivity.class, started).setup().get();
        RichEditor sideBySide = ready(comparison.findViewById(R.id.et_content));
        // The original and its translation, sentence by sentence.
        assertTrue("side by side", Screens.await(() -> editorHtml(sideBySide).split("Как дела\\?", -1).length == 3
                && editorHtml(sideBySide).contains("[en] Как дела?")));

        comparison.findViewById(R.id.nav_txt_replace_or_copy).performClick();
        // Replacing finishes the comparison screen and sets its result.
        assertTrue("replaced", Screens.await(comparison::isFinishing));
        Intent result = shadowOf(comparison).getResultIntent();
        // The result carries only a session id. The translated body is read from the session cache
        // and must have no leftover hw_tr_node markup.
        String body = ((TranslateSession) TranslateSessionCache.getInstance().get(result.getStringExtra("sessionId"))).getContent();
        assertTrue(body, body.contains("[en] Как дела?") && !body.contains("<hw_tr_node"));
        // Handing the result back to compose replaces its subject with the translated one.
        shadowOf(compose).receiveResult(started, shadowOf(comparison).getResultCode(), result);
        ShadowLooper.idleMainLooper();
        assertEquals("[en] Привет", ((EditText) compose.findViewById(R.id.et_topic)).getText().toString());
    }

    @Test
    public void aMailWithoutSubjectWhoseBodyHasACommentBeforeItsTextIsTranslated() throws Exception {
        // Pasted text keeps the clipboard's fragment comments.
        WriteMailActivity compose = compose("", "<div><!--StartFragment--><p>Как дела?</p><!--EndFragment--></div>");
        translate(compose);
        assertTrue("panel", Screens.await(() -> panelHtml(compose).contains("[en] Как дела?")));
    }

    /** The compose screen with its editor page loaded (as the WebView reports it on a device) and the mail written. */
    private static WriteMailActivity compose(String subject, String html) {
        // A fresh compose screen with no extras, so it starts with no account or reply data.
        WriteMailActivity activity = Robolectric.buildActivity(WriteMailActivity.class, new Intent()).setup().get();
        RichEditor body = ready(activity.findViewById(R.id.et_content));
        ((EditText) activity.findViewById(R.id.et_topic)).setText(subject);
        shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "re-callback://" + Uri.encode(html));
        return activity;
    }

    private static RichEditor ready(RichEditor editor) {
        // Reporting the last loaded URL as finished tells the editor that its page is ready.
        // Idling runs what that posts.
        shadowOf(editor).getWebViewClient().onPageFinished(editor, shadowOf(editor).getLastLoadedUrl());
        ShadowLooper.idleMainLooper();
        return editor;
    }

    /** The toolbar's translate button, the first-use consent, then the panel's page reports ready. */
    private static void translate(WriteMailActivity activity) {
        // Finds the translate button by its content description and takes the first view that
        // matches.
        Screens.views(activity.getWindow().getDecorView()).stream().filter(v -> activity.getString(R.string.petal_mail_translate_mail)
                .contentEquals(String.valueOf(v.getContentDescription()))).findFirst().get().performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        HWTranslateWebView panel = activity.findViewById(R.id.wv_content);
        // The panel reports readiness through its own pageClient field, so that client is called
        // directly.
        panel.pageClient.onPageFinished(panel, "about:blank");
    }

    private static String panelHtml(WriteMailActivity activity) {
        HWTranslateWebView panel = activity.findViewById(R.id.wv_content);
        // Returns "" until the panel has been given HTML, so polling with contains never fails on
        // null.
        return shadowOf(panel).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(panel).getLastLoadDataWithBaseURL().data;
    }

    /** The HTML the editor page was last given. */
    private static String editorHtml(RichEditor editor) {
        // The editor receives its HTML URL-encoded inside JavaScript, so decoding the last call
        // exposes it. String.valueOf turns a missing call into "null".
        return URLDecoder.decode(String.valueOf(shadowOf(editor).getLastEvaluatedJavascript()), StandardCharsets.UTF_8);
    }

    private static EmailDetailActivity open(Message2 message) throws Exception {
        Intent intent = new Intent();
        // The uid, row id and folder locate the message. The folder name is also given as the mail
        // type.
        intent.putExtra("MESSAGE_ACTION_UID_KEY", message.uid);
        intent.putExtra("MESSAGE_ACTION_ROW_ID_KEY", message.rowId);
        intent.putExtra("MESSAGE_ACTION_FOLDER_NAME_KEY", message.folder);
        intent.putExtra("EMAIL_TYPE", message.folder);
        EmailDetailActivity activity = Robolectric.buildActivity(EmailDetailActivity.class, intent).setup().get();
        // Waits until the synced body is on screen before reporting any page as finished.
        assertTrue("body shown", Screens.await(() -> Screens.html(activity).contains("Цифры растут.")));
        // What the WebView engine reports once the page has rendered (Robolectric renders nothing).
        for (View view : Screens.views(activity.getWindow().getDecorView())) {
            // Only WebViews that were given data are reported as finished, so empty ones stay
            // unloaded.
            if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
                shadowOf((WebView) view).getWebViewClient().onPageFinished((WebView) view, "about:blank");
            }
        }
        return activity;
    }

    private static boolean shown(EmailDetailActivity activity, int id) {
        View view = activity.findViewById(id);
        // isShown is true only when the view and all its ancestors are visible and attached to a
        // window, so a missing id also counts as not shown.
        return view != null && view.isShown();
    }
}
