package com.huawei.login.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import cloudserver.CloudServer;

import com.huawei.login.addaccount.AddAccountActivity;
import com.huawei.login.agreement.AgreementActivity;
import com.huawei.login.guide.GuideActivity;
import com.huawei.login.mailaddress.SetEmailAddressActivity;
import com.huawei.mail.core.home.MailHomeActivity;
import com.huawei.mail.core.welcome.WelcomeActivity;

import jakarta.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.AccountCacheCleaner;
import unnamed.AccountInvalidManager;
import unnamed.AccountManager;
import unnamed.AddressMasker;
import unnamed.GreenMailAccount;
import unnamed.IdRes;
import unnamed.LoginResult;
import unnamed.MailTestRunner;
import unnamed.PickerDialog;
import unnamed.Screens;
import unnamed.StringIds;
import unnamed.SysSettingStore;

/**
 * The vendor-account sign-in: picker, auth code, token and account info from the cloud, the
 * birthday, address and terms steps, and back to whoever asked for it.
 */
@RunWith(MailTestRunner.class)
// the JDK's TLS, whose cipher list GreenMail's SSL servers (the vendor's mailbox) extend; Conscrypt refuses it
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PetalMailLoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CloudServer server;
    private String user;

    private GreenMailAccount mailbox;

    @Before
    public void setUp() throws Exception {
        // a new process: no account or setting held in memory from an earlier test
        AccountManager.instance = null;
        SysSettingStore.instance = null;
        server = CloudServer.start(app);
        user = "u" + System.nanoTime() + "@example.test";
        server.user(user).regCountry = "US";
    }

    @After
    public void tearDown() {
        // the account singletons outlive a test
        for (String address : new ArrayList<>(AccountManager.getInstance().getAllAccountInfo().keySet())) {
            AccountCacheCleaner.getInstance().logout(address);
        }
        if (mailbox != null) {
            mailbox.server.stop();
        }
    }

    /**
     * From the app's start (terms agreed) through the guide and the add-account list to the vendor's
     * sign-in, signed in on its picker as the user.
     */
    public static PetalMailLoginActivity signInFromStart(String user) {
        SysSettingStore.getInstance().setSignedRomAgreement();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class,
            Screens.awaitValue(() -> shadowOf(welcome).getNextStartedActivity())).setup().get();
        guide.jumpToNextActivity();
        AddAccountActivity addAccount = Robolectric.buildActivity(AddAccountActivity.class,
            shadowOf(guide).getNextStartedActivity()).setup().get();
        // the first channel of the list is the vendor's mail
        addAccount.channelList.findViewHolderForAdapterPosition(0).itemView.performClick();
        return Screens.signIn(shadowOf(addAccount).getNextStartedActivity(), user);
    }

    /** Waits until sign-in has ended in the home screen. */
    public static Intent awaitHome() {
        return Screens.awaitValue(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && next.getComponent() != null
                && next.getComponent().getClassName().equals(MailHomeActivity.class.getName()) ? next : null;
        });
    }

    /** Agrees to set the birthday that sign-in asks for; the date picker opens. */
    private static PickerDialog openBirthdayPicker() {
        AlertDialog ask = Screens.awaitValue(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
            && ShadowDialog.getLatestDialog().isShowing() ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        ask.getButton(Dialog.BUTTON_POSITIVE).performClick();
        return Screens.awaitValue(() -> ShadowDialog.getLatestDialog() instanceof PickerDialog
            ? (PickerDialog) ShadowDialog.getLatestDialog() : null);
    }

    @Test
    public void newUserSetsBirthdayAndAddressAndReachesHome() {
        // a new vendor user: no birthday and no mail address yet
        PetalMailLoginActivity login = signInFromStart(user);
        PickerDialog birthday = openBirthdayPicker();
        birthday.getDatePicker().updateDate(1990, Calendar.MAY, 17);
        birthday.getButton(Dialog.BUTTON_POSITIVE).performClick();

        ShadowActivity.IntentForResult step = Screens.awaitValue(() -> {
            ShadowActivity.IntentForResult next = shadowOf(login).getNextStartedActivityForResult();
            return next == null || next.requestCode == 65539 ? next : null;
        });
        SetEmailAddressActivity address = Robolectric.buildActivity(SetEmailAddressActivity.class, step.intent).setup().get();
        // the step names the signed-in vendor account, masked
        assertEquals(app.getString(StringIds.set_petalmail_remind_tip, AddressMasker.mask(user)), address.mailTip.getText().toString());
        address.nameEdit.setText("annlee");
        address.nextButton.performClick();
        Screens.waitFor(() -> address.alertDialog != null && address.alertDialog.isShowing());
        address.alertDialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> address.isFinishing());
        shadowOf(login).receiveResult(step.intent, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());

        assertNotNull(awaitHome());
        assertEquals("annlee@petalmail.com", AccountManager.getInstance().getCurrentAddress());
        assertEquals("19900517", server.user(user).birthDate);
        // the new mailbox's terms were signed (once it was started)
        assertTrue(server.user(user).agreements.containsAll(Arrays.asList(430, 10195)));
    }

    @Test
    public void signInHoldsAcrossStartsUntilTheServerRefusesTheRefresh() throws Exception {
        mailbox = new GreenMailAccount(server, user);
        server.user(user).mailAddr = mailbox.address;
        server.user(user).birthDate = "19900517";
        signInFromStart(user);
        awaitHome();
        // the app starts again in a new process: its accounts are read again from the stores
        AccountManager.instance = null;
        SysSettingStore.instance = null;
        MimeMessage mail = mailbox.newMessage();
        mail.setSubject("Welcome back");
        mail.setText("Hello again.");
        mailbox.deliver(mail);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Intent home = awaitHome();
        MailHomeActivity inbox = Robolectric.buildActivity(MailHomeActivity.class, home).setup().get();
        Screens.waitFor(() -> Screens.texts(inbox.getWindow().getDecorView()).contains("Welcome back"));
        assertTrue(AccountInvalidManager.getInstance().stInvalidDialog == null
            || !AccountInvalidManager.getInstance().stInvalidDialog.isShowing());

        // the sign-in ends elsewhere, and an hour later the token has run out
        server.endSessions(user);
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        Robolectric.buildActivity(MailHomeActivity.class, home).setup();

        AlertDialog expired = Screens.awaitValue(() -> AccountInvalidManager.getInstance().stInvalidDialog != null
            && AccountInvalidManager.getInstance().stInvalidDialog.isShowing() ? AccountInvalidManager.getInstance().stInvalidDialog : null);
        assertEquals(app.getString(StringIds.multi_account_login_invalidation), shadowOf(expired).getTitle().toString());
    }

    @Test
    public void stoppedMailboxFoundByHomeAsksForTheRegisterTerms() throws Exception {
        mailbox = new GreenMailAccount(server, user);
        server.user(user).mailAddr = mailbox.address;
        server.user(user).birthDate = "19900517";
        signInFromStart(user);
        Intent home = awaitHome();
        // the cloud then marks the mailbox stopped (status 4): home sends the user to the terms of the register area
        server.user(user).userStatus = "1";
        Robolectric.buildActivity(MailHomeActivity.class, home).setup();
        Intent asked = Screens.awaitValue(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && next.getComponent() != null
                && next.getComponent().getClassName().equals(AgreementActivity.class.getName()) ? next : null;
        });
        AgreementActivity terms = Robolectric.buildActivity(AgreementActivity.class, asked).setup().get();
        assertFalse(terms.isFinishing());
        // the EU text takes two pages, the others one
        for (int i = 0; i < 2 && !terms.isFinishing(); i++) {
            Screens.tap(terms.findViewById(IdRes.agree_button));
        }
        assertTrue(terms.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());
    }

    @Test
    public void birthdayInTheFutureIsRefused() {
        server.user(user).mailAddr = "bob.ray@petalmail.com";
        AtomicReference<LoginResult> done = Screens.startSignIn(user);
        PickerDialog picker = openBirthdayPicker();

        // the day after the app's today, where the check counts it (GMT+8)
        Calendar tomorrow = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        tomorrow.setTimeInMillis(ShadowSystem.currentTimeMillis());
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        picker.getDatePicker().updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH),
            tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertEquals(app.getString(StringIds.mail_birthday_30_days), ShadowToast.getTextOfLatestToast());
        assertEquals("", server.user(user).birthDate);

        picker.getDatePicker().updateDate(tomorrow.get(Calendar.YEAR) - 30, Calendar.MAY, 17);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertEquals("bob.ray@petalmail.com", Screens.awaitValue(done::get).getAddress());
        assertEquals((tomorrow.get(Calendar.YEAR) - 30) + "0517", server.user(user).birthDate);
    }
}
