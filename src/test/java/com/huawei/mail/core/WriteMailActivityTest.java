/*
 * Robolectric tests drive the mail editor end to end against a GreenMail account that is built in
 * setUp and stopped in tearDown. They cover a send with an attachment reaching the server, a send
 * stopped by a dialog, a draft saved on back and then reopened, a mailto link routed through
 * PushActivity, and a forwarded mail whose picture names an app file. The open helper starts the
 * editor and reports its page as loaded. The write helper fills the recipient and subject and
 * replays the page's body callback, and attach drives the toolbar's file picker. Work that
 * finishes after a tap is polled for through Screens.await and Screens.waitFor.
 */
package com.huawei.mail.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.widget.EditText;


import cloudserver.CloudServer;

import com.huawei.mail.core.compose.view.RichEditor;
import com.huawei.mail.core.detail.view.EmailDetailActivity;

import com.icegreen.greenmail.util.GreenMailUtil;

import jakarta.mail.BodyPart;
import jakarta.mail.Message;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import com.huawei.mail.core.push.PushActivity;

import unnamed.GreenMailAccount;
import unnamed.Screens;
import unnamed.SysSettingStore;
import unnamed.MailAction;
import unnamed.MailSourceWay;
import unnamed.Message2;
import unnamed.MailTestRunner;
import unnamed.PluralsRes;
import unnamed.StringIds;
import unnamed.R;

/**
 * Writing mails against a real SMTP/IMAP server (GreenMail).
 */
@RunWith(MailTestRunner.class)
@Config(application = Application.class)
public class WriteMailActivityTest {
    private GreenMailAccount account;

    @Before
    public void setUp() throws Exception {
        // Built again before every test and stopped after it, so each test talks to its own
        // account.
        account = new GreenMailAccount();
        account.sync("INBOX");
    }

    @After
    public void tearDown() {
        // Stops the account after each test; the next test's setUp builds another one.
        account.stop();
    }

    /** Opens the editor; its page (rich_editor.html) reports loaded, as the WebView does on a device. */
    private static WriteMailActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume, so the views found below
        // already exist.
        WriteMailActivity activity = Robolectric.buildActivity(WriteMailActivity.class, intent).setup().get();
        RichEditor body = activity.findViewById(R.id.et_content);
        // Robolectric renders no page, so the editor's registered WebView client is called by hand
        // with the last URL it was asked to load, as an engine would once rendering ended.
        shadowOf(body).getWebViewClient().onPageFinished(body, shadowOf(body).getLastLoadedUrl());
        // Runs what onPageFinished posted to the main thread before the test goes on.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void write(WriteMailActivity activity, String to, String subject, String html) {
        EditText toField = activity.findViewById(R.id.recipient_contact_view);
        toField.setText(to);
        ((EditText) activity.findViewById(R.id.et_topic)).setText(subject);
        // What the editor page reports on each input (re-callback:// + the body's HTML).
        RichEditor body = activity.findViewById(R.id.et_content);
        // Uri.encode keeps the HTML markup inside one URL, for example "<p>" becomes "%3Cp%3E", so
        // the editor receives the same body callback its page would send on input.
        shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "re-callback://" + Uri.encode(html));
    }

    /**
     * One delivered message must carry the subject, the TO address, the account as sender, the
     * body text and, as its last part, the attached file.
     */
    @Test
    public void writtenMailIsSentToTheServer() throws Exception {
        WriteMailActivity activity = open(new Intent());
        write(activity, "bob@example.org", "Lunch", "<p>See you at noon</p>");
        attach(activity, "agenda.txt", "1. soup");
        activity.findViewById(R.id.write_mail_send_btn).performClick();

        // The send completes later, so the server's received count is polled rather than read at
        // once.
        assertTrue("delivered", Screens.await(() -> account.server.getReceivedMessages().length == 1));
        MimeMessage sent = account.server.getReceivedMessages()[0];
        assertEquals("Lunch", sent.getSubject());
        assertEquals("bob@example.org", ((InternetAddress) sent.getRecipients(Message.RecipientType.TO)[0]).getAddress());
        assertTrue(sent.getFrom()[0].toString().contains(account.address));
        // With an attachment the content is multipart; a mail without one would fail this cast.
        MimeMultipart parts = (MimeMultipart) sent.getContent();
        assertTrue(GreenMailUtil.getBody(sent).contains("See you at noon"));
        // The attachment is taken as the last part, after the body part or parts.
        BodyPart file = parts.getBodyPart(parts.getCount() - 1);
        assertEquals("agenda.txt", file.getFileName());
        // trim drops any line break the transfer adds around the file's text.
        assertEquals("1. soup", GreenMailUtil.getBody(file).trim());
    }

    /** A vendor mailbox that the server froze, then limits: each send stops at its dialog, the mail unsent. */
    @Test
    public void frozenOrLimitedMailboxStopsTheSend() throws Exception {
        CloudServer server = CloudServer.start(RuntimeEnvironment.getApplication());
        // nanoTime gives a user id that no earlier test has used on the cloud server.
        String user = "u" + System.nanoTime();
        server.user(user).frozenFrom = System.currentTimeMillis();
        // Frozen from now for one day: 86,400,000 ms is 24 × 60 × 60 × 1000.
        server.user(user).frozenUntil = server.user(user).frozenFrom + 86400000L;
        Screens.signIn(user, "pat@petal.test");
        WriteMailActivity activity = open(new Intent());
        write(activity, "bob@example.org", "Lunch", "<p>See you at noon</p>");
        activity.findViewById(R.id.write_mail_send_btn).performClick();
        // The first tap must end at the frozen-account dialog, its text filled with the signed-in
        // address.
        AlertDialog frozen = shownDialog();
        assertEquals(activity.getString(StringIds.multi_account_frozen, "pat@petal.test"),
                shadowOf(frozen).getMessage().toString());
        // Dismissed so that shownDialog next waits for a new showing dialog, not this one.
        frozen.dismiss();

        // With the tip set, the second tap must end at the send-limit dialog instead.
        server.user(user).mailboxTip = "2";
        // the user taps again later than the editor's guard against a double tap (800 ms)
        Thread.sleep(800);
        activity.findViewById(R.id.write_mail_send_btn).performClick();
        // getQuantityString with quantity 1 and the single format argument 1 picks and fills the
        // singular form.
        assertEquals(activity.getResources().getQuantityString(PluralsRes.mail_inbox_send_limited, 1, 1),
                shadowOf(shownDialog()).getMessage().toString());
        // The editor stays open after the dialogs, its mail unsent.
        assertFalse(activity.isFinishing());
    }

    /**
     * Polls until the latest alert dialog exists and is showing. The one-slot array lets the
     * lambda hand that dialog out, and the isShowing check skips a dialog that was dismissed but
     * is still the latest.
     */
    private static AlertDialog shownDialog() {
        AlertDialog[] shown = new AlertDialog[1];
        Screens.waitFor(() -> (shown[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && shown[0].isShowing());
        return shown[0];
    }

    /**
     * Leaving by back stores the draft both in the app's Drafts and on the server, and its uid,
     * row id and folder reopen it with subject, recipient and body.
     */
    @Test
    public void draftSavedOnBackReopensInTheEditor() throws Exception {
        WriteMailActivity activity = open(new Intent());
        write(activity, "carol@example.org", "Plan", "<p>Step one</p>");
        activity.findViewById(R.id.write_mail_back_btn).performClick();
        // The local list and the server folder are both polled, since the save and its upload
        // finish after the tap.
        assertTrue("draft stored", Screens.await(() -> drafts().size() == 1));
        assertTrue("draft on the server", Screens.await(() -> serverSubjects("Drafts").contains("Plan")));

        Message2 draft = drafts().get(0);
        // Uid, row id and folder identify the saved draft; the other extras set the action the
        // editor opens in.
        Intent reopen = new Intent();
        reopen.putExtra("MESSAGE_ACTION_UID_KEY", draft.uid);
        reopen.putExtra("MESSAGE_ACTION_ROW_ID_KEY", draft.rowId);
        reopen.putExtra("MESSAGE_ACTION_FOLDER_NAME_KEY", draft.folder);
        reopen.putExtra("MESSAGE_ACTION_TYPE_KEY", MailAction.DRAFT);
        reopen.putExtra("MESSAGE_ACTION_WAY_KEY", MailSourceWay.FROM_DRAFT);
        reopen.putExtra("activity_flag_key", 1);
        reopen.putExtra("reedit_drafts_mail", true);
        WriteMailActivity editor = open(reopen);
        // The draft is read into the fields after the editor opens, so the subject is awaited
        // before the recipient and body are checked.
        assertTrue("draft loaded", Screens.await(() ->
                "Plan".contentEquals(((EditText) editor.findViewById(R.id.et_topic)).getText())));
        assertTrue(((EditText) editor.findViewById(R.id.recipient_contact_view)).getText().toString().contains("carol"));
        assertTrue(((RichEditor) editor.findViewById(R.id.et_content)).getHtml().contains("Step one"));
    }

    @Test
    public void mailtoLinkOpensTheEditorWithTheRecipient() throws Exception {
        // The agreement is marked signed before PushActivity is built from the link.
        SysSettingStore.getInstance().setSignedRomAgreement();
        // %0A is an encoded line feed, so the body arrives as two lines, "one" and "two".
        Intent mailto = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:dave@example.org?subject=Hello&body=one%0Atwo"));
        mailto.setClassName(RuntimeEnvironment.getApplication(), PushActivity.class.getName());
        PushActivity entry = Robolectric.buildActivity(PushActivity.class, mailto).setup().get();
        // PushActivity passes the mailto on by starting the editor and then finishing itself.
        Intent compose = shadowOf(entry).getNextStartedActivity();
        assertEquals(WriteMailActivity.class.getName(), compose.getComponent().getClassName());
        assertTrue(entry.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        WriteMailActivity editor = open(compose);
        // The recipient is filled after opening, so it is polled; the subject is then read
        // directly.
        assertTrue("recipient filled", Screens.await(() -> ((EditText) editor.findViewById(
                R.id.recipient_contact_view)).getText().toString().contains("dave")));
        assertEquals("Hello", ((EditText) editor.findViewById(R.id.et_topic)).getText().toString());
        // each body line in its own closed span; a body with no web address still ends in the break pair
        assertTrue(((RichEditor) editor.findViewById(R.id.et_content)).getHtml().contains(
                "<div class='pm_div_edit_mail_body'><span>one</span><br><span>two</span><br><br><br><br></div>"));
    }

    /** A received mail naming an app file outside the mails' pictures, forwarded: the editor does not show the file. */
    @Test
    public void forwardedMailNamingAnAppFileDoesNotShowIt() throws Exception {
        // A file in the app's private files directory, holding a few arbitrary bytes.
        File kept = new File(RuntimeEnvironment.getApplication().getFilesDir(), "scan.png");
        Files.write(kept.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        // The picture URL names that file by its absolute path after the https host prefix.
        String picture = "https://petalmail.localhost/" + kept.getPath();
        MimeMessage scan = account.newMessage();
        scan.setFrom("Bob <bob@example.org>");
        scan.setSubject("Scan");
        scan.setText("<p>The scan.</p><img src=\"" + picture + "\">", "UTF-8", "html");
        // Delivered and then synced, so the app's database holds the mail before the detail screen
        // opens it.
        account.deliver(scan);
        account.sync("INBOX");

        // the mail is tapped in the inbox, and its detail's forward button opens the editor
        Message2 mail = account.messages("INBOX").get(0);
        // Uid, row id and folder identify the synced mail; EMAIL_TYPE is also given the folder
        // name.
        Intent tapped = new Intent().putExtra("MESSAGE_ACTION_UID_KEY", mail.uid)
                .putExtra("MESSAGE_ACTION_ROW_ID_KEY", mail.rowId)
                .putExtra("MESSAGE_ACTION_FOLDER_NAME_KEY", mail.folder).putExtra("EMAIL_TYPE", mail.folder);
        EmailDetailActivity detail = Robolectric.buildActivity(EmailDetailActivity.class, tapped).setup().get();
        // The detail must show the body before its forward button is tapped.
        assertTrue(Screens.await(() -> Screens.html(detail).contains("The scan.")));
        Screens.tap(detail.findViewById(R.id.iv_detail_transpond));
        WriteMailActivity editor = open(shadowOf(detail).getNextStartedActivity());
        RichEditor body = editor.findViewById(R.id.et_content);
        // String.valueOf turns a body not yet loaded (null) into "null", so the poll keeps waiting
        // instead of throwing.
        assertTrue(Screens.await(() -> String.valueOf(body.getHtml()).contains(picture)));
        // what the editor's page gets when it asks for the picture
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(picture));
        // A null response means the editor's client serves nothing for that file, so its bytes
        // never reach the page.
        assertNull(shadowOf(body).getWebViewClient().shouldInterceptRequest(body, request));
    }

    /**
     * Checked exceptions from the account become AssertionErrors, so the call fits inside
     * Screens.await lambdas.
     */
    private java.util.List<Message2> drafts() {
        try {
            return account.messages("Drafts");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The toolbar's attachment button, then the file picked in the system picker (storage granted). */
    private static void attach(WriteMailActivity activity, String name, String content) throws Exception {
        // Written to the activity's cache directory; its file Uri is what the picker hands back
        // below.
        File file = new File(activity.getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        // The toolbar's first child is taken as the attachment button.
        Screens.tap(((ViewGroup) activity.findViewById(R.id.write_mail_baseline_toobar)).getChildAt(0));
        // Idling for 200 ms runs the tap's delayed work, which starts the picker.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        Uri picked = Uri.fromFile(file);
        // receiveResult delivers RESULT_OK with the file's Uri to the editor, as if the picker had
        // returned it.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        // Runs what the result handling posted, so the attachment is in place before any send.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Same wrapping as drafts, for the subjects of a folder on the server.
     */
    private java.util.List<String> serverSubjects(String folder) {
        try {
            return account.serverSubjects(folder);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
