/*
 * Tests the mail engine end to end against a GreenMail IMAP and SMTP server that each test starts
 * on its own free ports. setUp registers a new account whose IMAP and SMTP settings point at that
 * server, and tearDown removes it. Tests put mails straight into the server's inbox, start the
 * engine's syncs, uploads and fetches, then read the result from the account's database or from
 * the server. Because the engine answers on its own threads, every check waits on a latch or polls
 * for up to 30 s.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.mail.common.database.EntityAttachment;
import com.huawei.mail.common.database.MessageWithAttachment;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.Flags;
import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * The mail engine against a real IMAP/SMTP server (GreenMail on loopback), reached through the
 * account's own server settings as the add-account screens store them.
 */
@RunWith(MailTestRunner.class)
@Config(application = Application.class)
public class MailEngineTest {
    private static int accounts;

    private GreenMail greenMail;

    private GreenMailUser user;

    private String address;

    @Before
    public void setUp() {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        // Dynamic ports keep each test's server from clashing with a port that is still held or
        // already in use.
        greenMail = new GreenMail(ServerSetup.dynamicPort(ServerSetupTest.SMTP_IMAP));
        greenMail.start();
        address = "engine" + (++accounts) + "@example.com";
        user = greenMail.setUser(address, address, "secret");
        // The account is stored first and then filled in. Its IMAP and SMTP fields take
        // "host:port" strings with plain security, and the password login key takes the same
        // "secret" that the GreenMail user was given.
        AccountCache account = AccountManager.getInstance().addAccount(address, AvatarUrlHasher.hash(address), "other");
        account.setImapServer(server(greenMail.getImap().getServerSetup()));
        account.setImapSecurityType("plain");
        account.setSmtpServer(server(greenMail.getSmtp().getServerSetup()));
        account.setSmtpSecurityType("plain");
        account.setLoginKey(AccountType.Password.getLoginKey());
        account.setAuthCode("secret");
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().removeAccount(address);
        greenMail.stop();
    }

    private static String server(ServerSetup setup) {
        return setup.getBindAddress() + ":" + setup.getPort();
    }

    /**
     * A mail delivered daysAgo days back, at that midnight (GreenMailAccount.midnight).
     */
    private void deliver(String subject, String from, int daysAgo, Flags flags, String attachment) throws Exception {
        // The sent date and the server's internal date are both set to that midnight, so the
        // mail's age in days is exactly daysAgo.
        Date day = GreenMailAccount.midnight(daysAgo);
        MimeMessage mail = new MimeMessage(Session.getInstance(new Properties()));
        mail.setFrom(new InternetAddress(from));
        mail.setRecipient(Message.RecipientType.TO, new InternetAddress(address));
        mail.setSubject(subject);
        mail.setSentDate(day);
        // With no attachment the mail is a single text part. Otherwise it is a multipart with the
        // body first and then a text part carrying the file name.
        if (attachment == null) {
            mail.setText("body of " + subject);
        } else {
            MimeBodyPart body = new MimeBodyPart();
            body.setText("body of " + subject);
            MimeBodyPart file = new MimeBodyPart();
            file.setText("attached text");
            file.setFileName(attachment);
            mail.setContent(new MimeMultipart(body, file));
        }
        // The mail is appended to the user's inbox on the server without going through SMTP,
        // together with the given flags, such as SEEN.
        greenMail.getManagers().getImapHostManager().getInbox(user).appendMessage(mail, flags, day);
    }

    private List<String> subjects(String folder) throws Exception {
        return messages(folder).stream().map(m -> m.subject).collect(Collectors.toList());
    }

    /** The engine works on its own threads: the test polls for the outcome, up to 30 s. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Tries up to 300 times with 100 ms between tries, which is about 30 s. The last assert
        // checks the condition once more, so a condition that turns true during the final sleep
        // still passes.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.call());
    }

    private void awaitCount(String folder, int count) throws Exception {
        waitFor(() -> messages(folder).size() == count);
    }

    /**
     * Reads the stored messages of the folder on a worker thread, because the database refuses
     * reads on the main thread.
     */
    private List<Message2> messages(String folder) throws Exception {
        return Screens.onDb(() -> ManagerProvider.getSecondaryManager().getAccountDbManager(address).getContactStore()
                .getMessagesByFolder(folder));
    }

    @Test
    public void foldersAndInboxAreSyncedIntoTheDatabase() throws Exception {
        deliver("Hello", "Alice <alice@example.org>", 0, new Flags(), "notes.txt");
        deliver("Seen", "alice@example.org", 1, new Flags(Flags.Flag.SEEN), null);
        greenMail.getManagers().getImapHostManager().createMailbox(user, "Sent");
        // The folder listener fires once connectStore has loaded the server's folders, and the
        // latch lets the test wait for that.
        CountDownLatch loaded = new CountDownLatch(1);
        FolderSync.getInstance(address).setListener((account, folders) -> loaded.countDown());
        ManagerProvider.getSecondaryManager().getMailbox(address).connectStore();
        assertTrue(loaded.await(30, TimeUnit.SECONDS));
        List<String> folders = Screens.onDb(() -> ManagerProvider.getSecondaryManager().getAccountDbManager(address)
                .getSearchStore().getAllFolders()).stream().map(f -> f.summary).collect(Collectors.toList());
        // The summary field of each folder row holds the folder name, and the test expects the
        // server's two folders in this order.
        assertEquals(Arrays.asList("INBOX", "Sent"), folders);

        // Screens.sync returns after the sync's first callback, which can come before rows are
        // written, so awaitCount then polls until both mails are stored.
        Screens.sync(address, "INBOX", RefreshConfig.RefreshType.PULL_DOWN_REFRESH);
        awaitCount("INBOX", 2);
        Map<String, Message2> inbox = messages("INBOX").stream().collect(Collectors.toMap(m -> m.subject, m -> m));
        assertTrue(inbox.get("Hello").sender, inbox.get("Hello").sender.contains("alice@example.org"));
        // The read flag comes from the server's SEEN flag: "Hello" was delivered without flags and
        // "Seen" was delivered with SEEN.
        assertFalse(inbox.get("Hello").read);
        assertTrue(inbox.get("Seen").read);
        List<EntityAttachment> files = Screens.onDb(() -> ManagerProvider.getSecondaryManager().getAccountDbManager(address)
                .getAttachmentStore().findAllByMessageId(inbox.get("Hello").messageId));
        // The attachment row is found through the message ID of the "Hello" row and keeps the file
        // name given in deliver.
        assertEquals("notes.txt", files.get(0).getName());
    }

    @Test
    public void olderMailsLoadOnPullUp() throws Exception {
        for (int i = 0; i < 20; i++) {
            // "Mail i" is 20 - i days old, so "Mail 0" is the oldest at 20 days and "Mail 19" is
            // the newest at 1 day.
            deliver("Mail " + i, "bob@example.org", 20 - i, new Flags(), null);
        }
        Screens.sync(address, "INBOX", RefreshConfig.RefreshType.PULL_DOWN_REFRESH);
        // A pull-down sync is expected to stop at 15 of the 20 mails, and the oldest, "Mail 0",
        // must not be among them.
        awaitCount("INBOX", 15);
        assertFalse(subjects("INBOX").contains("Mail 0"));
        // A pull-up sync fetches the older mails that are left, bringing the folder to all 20.
        Screens.sync(address, "INBOX", RefreshConfig.RefreshType.PULL_UP_REFRESH);
        awaitCount("INBOX", 20);
        assertTrue(subjects("INBOX").contains("Mail 0"));
    }

    /**
     * Scans the named server folder for a mail with that exact subject and returns null when there
     * is none, which the abandon check polls for.
     */
    private StoredMessage onServer(String folder, String subject) throws Exception {
        for (StoredMessage stored : greenMail.getManagers().getImapHostManager().getFolder(user, folder).getMessages()) {
            if (subject.equals(stored.getMimeMessage().getSubject())) {
                return stored;
            }
        }
        return null;
    }

    /**
     * The verifier takes its server settings in MailFolder fields. The address goes in id, the
     * password in name, the host in fullPath, the port as text in label, the security type value
     * in parentPath, "other" in path and the password account type in count.
     */
    private MailFolder serverSettings(ServerSetup setup, String password) {
        MailFolder settings = new MailFolder();
        settings.setId(address);
        settings.setName(password);
        settings.setFullPath(setup.getBindAddress());
        settings.setLabel(String.valueOf(setup.getPort()));
        settings.setParentPath(SecurityType.PLAIN.getValue());
        settings.setPath("other");
        settings.setCount(AccountType.Password.getValue());
        return settings;
    }

    private boolean verify(String password) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // A one-element array, because the anonymous callback can only write to effectively final
        // locals. The latch makes sure the write happens before ok[0] is read.
        boolean[] ok = new boolean[1];
        ServerVerifier.verify(serverSettings(greenMail.getImap().getServerSetup(), password),
                serverSettings(greenMail.getSmtp().getServerSetup(), password), new ServerVerifier.VerifyCallback() {
                    @Override
                    public void onSuccess(MailFolder imapFolder, MailFolder smtpFolder) {
                        ok[0] = true;
                        done.countDown();
                    }

                    @Override
                    public void onFailure() {
                        done.countDown();
                    }
                });
        assertTrue(done.await(30, TimeUnit.SECONDS));
        return ok[0];
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        assertTrue(verify("secret"));
        assertFalse(verify("wrong"));
        // A stored account whose password no longer works is marked failed and loses it.
        AccountCache account = AccountManager.getInstance().getAccountInfoByAddress(address);
        account.setAuthCode("wrong");
        // The assertions right after connectStore expect the failed status and the cleared auth
        // code to be set by the time it returns.
        ManagerProvider.getSecondaryManager().getMailbox(address).connectStore();
        assertEquals("failed", account.getConnectStatus());
        assertEquals("", account.getAuthCode());
    }

    /**
     * Waits for either callback and does not tell success from error, so each caller checks the
     * server's state afterwards.
     */
    private void draft(long rowId, OperationStatus status, MessageWithAttachment mail) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        ManagerProvider.getSecondaryManager().getAccount(address, RuntimeEnvironment.getApplication())
                .syncDraftMessageStatusToServer(address, rowId, status, mail, new DraftSyncCallback() {
                    @Override
                    public void onError(int code, String msg, boolean needDailyReport) {
                        done.countDown();
                    }

                    @Override
                    public void onSuccess(int code, List<Message2> messages, boolean needDailyReport) {
                        done.countDown();
                    }
                });
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }

    @Test
    public void draftIsUploadedAndAbandoned() throws Exception {
        // The Drafts mailbox has to exist on the server before the engine can upload into it.
        greenMail.getManagers().getImapHostManager().createMailbox(user, "Drafts");
        Message2 record = new Message2();
        record.folder = "Drafts";
        record.subject = "Plan";
        record.recipients = "dave@example.org";
        record.content = "<p>draft</p>";
        record.setSentTimestamp(System.currentTimeMillis());
        record.setReceivedTimestamp(System.currentTimeMillis());
        long rowId = Screens.onDb(() -> ManagerProvider.getSecondaryManager().getAccountDbManager(address).getContactStore()
                .insertServerMessage(record));
        // SAVE_SUCCESS with no mail uploads the stored row, and the uploaded copy is expected to
        // carry the DRAFT flag.
        draft(rowId, OperationStatus.SAVE_SUCCESS, null);
        StoredMessage stored = onServer("Drafts", "Plan");
        assertTrue(stored.isSet(Flags.Flag.DRAFT));

        // The abandon step gets the row as read back from the database after the upload, not the
        // record built in memory above.
        Message2 saved = Screens.onDb(() -> ManagerProvider.getSecondaryManager().getAccountDbManager(address).getContactStore()
                .getMessageById(rowId));
        MessageWithAttachment mail = new MessageWithAttachment();
        mail.setRecord(saved);
        draft(rowId, OperationStatus.ABANDON_SUCCESS, mail);
        // The deletion is checked by polling the server until no mail titled "Plan" is left in
        // Drafts.
        waitFor(() -> onServer("Drafts", "Plan") == null);
    }

    @Test
    public void messageAndAttachmentAreFetchedByUid() throws Exception {
        deliver("Report", "erin@example.org", 1, new Flags(), "notes.txt");
        Screens.sync(address, "INBOX", RefreshConfig.RefreshType.PULL_DOWN_REFRESH);
        awaitCount("INBOX", 1);
        Message2 stored = messages("INBOX").get(0);
        EntityAttachment file = Screens.onDb(() -> ManagerProvider.getSecondaryManager().getAccountDbManager(address)
                .getAttachmentStore().findAllByMessageId(stored.messageId)).get(0);
        PetalMailImapManager imap = ManagerProvider.getSecondaryManager().getAccount(address, RuntimeEnvironment.getApplication());

        // The message fetch has no latch: fetched[0] is read right after the call, so the test
        // relies on onMessageFetched having run before getMessageFromServerByUid returns.
        MessageWithAttachment[] fetched = new MessageWithAttachment[1];
        imap.getMessageFromServerByUid(new DownloadRequest(stored.uid, stored.messageId, stored.getReceivedTimestamp(),
                address, "INBOX", null, 0, false), new PetalMailImapManager.MessageFetchCallback() {
                    @Override
                    public void onMessageFetchFailed(int errorCode, String errorMsg, String folderName) {
                    }

                    @Override
                    public void onMessageFetched(int requestCode, MessageWithAttachment entityMessage) {
                        fetched[0] = entityMessage;
                    }
                });
        assertTrue(fetched[0].getRecord().content, fetched[0].getRecord().content.contains("body of Report"));

        // The attachment download reports back on another thread, so this latch opens on either
        // onError or onSuccess.
        CountDownLatch done = new CountDownLatch(1);
        String[] path = new String[1];
        imap.downloadAttachment(new DownloadRequest(stored.uid, stored.messageId, stored.getReceivedTimestamp(), address,
                "INBOX", file, 0, true), new AttachmentDownloader.ProgressCallback() {
                    @Override
                    public void onError(int code, String reason) {
                        done.countDown();
                    }

                    @Override
                    public void onProgress(int totalPercent, int stepPercent) {
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String saved) {
                        path[0] = saved;
                        done.countDown();
                    }
                });
        assertTrue(done.await(30, TimeUnit.SECONDS));
        // The saved file has to hold exactly the text that deliver put in the attached part.
        assertEquals("attached text", new String(java.nio.file.Files.readAllBytes(new java.io.File(path[0]).toPath())));
    }
}
