/*
 * Drives the manual server-settings screen against a GreenMail SMTP and IMAP server that each test
 * starts on free loopback ports. setUp clears the account and setting singletons, starts the
 * server with one user, and builds a WelcomeActivity. typeSettings installs that activity's inner
 * login callback on ThirdServerSettingActivity before opening the screen and filling it through
 * typeServers. saveAndWait then taps save and returns on either outcome. The public static helpers
 * let other tests walk the same flow: addOtherMail goes from the add-account list to saved
 * settings, and open builds whichever screen the previous one started.
 */
package com.huawei.login.addaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.huawei.mail.core.home.MailHomeActivity;
import com.huawei.mail.core.view.CustomDialog;
import com.huawei.mail.core.view.CustomMultiSecurityTypeDialog;
import com.huawei.mail.core.welcome.WelcomeActivity;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.Flags;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import unnamed.AccountManager;
import unnamed.GreenMailAccount;
import unnamed.IdRes;
import unnamed.MailTestRunner;
import unnamed.Screens;
import unnamed.SysSettingStore;

/**
 * Adding an account through the manual server settings, against a mail server on loopback.
 */
@RunWith(MailTestRunner.class)
public class ThirdServerSettingActivityTest {
    private static final String ADDRESS = "ann@example.com";

    private GreenMail mail;

    private GreenMailUser user;

    private WelcomeActivity welcome;

    @Before
    public void setUp() {
        // a new process: no account held in memory from an earlier test
        AccountManager.instance = null;
        SysSettingStore.instance = null;
        // Dynamic ports avoid clashes with fixed test ports, so the tests read the real ports back
        // through getImap() and getSmtp() instead of assuming them.
        mail = new GreenMail(ServerSetup.dynamicPort(ServerSetupTest.SMTP_IMAP));
        mail.start();
        // The address serves as both the mail address and the login name, with "secret" as the
        // password that typeSettings and addOtherMail type.
        user = mail.setUser(ADDRESS, ADDRESS, "secret");
        welcome = Robolectric.buildActivity(WelcomeActivity.class).get();
    }

    @After
    public void tearDown() {
        mail.stop();
    }

    /** Opens the screen as the add-account flow does and types the servers the way a user would. */
    private ThirdServerSettingActivity typeSettings(String password, String imapHost) {
        // The callback is static and must be in place before setup() creates the screen; it is
        // bound to this test's welcome instance, which is why the success test looks for the home
        // screen among welcome's started activities and not the settings screen's.
        ThirdServerSettingActivity.callback = welcome.new WelcomeLoginCallback();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThirdServerSettingActivity.class)
            .putExtra("userName", ADDRESS).putExtra("passKey", password);
        ThirdServerSettingActivity screen =
            Robolectric.buildActivity(ThirdServerSettingActivity.class, intent).setup().get();
        // The IMAP host is passed through unchanged, so a caller can type a blank host, as
        // emptyHostCannotBeSaved does.
        typeServers(screen, imapHost, mail);
        return screen;
    }

    /** Types the mail server's hosts and ports with no security, as a user fills the open screen. */
    public static void typeServers(ThirdServerSettingActivity screen, String imapHost, GreenMail mail) {
        // choosing a security type fills in its default port, so the ports are typed after it
        chooseNoSecurity(screen, IdRes.cl_imap_security_type);
        // Both security rows are chosen before any port is typed, so no default port filled in by
        // a choice overwrites the typed ones.
        chooseNoSecurity(screen, IdRes.cl_smtp_security_type);
        ((EditText) screen.findViewById(IdRes.edt_imap_server_host)).setText(imapHost);
        ((EditText) screen.findViewById(IdRes.edt_imap_server_port)).setText(String.valueOf(mail.getImap().getPort()));
        ((EditText) screen.findViewById(IdRes.edt_smtp_server_host)).setText("127.0.0.1");
        ((EditText) screen.findViewById(IdRes.edt_smtp_server_port)).setText(String.valueOf(mail.getSmtp().getPort()));
    }

    private static void chooseNoSecurity(ThirdServerSettingActivity screen, int row) {
        screen.findViewById(row).performClick();
        CustomMultiSecurityTypeDialog dialog = (CustomMultiSecurityTypeDialog) ShadowDialog.getLatestDialog();
        // The last entry of the dialog's list is the one clicked; with three items that is index
        // 2.
        dialog.listener.onItemClick(dialog, dialog.items.size() - 1);
        // Runs the posted work of the click, such as closing the dialog and filling the default
        // port, before the caller goes on to type.
        ShadowLooper.idleMainLooper();
    }

    public static void saveAndWait(ThirdServerSettingActivity screen) {
        Screens.tap(screen.findViewById(IdRes.btn_save));
        // The condition accepts both outcomes: a finishing screen for a saved account, or a set
        // failure dialog for a refused one. This lets both the success test and the wrong-password
        // test share the helper.
        Screens.waitFor(() -> screen.isFinishing() || screen.verifyFailDialog != null);
    }

    /**
     * From the add-account list, the way of an address whose servers can't be guessed: Other mail, the address,
     * its password ("secret"), "Verification failed", then the server settings typed and saved. Gives the screens.
     */
    public static Activity[] addOtherMail(AddAccountActivity add, String address, GreenMail mail) {
        // Every row whose texts are exactly "Other mail" is tapped, with no break; if none
        // matches, nothing is tapped and the open call below waits for a screen that never starts.
        for (View row : Screens.views(add.channelList)) {
            if (Screens.texts(row).equals(List.of("Other mail"))) {
                Screens.tap(row);
            }
        }
        OtherLoginActivity addressScreen = open(OtherLoginActivity.class, add);
        addressScreen.addressInput.setText(address);
        Screens.tap(addressScreen.continueButton);
        ThirdLoginActivity login = open(ThirdLoginActivity.class, addressScreen);
        login.passwordEdit.setText("secret");
        Screens.tap(login.continueButton);
        // With the address alone the servers can't be found, so login ends in the "Verification
        // failed" dialog. Its positive button is what starts the server-settings screen from the
        // login screen.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog
            && "Verification failed".equals(((CustomDialog) ShadowDialog.getLatestDialog()).title));
        ((CustomDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        ThirdServerSettingActivity servers = open(ThirdServerSettingActivity.class, login);
        typeServers(servers, "127.0.0.1", mail);
        saveAndWait(servers);
        // The screens are returned in the order they were opened, from the add-account list to the
        // saved settings.
        return new Activity[] {add, addressScreen, login, servers};
    }

    /** The screen that the last one started, opened as the system opens it once it is started. */
    public static <T extends Activity> T open(Class<T> screen, Activity from) {
        // Waits for the activity that from has started, then builds it through the full setup
        // lifecycle.
        return Robolectric.buildActivity(screen, Screens.awaitValue(() -> shadowOf(from).getNextStartedActivity()))
            .setup().get();
    }

    private void deliver(String subject) throws Exception {
        // The message is appended straight into the user's IMAP inbox, bypassing SMTP, so it is
        // already there when the app first syncs.
        mail.getManagers().getImapHostManager().getInbox(user).appendMessage(
            GreenMailUtil.createTextEmail(ADDRESS, "bob@example.com", subject, "body", ServerSetupTest.SMTP),
            new Flags(), GreenMailAccount.midnight(0));
    }

    @Test
    public void addsAccountFromTypedSettingsAndListsItsMailsOnHome() throws Exception {
        deliver("Hello");
        deliver("Lunch");
        ThirdServerSettingActivity screen = typeSettings("secret", "127.0.0.1");
        saveAndWait(screen);
        assertTrue(screen.isFinishing());
        // Home is started by welcome, which owns the callback, not by the settings screen.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MailHomeActivity.class.getName(), next.getComponent().getClassName());
        MailHomeActivity home = Robolectric.buildActivity(MailHomeActivity.class, next).setup().get();
        Screens.waitFor(() -> Screens.texts(home.getWindow().getDecorView()).containsAll(List.of("Hello", "Lunch")));
    }

    @Test
    public void wrongPasswordShowsErrorAndAddsNothing() {
        ThirdServerSettingActivity screen = typeSettings("wrong", "127.0.0.1");
        saveAndWait(screen);
        assertFalse(screen.isFinishing());
        assertTrue(screen.verifyFailDialog.isShowing());
        // A refused login leaves no account stored under the address.
        assertNull(AccountManager.getInstance().getAccountInfoByAddress(ADDRESS));
    }

    @Test
    public void emptyHostCannotBeSaved() {
        // A host of two spaces must leave save disabled, the same as an empty one.
        ThirdServerSettingActivity screen = typeSettings("secret", "  ");
        assertFalse(screen.findViewById(IdRes.btn_save).isEnabled());
    }
}
