package com.huawei.login.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import cloudserver.CloudServer;

import com.huawei.hms.support.picker.service.AccountPickerActivity;
import com.huawei.login.addaccount.AddAccountActivity;
import com.huawei.login.guide.GuideActivity;
import com.huawei.mail.core.home.MailHomeActivity;
import com.huawei.mail.core.welcome.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import unnamed.AccountCacheCleaner;
import unnamed.AccountManager;
import unnamed.LoginCallback;
import unnamed.LoginResult;
import unnamed.MailTestRunner;
import unnamed.PickerDialog;
import unnamed.StringIds;
import unnamed.SysSettingStore;

/**
 * The vendor-account sign-in: picker, auth code, token and account info from the cloud, the
 * birthday and terms steps, and back to whoever asked for it.
 */
@RunWith(MailTestRunner.class)
public class PetalMailLoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CloudServer server;
    private String user;

    public static <T> T await(Supplier<T> value) {
        long end = System.currentTimeMillis() + 20000;
        T result;
        while ((result = value.get()) == null) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return result;
    }

    @Before
    public void setUp() throws Exception {
        server = CloudServer.start(app);
        user = "u" + System.nanoTime();
        server.user(user).regCountry = "US";
    }

    @After
    public void tearDown() {
        // the account singletons outlive a test
        for (String address : new ArrayList<>(AccountManager.getInstance().getAllAccountInfo().keySet())) {
            AccountCacheCleaner.getInstance().logout(address);
        }
    }

    /** Opens the login screen of this intent and signs in as the user on the vendor's picker. */
    private PetalMailLoginActivity signIn(Intent loginIntent) {
        PetalMailLoginActivity login = Robolectric.buildActivity(PetalMailLoginActivity.class, loginIntent).setup().get();
        ShadowActivity.IntentForResult picker = await(() -> {
            // the started screens are listed together: the picker is the one started for a result
            ShadowActivity.IntentForResult next = shadowOf(login).getNextStartedActivityForResult();
            return next == null || next.requestCode >= 0 ? next : null;
        });
        AccountPickerActivity pickerScreen =
            Robolectric.buildActivity(AccountPickerActivity.class, new Intent(picker.intent)).setup().get();
        pickerScreen.accountView.setText(user);
        pickerScreen.signInButton.performClick();
        shadowOf(login).receiveResult(picker.intent, shadowOf(pickerScreen).getResultCode(),
            shadowOf(pickerScreen).getResultIntent());
        return login;
    }

    @Test
    public void signInFromGuideReachesHomeWithAccountStored() {
        server.user(user).mailAddr = "ann.lee@petalmail.com";
        server.user(user).birthDate = "19900517";
        SysSettingStore.getInstance().setSignedRomAgreement();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class,
            await(() -> shadowOf(welcome).getNextStartedActivity())).setup().get();
        guide.jumpToNextActivity();
        AddAccountActivity addAccount = Robolectric.buildActivity(AddAccountActivity.class,
            shadowOf(guide).getNextStartedActivity()).setup().get();
        // the first channel of the list is the vendor's mail
        addAccount.channelList.findViewHolderForAdapterPosition(0).itemView.performClick();
        signIn(shadowOf(addAccount).getNextStartedActivity());

        Intent home = await(() -> {
            Intent next = shadowOf(welcome).getNextStartedActivity();
            return next != null && next.getComponent() != null
                && next.getComponent().getClassName().equals(MailHomeActivity.class.getName()) ? next : null;
        });
        assertNotNull(home);
        assertEquals("ann.lee@petalmail.com", AccountManager.getInstance().getCurrentAddress());
        // the new mailbox was started and its terms signed
        assertEquals("0", server.user(user).userStatus);
        assertTrue(server.user(user).agreements.containsAll(Arrays.asList(430, 10195)));
    }

    @Test
    public void birthdayInTheFutureIsRefused() {
        server.user(user).mailAddr = "bob.ray@petalmail.com";
        AtomicReference<LoginResult> done = new AtomicReference<>();
        AccountCacheCleaner.getInstance().login(app, "1", 0, true, new LoginCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                done.set(result);
            }

            @Override
            public void onFailed(int errorCode, LoginResult result) {
                fail("sign-in failed " + errorCode);
            }
        });
        signIn(shadowOf(app).getNextStartedActivity());
        AlertDialog ask = await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
            && ShadowDialog.getLatestDialog().isShowing() ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        ask.getButton(Dialog.BUTTON_POSITIVE).performClick();
        PickerDialog picker = await(() -> ShadowDialog.getLatestDialog() instanceof PickerDialog
            ? (PickerDialog) ShadowDialog.getLatestDialog() : null);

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
        assertEquals("bob.ray@petalmail.com", await(done::get).getAddress());
        assertEquals((tomorrow.get(Calendar.YEAR) - 30) + "0517", server.user(user).birthDate);
    }
}
