package unnamed;

import static org.junit.Assert.assertTrue;

import cloudserver.CloudServer;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.user.UserImpl;
import com.icegreen.greenmail.util.DummySSLServerSocketFactory;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.Flags;
import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.internet.MimeMessage;

import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Test side of the mail screens: a GreenMail IMAP/SMTP server on loopback and the current app account on it
 * (stored as the manual server settings store it), or a vendor user's mailbox that the app's sign-in stores;
 * each with the mailbox folders the app expects.
 */
public final class GreenMailAccount {
    private static int count;

    public final GreenMail server;

    public final String address;

    public final GreenMailUser user;

    private boolean foldersLoaded;

    public GreenMailAccount() throws Exception {
        this(ServerSetupTest.SMTP_IMAP, "reader" + (++count) + "@example.com");
        AccountCache account = AccountManager.getInstance().addAccount(address, AvatarUrlHasher.hash(address), "other");
        account.setImapServer(hostPort(server.getImap().getServerSetup()));
        account.setImapSecurityType("plain");
        account.setSmtpServer(hostPort(server.getSmtp().getServerSetup()));
        account.setSmtpSecurityType("plain");
        account.setLoginKey(AccountType.Password.getLoginKey());
        account.setAuthCode("secret");
        AccountManager.getInstance().setCurrentAddress(address);
    }

    /**
     * The mailbox of a vendor user of the cloud replacement, on SSL as the vendor's: the cloud names this
     * server at the user's sign-in, and the server takes the access tokens that the cloud issued to the
     * user. The app's own sign-in stores the account. This process trusts the server's certificate, as a
     * device trusts the vendor's.
     */
    public GreenMailAccount(CloudServer cloud, String userId) throws Exception {
        this(ServerSetupTest.SMTPS_IMAPS, "vendor" + (++count) + "@petal.test");
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(((DummySSLServerSocketFactory) DummySSLServerSocketFactory.getDefault()).getKeyStore());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);
        SSLContext.setDefault(context);
        ((UserImpl) user).setTokenValidator(token -> userId.equals(cloud.ownerOf(token)));
        cloud.setMailServers(hostPort(server.getImaps().getServerSetup()), hostPort(server.getSmtps().getServerSetup()));
    }

    private GreenMailAccount(ServerSetup[] setups, String address) throws Exception {
        this.address = address;
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        server = new GreenMail(ServerSetup.dynamicPort(setups));
        server.start();
        user = server.setUser(address, address, "secret");
        for (String folder : new String[] {"Sent", "Drafts", "Trash", "Spam", "Projects"}) {
            server.getManagers().getImapHostManager().createMailbox(user, folder);
        }
    }

    private static String hostPort(ServerSetup setup) {
        return setup.getBindAddress() + ":" + setup.getPort();
    }

    public void stop() {
        ManagerProvider.getSecondaryManager().getTaskScheduleCenter(address).stopWork();
        AccountManager.getInstance().removeAccount(address);
        server.stop();
    }

    /** Subjects of the mails in a server folder. */
    public List<String> serverSubjects(String folder) throws Exception {
        List<String> subjects = new java.util.ArrayList<>();
        for (com.icegreen.greenmail.store.StoredMessage stored : server.getManagers().getImapHostManager()
                .getFolder(user, folder).getMessages()) {
            subjects.add(stored.getMimeMessage().getSubject());
        }
        return subjects;
    }

    public MimeMessage newMessage() {
        return new MimeMessage(Session.getInstance(new Properties()));
    }

    /**
     * The start of the day {@code daysAgo} days back. GreenMail matches an IMAP date search (ON) only at
     * midnight, so test mails arrive then: else a later sync drops them.
     */
    public static Date midnight(int daysAgo) {
        return Date.from(LocalDate.now().minusDays(daysAgo).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    /** Puts a mail into the server's INBOX, as if it had been delivered today. */
    public void deliver(MimeMessage mail) throws Exception {
        mail.setRecipients(Message.RecipientType.TO, address);
        mail.setSentDate(new Date());
        mail.saveChanges();
        server.getManagers().getImapHostManager().getInbox(user).appendMessage(mail, new Flags(), midnight(0));
    }

    /** Loads the server's folder list, then the newest mails of {@code folder}, into the database. */
    public void sync(String folder) throws Exception {
        if (!foldersLoaded) {
            CountDownLatch folders = new CountDownLatch(1);
            FolderSync.getInstance(address).setListener((account, list) -> folders.countDown());
            ManagerProvider.getSecondaryManager().getMailbox(address).connectStore();
            assertTrue("folders loaded", folders.await(30, TimeUnit.SECONDS));
            foldersLoaded = true;
        }
        Screens.sync(address, folder, RefreshConfig.RefreshType.PULL_DOWN_REFRESH);
    }

    /** The mails of a folder in the account's database. */
    public List<Message2> messages(String folder) throws Exception {
        return Screens.onDb(() -> ManagerProvider.getSecondaryManager().getAccountDbManager(address).getContactStore()
                .getMessagesByFolder(folder));
    }
}
