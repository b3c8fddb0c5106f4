package com.huawei.mail.core.detail.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import unnamed.GreenMailAccount;
import unnamed.MailTestRunner;
import unnamed.Message2;
import unnamed.Screens;

/**
 * The detail screen on a mail synced from a real IMAP server (GreenMail).
 */
@RunWith(MailTestRunner.class)
@Config(application = Application.class)
public class EmailDetailActivityTest {
    private GreenMailAccount account;

    @Before
    public void setUp() throws Exception {
        account = new GreenMailAccount();
        jakarta.mail.internet.MimeMessage mail = account.newMessage();
        mail.setFrom("Alice <alice@example.org>");
        mail.setSubject("Quarterly report");
        MimeBodyPart body = new MimeBodyPart();
        body.setText("<p>Numbers are up.</p>", "UTF-8", "html");
        MimeBodyPart file = new MimeBodyPart();
        file.setContent("a,b\n1,2\n", "text/csv");
        file.setFileName("report.csv");
        mail.setContent(new MimeMultipart(body, file));
        account.deliver(mail);
        account.sync("INBOX");
    }

    @After
    public void tearDown() {
        account.stop();
    }

    private ActivityController<EmailDetailActivity> open(Message2 message) {
        Intent intent = new Intent();
        intent.putExtra("MESSAGE_ACTION_UID_KEY", message.uid);
        intent.putExtra("MESSAGE_ACTION_ROW_ID_KEY", message.rowId);
        intent.putExtra("MESSAGE_ACTION_FOLDER_NAME_KEY", message.folder);
        intent.putExtra("EMAIL_TYPE", message.folder);
        return Robolectric.buildActivity(EmailDetailActivity.class, intent).setup();
    }

    @Test
    public void syncedMailShowsHeaderBodyAndAttachment() throws Exception {
        Message2 message = account.messages("INBOX").get(0);
        EmailDetailActivity activity = open(message).get();

        boolean shown = Screens.await(() -> Screens.html(activity).contains("Numbers are up."));
        assertTrue("body shown: " + Screens.html(activity), shown);
        pageFinished(activity);
        List<String> texts = Screens.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Quarterly report"));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("Alice")));
        assertTrue("attachment listed", Screens.await(() -> Screens.texts(activity.getWindow().getDecorView())
                .stream().anyMatch(t -> t.contains("report.csv"))));

        // A tap on the attachment (storage granted, space free) downloads it and hands it to a viewer.
        ShadowStatFs.registerStats(unnamed.FileUtil.getDownloadPath(), 1000, 1000, 1000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        ListView list = (ListView) Screens.views(activity.getWindow().getDecorView()).stream()
                .filter(v -> v instanceof ListView && ((ListView) v).getAdapter() instanceof EmailDetailAttachmentAdapter)
                .findFirst().get();
        list.getAdapter().getView(0, null, list).findViewById(unnamed.R.id.file_info_container).performClick();
        // On mobile data (Robolectric's network) the download waits for the user's yes.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] viewer = new Intent[1];
        assertTrue("viewer opened", Screens.await(() ->
                (viewer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_VIEW, viewer[0].getAction());
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(viewer[0].getData())) {
            assertEquals("a,b\n1,2", new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("\r", "").trim());
        }
    }

    @Test
    public void mailMovedThenDeletedFromTheDetailOnTheServer() throws Exception {
        EmailDetailActivity inbox = open(account.messages("INBOX").get(0)).get();
        assertTrue(Screens.await(() -> Screens.html(inbox).contains("Numbers are up.")));
        inbox.findViewById(unnamed.R.id.iv_detail_more).performClick();
        ShadowLooper.idleMainLooper();
        ListView menu = (ListView) Screens.views(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).stream()
                .filter(v -> v instanceof ListView).findFirst().get();
        int moveTo = Screens.indexOf(menu, inbox.getString(unnamed.R.string.petal_mail_move_to));
        menu.performItemClick(menu.getAdapter().getView(moveTo, null, menu), moveTo, moveTo);
        ShadowLooper.idleMainLooper();
        View projects = Screens.views(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView()).stream()
                .filter(v -> v instanceof TextView && "Projects".contentEquals(((TextView) v).getText())).findFirst().get();
        ((View) projects.getParent()).performClick();
        assertTrue("moved on the server", Screens.await(() -> serverSubjects("Projects").contains("Quarterly report")
                && serverSubjects("INBOX").isEmpty()));

        EmailDetailActivity moved = open(account.messages("Custom:Projects").get(0)).get();
        moved.findViewById(unnamed.R.id.iv_detail_delete).performClick();
        assertTrue("in the server's trash", Screens.await(() -> serverSubjects("Trash").contains("Quarterly report")
                && serverSubjects("Projects").isEmpty()));
    }

    private List<String> serverSubjects(String folder) {
        try {
            return account.serverSubjects(folder);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private boolean isRead(long rowId) {
        try {
            return Screens.onDb(() -> unnamed.ManagerProvider.getSecondaryManager()
                    .getAccountDbManager(account.address).getContactStore().getMessageById(rowId)).read;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** What the WebView engine reports once the page has rendered (Robolectric renders nothing). */
    private static void pageFinished(EmailDetailActivity activity) throws InterruptedException {
        for (View view : Screens.views(activity.getWindow().getDecorView())) {
            if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
                WebView web = (WebView) view;
                shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
            }
        }
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }
}
