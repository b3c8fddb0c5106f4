/*
 * Runs the home screen under Robolectric against a GreenMail SMTP and IMAP server on free loopback
 * ports. setUp gives the server user two inbox mails, one mail in Work and an empty Trash. It
 * registers the account through AddAccountUtil, opens MailHomeActivity with the isSilentLogin
 * extra, and waits until the list shows the two inbox rows. Tests then drive the screen by clicks,
 * synthetic swipes, presenter calls and folder callbacks. They check the outcome either in the
 * list adapter or by reading folders and flags straight from the GreenMail store, and each test
 * gets its own server, stopped in tearDown.
 */
package com.huawei.mail.core.home;

import static com.huawei.login.addaccount.ThirdServerSettingActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.login.addaccount.AddAccountActivity;
import com.huawei.login.addaccount.ThirdServerSettingActivityTest;
import com.huawei.mail.core.WriteMailActivity;
import com.huawei.mail.core.home.moreaccount.RvHeadPortraitAdapter;
import com.huawei.mail.core.setting.MailSettingActivity;
import com.huawei.mail.core.view.HwRecyclerView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import unnamed.AccountCache;
import unnamed.AddAccountUtil;
import unnamed.AppContextHolder;
import unnamed.BaseHomeFragment;
import unnamed.FolderInfo;
import unnamed.FolderManager;
import unnamed.GreenMailAccount;
import unnamed.IdRes;
import unnamed.MailAction;
import unnamed.MailFolder;
import unnamed.MailTestRunner;
import unnamed.ManagerProvider;
import unnamed.Screens;
import unnamed.SecurityType;

/**
 * The home screen against a mail server on loopback: an account added as the add-account screens
 * add it, then home opened as the start opens it.
 */
@RunWith(MailTestRunner.class)
@Config(application = Application.class)
public class MailHomeActivityTest {
    /**
     * Static, so it outlives each test instance; JUnit builds one instance per test, so each test
     * bumps it once and gets ann1, ann2 and so on.
     */
    private static int accounts;

    /**
     * The app keeps its per-account managers for the process, so each test adds an account of its own.
     */
    private final String address = "ann" + (++accounts) + "@example.com";

    /**
     * A new server is started for each test on dynamic ports, so tests never share mailboxes.
     */
    private GreenMail mail;

    private GreenMailUser user;

    private ActivityController<MailHomeActivity> controller;

    private MailHomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Hands the Robolectric application to the app's context holder before any app code in
        // this test runs.
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        // dynamicPort lets GreenMail pick free ports; the ports actually bound are read back below
        // through getImap().getPort() and getSmtp().getPort().
        mail = new GreenMail(ServerSetup.dynamicPort(ServerSetupTest.SMTP_IMAP));
        mail.start();
        // Login equals the address, and the password "secret" is the same one server() hands to
        // the app.
        user = mail.setUser(address, address, "secret");
        deliver(inbox(), "Hello");
        deliver(inbox(), "Lunch");
        // Work gets one mail, Plan, for the drawer and move tests; Trash is created empty so the
        // delete checks can count it, since serverCount gives -1 for a missing folder.
        deliver(mail.getManagers().getImapHostManager().createMailbox(user, "Work"), "Plan");
        mail.getManagers().getImapHostManager().createMailbox(user, "Trash");
        // The IMAP and SMTP settings differ only in port; the last argument is passed as null.
        AddAccountUtil.addAccount(address, "secret", server(address, mail.getImap().getPort()),
            server(address, mail.getSmtp().getPort()), null);
        // setup() runs the activity through create, start and resume, so the fragment and its
        // first sync start here.
        controller = Robolectric.buildActivity(MailHomeActivity.class, new Intent().putExtra("isSilentLogin", true));
        home = controller.setup().get();
        // rows() returns -1 until the fragment and adapter exist, so the wait does not break on
        // them being null early on.
        Screens.waitFor(() -> rows() == 2);
    }

    @After
    public void tearDown() {
        mail.stop();
    }

    /**
     * Packs the server settings into a MailFolder: address in id, password in name, loopback host
     * in fullPath, port as text in label, and the PLAIN security value in parentPath.
     */
    private MailFolder server(String user, int port) {
        MailFolder folder = new MailFolder();
        folder.setId(user);
        folder.setName("secret");
        folder.setFullPath("127.0.0.1");
        folder.setLabel(String.valueOf(port));
        folder.setParentPath(SecurityType.PLAIN.getValue());
        return folder;
    }

    private com.icegreen.greenmail.store.MailFolder inbox() throws Exception {
        return mail.getManagers().getImapHostManager().getInbox(user);
    }

    /**
     * Gives null for a name the user has no folder for; serverCount turns that into -1.
     */
    private com.icegreen.greenmail.store.MailFolder serverFolder(String name) {
        return mail.getManagers().getImapHostManager().getFolder(user, name);
    }

    /**
     * Appends straight to the store, bypassing SMTP, with no flags set, so each mail arrives
     * unread and unstarred from the same display-named sender with body "body".
     */
    private void deliver(com.icegreen.greenmail.store.MailFolder folder, String subject) {
        MimeMessage message = GreenMailUtil.createTextEmail(address, "Ivan Petrov <ivan.petrov@volga.test>", subject,
            "body", ServerSetupTest.SMTP);
        folder.appendMessage(message, new Flags(), GreenMailAccount.midnight(0));
    }

    private BaseHomeFragment page() {
        // Null until the fragment is attached, which rows() guards against.
        return (BaseHomeFragment) home.getSupportFragmentManager().findFragmentById(IdRes.fl_home_fragment);
    }

    /** The rows the list shows. */
    private int rows() {
        BaseHomeFragment page = page();
        return page == null || page.mMailHomeRvAdapter == null ? -1 : page.mMailHomeRvAdapter.getItemCount();
    }

    /** Once the last swiped row has settled, a finger drags a row sideways (1 right, -1 left) by 45 % of it. */
    private void swipe(int position, int way) {
        HwRecyclerView list = page().recyclerView;
        // Waits until the earlier swiped row has settled, so a new gesture is not sent while it is
        // still moving.
        Screens.waitFor(() -> !list.getHasItemSwipe());
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // Worked example: for a 1080 px row, x is 540, so a right swipe ends at 540 + 486 = 1026
        // and a left swipe ends at 54.
        float to = x + way * 0.45f * row.getWidth();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
            MotionEvent.ACTION_UP}) {
            // DOWN lands at the row centre, and both MOVEs and the UP land at the end point; times
            // and meta state are all 0.
            MotionEvent event = MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? x : to, y, 0);
            list.dispatchTouchEvent(event);
            // Returns the event to the MotionEvent pool once the list has handled it.
            event.recycle();
        }
    }

    private void check(int position) {
        // Checks the row through the presenter rather than by touch; the edit bar clicks that
        // follow act on the checked rows.
        page().mMailBasePresenter.onItemCheckChanged(position, true);
    }

    @Test
    public void showsInboxAndRefreshesOnPull() throws Exception {
        // Delivered after setUp has synced, so only the pull refresh below can bring it in, taking
        // the rows from 2 to 3.
        deliver(inbox(), "News");
        page().refCallback.onRefreshStart();
        Screens.waitFor(() -> rows() == 3);
        // a row names its sender as the user reads it
        View row = page().recyclerView.findViewHolderForAdapterPosition(0).itemView;
        // The failure message prints every text of the row.
        assertTrue(Screens.texts(row).toString(), Screens.texts(row).contains("Ivan Petrov"));
    }

    @Test
    public void showsMailFromEmptySender() throws Exception {
        // a mail whose From header names no one, "From: <>", is listed like the others
        MimeMessage message = GreenMailUtil.createTextEmail(address, "x@volga.test", "Returned", "body",
            ServerSetupTest.SMTP);
        // Overwrites the From header after the mail is built, so the stored mail carries an empty
        // address.
        message.setHeader("From", "<>");
        inbox().appendMessage(message, new Flags(), GreenMailAccount.midnight(0));
        page().refCallback.onRefreshStart();
        Screens.waitFor(() -> rows() == 3);
        List<String> shown = Screens.texts(page().recyclerView);
        assertTrue(shown.toString(), shown.containsAll(List.of("Returned", "Hello", "Lunch")));
    }

    @Test
    public void writeButtonOpensCompose() {
        home.findViewById(IdRes.iv_write_email).performClick();
        // The shadow records the started intent instead of launching it, so its target and extras
        // can be read here.
        Intent compose = shadowOf(home).getNextStartedActivity();
        assertEquals(WriteMailActivity.class.getName(), compose.getComponent().getClassName());
        assertEquals(MailAction.DEFAULT, compose.getSerializableExtra("MESSAGE_ACTION_TYPE_KEY"));
    }

    @Test
    public void swipesMarkReadOneWayAndDeleteTheOther() throws Exception {
        // A right swipe on row 0 must set SEEN on exactly one inbox mail; a left swipe on row 1
        // must move one mail to Trash, leaving 1 in each folder.
        swipe(0, 1);
        Screens.waitFor(() -> count("INBOX", Flags.Flag.SEEN) == 1);
        swipe(1, -1);
        Screens.waitFor(() -> serverCount("INBOX") == 1 && serverCount("Trash") == 1);
    }

    @Test
    public void accountAddedFromSettingsReachesHome() throws Exception {
        // a second user of the same server, in a domain whose guessed servers resolve nowhere
        String other = "other" + accounts + "@mail.invalid";
        deliver(mail.getManagers().getImapHostManager().getInbox(mail.setUser(other, other, "secret")), "Welcome");
        home.findViewById(IdRes.ll_home_setting).performClick();
        MailSettingActivity settings = open(MailSettingActivity.class, home);
        settings.onFooterClick();
        AddAccountActivity add = open(AddAccountActivity.class, settings);
        // Returns the chain of screens the add flow started, first to last.
        Activity[] screens = ThirdServerSettingActivityTest.addOtherMail(add, other, mail);
        // each screen closes on the success of the one it started, back to settings, then back to home
        for (int i = screens.length - 1; i > 0; i--) {
            assertTrue(screens[i].isFinishing());
            // Robolectric does not deliver activity results by itself, so each screen's result is
            // handed to the screen before it; with screens a, b, c, c's result goes to b, then b's
            // to a.
            shadowOf(screens[i - 1]).receiveResult(screens[i].getIntent(), shadowOf(screens[i]).getResultCode(),
                shadowOf(screens[i]).getResultIntent());
        }
        assertTrue(add.isFinishing());
        settings.finish();
        // Pausing and resuming home runs its resume path again before the account strip is read.
        controller.pause().resume();
        List<AccountCache> strip = ((RvHeadPortraitAdapter) ((RecyclerView) home.findViewById(IdRes.rv_home_accounts))
            .getAdapter()).accounts;
        // The strip must list as many accounts as the primary manager holds, and one of them must
        // be the new address.
        assertEquals(ManagerProvider.getPrimaryManager().getAllAccountInfo().size(), strip.size());
        assertTrue(strip.stream().anyMatch(account -> other.equals(account.getAddress())));
        // Home ends on the new account: a single row whose subject is Welcome.
        Screens.waitFor(() -> rows() == 1 && "Welcome".equals(page().mMailBasePresenter.allMessages.get(0).subject));
    }

    @Test
    public void drawerSwitchesToServerFolder() throws Exception {
        // The folder list fills in the background and stays null until then.
        Screens.waitFor(() -> FolderManager.getInstance().folders != null);
        for (FolderInfo folder : FolderManager.getInstance().folders) {
            if ("Work".equals(folder.getName())) {
                home.onFolderClick(folder);
            }
        }
        Screens.waitFor(() -> rows() == 1 && "Plan".equals(page().mMailBasePresenter.allMessages.get(0).subject));
    }

    @Test
    public void starViewRefreshesOnEachPull() throws Exception {
        starred("Urgent");
        Screens.waitFor(() -> FolderManager.getInstance().folders != null);
        for (FolderInfo folder : FolderManager.getInstance().folders) {
            // The star view is matched by folder id, not by name.
            if ("Star".equals(folder.getId())) {
                home.onFolderClick(folder);
            }
        }
        Screens.waitFor(() -> rows() == 1);
        // The second flagged mail is listed only after a pull refresh, taking the rows from 1 to
        // 2.
        starred("Urgent too");
        page().refCallback.onRefreshStart();
        Screens.waitFor(() -> rows() == 2);
    }

    private void starred(String subject) throws Exception {
        // FLAGGED is set at append, so the mail is starred on the server from the start.
        inbox().appendMessage(GreenMailUtil.createTextEmail(address, "ivan.petrov@volga.test", subject, "body",
            ServerSetupTest.SMTP), new Flags(Flags.Flag.FLAGGED), GreenMailAccount.midnight(0));
    }

    @Test
    public void readStarDeleteAndMoveReachTheServer() throws Exception {
        // the edit bar offers no Archive to an IMAP account: archiving works for vendor accounts only
        assertEquals(View.GONE, home.findViewById(IdRes.tv_home_archive).getVisibility());
        // Worked sequence: read row 1, then star row 0, then delete row 0, leaving 1 in the inbox
        // and 1 in Trash; moving the last one takes Work from 1 (Plan) to 2 and the inbox to 0.
        check(1);
        home.findViewById(IdRes.tv_home_read).performClick();
        Screens.waitFor(() -> count("INBOX", Flags.Flag.SEEN) == 1);

        check(0);
        home.findViewById(IdRes.tv_home_star).performClick();
        Screens.waitFor(() -> count("INBOX", Flags.Flag.FLAGGED) == 1);

        check(0);
        home.findViewById(IdRes.tv_home_delete).performClick();
        Screens.waitFor(() -> serverCount("INBOX") == 1 && serverCount("Trash") == 1);

        Screens.waitFor(() -> FolderManager.getInstance().folders != null);
        check(0);
        home.findViewById(IdRes.tv_home_move).performClick();
        // Walks the folders offered as move targets from the inbox, and picks Work through the
        // fragment's folder listener.
        for (FolderInfo folder : FolderManager.getInstance().getMoveToFolders("INBOX")) {
            if ("Work".equals(folder.getName())) {
                page().mFolderClickListener.onFolderClick(folder);
            }
        }
        Screens.waitFor(() -> serverCount("INBOX") == 0 && serverCount("Work") == 2);
    }

    private int count(String folder, Flags.Flag flag) {
        int count = 0;
        // Looks at every stored message, including ones flagged DELETED.
        for (com.icegreen.greenmail.store.StoredMessage message : serverFolder(folder).getMessages()) {
            count += message.isSet(flag) ? 1 : 0;
        }
        return count;
    }

    private int serverCount(String name) {
        com.icegreen.greenmail.store.MailFolder folder = serverFolder(name);
        // getNonDeletedMessages skips mails flagged DELETED, so a source mail that is only flagged
        // counts as gone; -1 means no such folder.
        return folder == null ? -1 : folder.getNonDeletedMessages().size();
    }
}
