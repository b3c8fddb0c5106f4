/*
 * Runs the periodic fetch end to end against an in-process GreenMail server on dynamic SMTP and
 * IMAP ports. The test delivers one mail and adds the account pointing at the server. It starts
 * the home screen so the alarm gets armed, and waits for the first sync to store that mail. It
 * then delivers a second mail, fires the alarm and starts the service that the broadcast
 * requested. Finally it checks the new-mail notification and the detail screen that tapping it
 * opens. The server is created inside the test and stopped in tearDown.
 */
package com.huawei.mail.core.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.huawei.mail.core.detail.view.EmailDetailActivity;
import com.huawei.mail.core.home.MailHomeActivity;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.Flags;
import jakarta.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import unnamed.AddAccountUtil;
import unnamed.MailFolder;
import unnamed.MailTestRunner;
import unnamed.ManagerProvider;
import unnamed.Screens;
import unnamed.SecurityType;

/**
 * The timed fetch as the app runs it: home arms the alarm, the alarm's broadcast starts the fetch
 * service, a new INBOX mail on the server is stored and notified, and its notification opens it.
 */
@RunWith(MailTestRunner.class)
public class TimedFetchTest {
    private static final String ADDRESS = "carl@example.com";

    /**
     * The test reads the shadows of this application's alarm, notification and service records.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private GreenMail mail;

    @After
    public void tearDown() {
        mail.stop();
    }

    @Test
    public void alarmFetchesNewMailNotifiesItAndTheClickOpensIt() throws Exception {
        // Dynamic ports avoid clashes with other servers on the fixed test ports. The same server
        // serves both SMTP and IMAP.
        mail = new GreenMail(ServerSetup.dynamicPort(ServerSetupTest.SMTP_IMAP));
        mail.start();
        GreenMailUser user = mail.setUser(ADDRESS, ADDRESS, "secret");
        // This first mail exists before the account is added, so the initial sync stores it
        // without it becoming the notified mail.
        deliver(user, "Hello");
        AddAccountUtil.addAccount(ADDRESS, "secret", server(mail.getImap().getPort()), server(mail.getSmtp().getPort()),
            null);
        // Building home is what arms the fetch alarm. Nothing else in the test schedules it.
        Robolectric.buildActivity(MailHomeActivity.class).setup();

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        Screens.waitFor(() -> {
            // Each poll advances the main looper clock by 61 seconds, so delayed work that home
            // posts gets to run. Polling stops once an alarm is pending.
            ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
            return alarms.peekNextScheduledAlarm() != null;
        });
        // The first sync must have stored "Hello" before the next delivery, so that "News" is the
        // only mail that is new when the alarm fires.
        Screens.waitFor(() -> ManagerProvider.getSecondaryManager().getAccountDbManager(ADDRESS).getContactStore()
            .getMessageSummaries("INBOX").size() == 1);
        // mail dates have whole seconds, and a mail dated before the account was added is not notified
        Thread.sleep(1000);
        deliver(user, "News");

        // Firing the alarm sends its broadcast. Idling lets the receiver run, and Robolectric only
        // records the service start rather than running it.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        Intent fetch = shadowOf(app).getNextStartedService();
        assertEquals(FetchMailService.class.getName(), fetch.getComponent().getClassName());
        // The service is built from the recorded intent and started by hand, with flags 0 and
        // start id 1.
        Robolectric.buildService(FetchMailService.class, fetch).create().startCommand(0, 1);

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The notification is posted from the fetch's asynchronous work, so it is polled for
        // rather than read at once.
        Screens.waitFor(() -> newMail(notifications) != null);
        Notification notification = newMail(notifications);
        assertEquals("News", notification.extras.getString(Notification.EXTRA_TEXT));
        // The title is the display name from the From header that deliver sets, not the bare
        // address.
        assertEquals("Harbor Master", notification.extras.getString(Notification.EXTRA_TITLE));
        // The row id travels in the pending intent's saved intent. It defaults to 0 when absent,
        // and loading that row proves it names the "News" mail.
        long rowId = shadowOf(notification.contentIntent).getSavedIntent().getLongExtra("MESSAGE_ACTION_ROW_ID_KEY", 0);
        assertEquals("News", ManagerProvider.getSecondaryManager().getAccountDbManager(ADDRESS).getContactStore()
            .getMessageById(rowId).subject);

        // Sending the content intent and idling records the activity it starts, which is read back
        // below.
        notification.contentIntent.send();
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(EmailDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(rowId, opened.getLongExtra("MESSAGE_ACTION_ROW_ID_KEY", 0));
    }

    private void deliver(GreenMailUser user, String subject) throws Exception {
        // Builds a plain-text mail to the account from a named sender. The SMTP setup argument is
        // only used to create the message; nothing is sent over SMTP.
        MimeMessage message = GreenMailUtil.createTextEmail(ADDRESS, "Harbor Master <dora@example.com>", subject,
            "body", ServerSetupTest.SMTP);
        message.setSentDate(new Date());
        // The mail is appended straight into the user's INBOX through the IMAP host manager, with
        // an internal date of now and no flags set.
        mail.getManagers().getImapHostManager().getInbox(user).appendMessage(message, new Flags(), new Date());
    }

    /**
     * Returns the first notification on the new-mail channel that carries a content intent, or
     * null while none has been posted yet.
     */
    private static Notification newMail(NotificationManager notifications) {
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            if ("NEW_EMAIL_REMINDER_ID".equals(notification.getChannelId()) && notification.contentIntent != null) {
                return notification;
            }
        }
        return null;
    }

    /**
     * Packs server settings into a MailFolder for addAccount: the address as id, the password as
     * name, the host as full path, the port as text in the label, and the security type's value as
     * parent path.
     */
    private static MailFolder server(int port) {
        MailFolder folder = new MailFolder();
        folder.setId(ADDRESS);
        folder.setName("secret");
        folder.setFullPath("127.0.0.1");
        folder.setLabel(String.valueOf(port));
        folder.setParentPath(SecurityType.PLAIN.getValue());
        return folder;
    }
}
