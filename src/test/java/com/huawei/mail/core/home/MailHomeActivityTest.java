package com.huawei.mail.core.home;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.Flags;
import jakarta.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

import unnamed.AddAccountUtil;
import unnamed.AppContextHolder;
import unnamed.BaseHomeFragment;
import unnamed.FolderInfo;
import unnamed.FolderManager;
import unnamed.MailTestRunner;
import unnamed.MailFolder;
import unnamed.R;
import unnamed.Screens;
import unnamed.SecurityType;

/**
 * The home screen against a mail server on loopback: an account added as the add-account screens
 * add it, then home opened as the start opens it.
 */
@RunWith(MailTestRunner.class)
@Config(application = Application.class)
public class MailHomeActivityTest {
    private static int accounts;

    /**
     * The app keeps its per-account managers for the process, so each test adds an account of its own.
     */
    private final String address = "ann" + (++accounts) + "@example.com";

    private GreenMail mail;

    private GreenMailUser user;

    private MailHomeActivity home;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        mail = new GreenMail(ServerSetup.dynamicPort(ServerSetupTest.SMTP_IMAP));
        mail.start();
        user = mail.setUser(address, address, "secret");
        deliver(inbox(), "Hello");
        deliver(inbox(), "Lunch");
        deliver(mail.getManagers().getImapHostManager().createMailbox(user, "Work"), "Plan");
        mail.getManagers().getImapHostManager().createMailbox(user, "Trash");
        AddAccountUtil.addAccount(address, "secret", server(mail.getImap().getPort()), server(mail.getSmtp().getPort()), null);
        home = Robolectric.buildActivity(MailHomeActivity.class,
            new Intent().putExtra("isSilentLogin", true)).setup().get();
        Screens.waitFor(() -> rows() == 2);
    }

    @After
    public void tearDown() {
        mail.stop();
    }

    private MailFolder server(int port) {
        MailFolder folder = new MailFolder();
        folder.setId(address);
        folder.setName("secret");
        folder.setFullPath("127.0.0.1");
        folder.setLabel(String.valueOf(port));
        folder.setParentPath(SecurityType.PLAIN.getValue());
        return folder;
    }

    private com.icegreen.greenmail.store.MailFolder inbox() throws Exception {
        return mail.getManagers().getImapHostManager().getInbox(user);
    }

    private com.icegreen.greenmail.store.MailFolder serverFolder(String name) {
        return mail.getManagers().getImapHostManager().getFolder(user, name);
    }

    /**
     * GreenMail matches an IMAP date search only at midnight, so mails arrive at the start of today.
     */
    private void deliver(com.icegreen.greenmail.store.MailFolder folder, String subject) {
        MimeMessage message = GreenMailUtil.createTextEmail(address, "bob@example.com", subject, "body",
            ServerSetupTest.SMTP);
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        folder.appendMessage(message, new Flags(), day.getTime());
    }

    private BaseHomeFragment page() {
        return (BaseHomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.fl_home_fragment);
    }

    private int rows() {
        BaseHomeFragment page = page();
        return page == null || page.mMailBasePresenter == null ? -1 : page.mMailBasePresenter.allMessages.size();
    }

    private static boolean await(BooleanSupplier condition, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 20 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        return condition.getAsBoolean();
    }

    private void check(int position) {
        page().mMailBasePresenter.onItemCheckChanged(position, true);
    }

    @Test
    public void showsInboxAndRefreshesOnPull() throws Exception {
        assertEquals(2, page().mMailHomeRvAdapter.getItemCount());
        deliver(inbox(), "News");
        // A pull while the start's sync still runs is dropped, as on a phone: the user pulls again.
        for (int i = 0; i < 5 && rows() != 3; i++) {
            page().refCallback.onRefreshStart();
            await(() -> rows() == 3, 4);
        }
        assertEquals(3, rows());
    }

    @Test
    public void drawerSwitchesToServerFolder() throws Exception {
        Screens.waitFor(() -> FolderManager.getInstance().folders != null);
        for (FolderInfo folder : FolderManager.getInstance().folders) {
            if ("Work".equals(folder.getName())) {
                home.onFolderClick(folder);
            }
        }
        Screens.waitFor(() -> rows() == 1 && "Plan".equals(page().mMailBasePresenter.allMessages.get(0).subject));
    }

    @Test
    public void starDeleteAndMoveReachTheServer() throws Exception {
        check(0);
        home.findViewById(R.id.tv_home_star).performClick();
        Screens.waitFor(() -> flaggedInInbox() == 1);

        check(0);
        home.findViewById(R.id.tv_home_delete).performClick();
        Screens.waitFor(() -> serverCount("INBOX") == 1 && serverCount("Trash") == 1);

        Screens.waitFor(() -> FolderManager.getInstance().folders != null);
        check(0);
        home.findViewById(R.id.tv_home_move).performClick();
        for (FolderInfo folder : FolderManager.getInstance().getMoveToFolders("INBOX")) {
            if ("Work".equals(folder.getName())) {
                page().mFolderClickListener.onFolderClick(folder);
            }
        }
        Screens.waitFor(() -> serverCount("INBOX") == 0 && serverCount("Work") == 2);
    }

    private int flaggedInInbox() {
        try {
            int count = 0;
            for (com.icegreen.greenmail.store.StoredMessage message : inbox().getMessages()) {
                count += message.isSet(Flags.Flag.FLAGGED) ? 1 : 0;
            }
            return count;
        } catch (Exception e) {
            return -1;
        }
    }

    private int serverCount(String name) {
        com.icegreen.greenmail.store.MailFolder folder = serverFolder(name);
        return folder == null ? -1 : folder.getNonDeletedMessages().size();
    }
}
