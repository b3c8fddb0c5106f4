/*
 * Exercises settings screens against the app's own stores and checks what each one persists. This
 * covers the account registry, the per-account preferences, the account database's settings table,
 * the signature store, and, for an account signed in through the login flow, the records of an
 * in-process CloudServer. setUp binds the application context, and tearDown removes every account.
 * Several tests clear the active network info, so the screens take their offline paths. The two
 * status-query tests depend on a second failed query arriving within the throttle window after the
 * first, and check that the next tap still opens its screen.
 */
package com.huawei.mail.core.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import cloudserver.CloudServer;

import com.huawei.login.welcome.PetalMailLoginActivityTest;
import com.huawei.mail.common.network.usecase.SignaturesInfo;
import com.huawei.mail.core.home.MailHomeActivity;
import com.huawei.mail.core.setting.accountsetting.view.AccountSettingActivity;
import com.huawei.mail.core.setting.blocklist.view.MailBlockListActivity;
import com.huawei.mail.core.setting.experience.view.ExperienceActivity;
import com.huawei.mail.core.setting.signature.MailSetSignaturesActivity;
import com.huawei.mail.core.setting.thirdsetting.view.ThirdSettingActivity;
import com.huawei.mail.core.view.CustomDialog;
import com.huawei.uikit.phone.hwswitch.widget.HwSwitch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.AccountCache;
import unnamed.AccountManager;
import unnamed.AppContextHolder;
import unnamed.AvatarUrlHasher;
import unnamed.IdRes;
import unnamed.MailTestRunner;
import unnamed.ManagerProvider;
import unnamed.PreferenceStore;
import unnamed.R;
import unnamed.Screens;
import unnamed.SignaturesListUtil;

/**
 * The settings jobs that keep data: the sync count, deleting an account, the new-mail switch, the
 * signature, and for a vendor account signed in through the sign-in screens, its signature,
 * experience plan and block list on the local cloud replacement.
 */
@RunWith(MailTestRunner.class)
@Config(application = Application.class)
public class SettingsScreensTest {
    // a new address per test: the app's account registry outlives a test
    private final String imapAccount = "me" + System.nanoTime() + "@example.com";
    /**
     * Registered with the second account type, which takes the status-query and server paths that
     * the other address does not.
     */
    private final String petalAccount = "me" + System.nanoTime() + "@petal.test";

    @Before
    public void setUp() {
        // The context holder must be set before any store or screen is built, because they reach
        // the application through it.
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        Screens.removeAccounts();
    }

    @Test
    public void deletingAnAccountRemovesItAndKeepsAnother() {
        // A second account is kept so that deleting the current one leaves something to fall back
        // to.
        String other = "other" + System.nanoTime() + "@example.com";
        AccountManager.getInstance().addAccount(other, other, "other");
        AccountManager.getInstance().addAccount(imapAccount, imapAccount, "other");
        AccountManager.getInstance().setCurrentAddress(imapAccount);
        ThirdSettingActivity activity = Robolectric.buildActivity(ThirdSettingActivity.class,
                new Intent().putExtra("AccountAddress", imapAccount)).setup().get();
        // The delete entry asks for confirmation through a CustomDialog, and its positive button
        // performs the deletion.
        Screens.tap(activity.findViewById(IdRes.tv_delete_account));
        ((CustomDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();

        assertNull(AccountManager.getInstance().getAccountInfoByAddress(imapAccount));
        // The current address moves to the remaining account rather than staying on the deleted
        // one.
        assertEquals(other, AccountManager.getInstance().getCurrentAddress());
        // The settings screen of the deleted account closes itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newMailSwitchIsPersisted() {
        AccountManager.getInstance().addAccount(imapAccount, imapAccount, "other");
        AccountManager.getInstance().setCurrentAddress(imapAccount);
        Activity activity = Robolectric.buildActivity(MailNewEmailActivity.class).setup().get();
        HwSwitch newMail = activity.findViewById(IdRes.switch_new_mail);
        // The switch starts checked for a new account, so one click turns it off.
        assertTrue(newMail.isChecked());
        newMail.performClick();

        // A new AccountCache over the preference file keyed by the hashed address reads what was
        // written to storage, not the screen's in-memory state.
        AccountCache reloaded = new AccountCache(PreferenceStore.getInstance(AvatarUrlHasher.hash(imapAccount)));
        assertFalse(reloaded.isNewMailRemindSwitch());
    }

    @Test
    public void syncCountIsSavedToAccountAndSettingsTable() {
        // The account is passed in the intent extra, so it does not need to be current for this
        // screen.
        AccountManager.getInstance().addAccount(imapAccount, imapAccount, "other");
        ThirdSettingActivity activity = Robolectric.buildActivity(ThirdSettingActivity.class,
                new Intent().putExtra("AccountAddress", imapAccount)).setup().get();
        Screens.tap(activity.findViewById(IdRes.ll_server_count));
        // Choosing option 1 of the count dialog selects 50 mails, as the two checks below show.
        activity.optionDialog.listener.onItemClick(activity.optionDialog, 1);

        // The count is written to both places: the account info as 50, and the settings table as
        // the text "50" under "user_sync_count".
        assertEquals(50, AccountManager.getInstance().getAccountInfoByAddress(imapAccount).getSyncCount());
        assertEquals("50", ManagerProvider.getSecondaryManager().getAccountDbManager(imapAccount).getDatabase()
                .getFolderNodeDao().query("user_sync_count").value);
    }

    @Test
    public void signatureSavedOfflineIsReadBack() {
        AccountManager.getInstance().addAccount(imapAccount, imapAccount, "other");
        // With no active network the signature is saved locally only, and the read-back below
        // comes from the database.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        MailSetSignaturesActivity activity = Robolectric.buildActivity(MailSetSignaturesActivity.class,
                new Intent().putExtra("AccountAddress", imapAccount)).setup().get();
        activity.signatureEdit.setText("Best regards");
        // The app bar's menu icon saves the signature. RESULT_OK is set once the save has gone
        // through.
        Screens.tap(activity.getActionBar().getCustomView().findViewById(R.id.hwappbarpattern_menu_icon));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        AtomicReference<SignaturesInfo> saved = new AtomicReference<>();
        // Both callbacks store what they get, so the wait ends either way and the assertion checks
        // the text itself.
        SignaturesListUtil.getSignaturesFromDB(imapAccount, new SignaturesListUtil.SignaturesCallback() {
            @Override
            public void onSuccess(SignaturesInfo signaturesInfo) {
                saved.set(signaturesInfo);
            }

            @Override
            public void onError(SignaturesInfo signaturesInfo) {
                saved.set(signaturesInfo);
            }
        });
        Screens.waitFor(() -> saved.get() != null);
        assertEquals("Best regards", saved.get().getInfo());
    }

    @Test
    public void accountOpensAfterAThrottledFailedStatusQuery() throws InterruptedException {
        AccountManager.getInstance().addAccount(petalAccount, petalAccount, "petalmail");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        MailSettingActivity settings = Robolectric.buildActivity(MailSettingActivity.class).setup().get();
        // Measuring and laying out the RecyclerView makes it bind its rows. Without this,
        // findViewHolderForAdapterPosition returns null.
        settings.accountRecyclerView.measure(0, 0);
        settings.accountRecyclerView.layout(0, 0, 1000, 2000);
        View account = settings.accountRecyclerView.findViewHolderForAdapterPosition(0).itemView;
        // offline, the failed status query opens the account's page with the state cached before
        Screens.tap(account);
        // awaitValue polls until an activity has been started and consumes it.
        Screens.awaitValue(() -> shadowOf(settings).getNextStartedActivity());
        // About is tapped while the next query is under way, so that query fails within the throttle
        Screens.tap(account);
        // Up to 100 rounds of 100 ms, about 10 s, while the second query is in flight. Each round
        // taps About and drains the looper, and the loop ends as soon as the fetching flag clears.
        for (int i = 0; i < 100 && settings.isFetchingExperienceStatus; i++) {
            Thread.sleep(100);
            Screens.tap(settings.findViewById(IdRes.cl_about));
            ShadowLooper.idleMainLooper();
        }
        // Drops the activities started by the About taps and by the query, so the next read sees
        // only what the final tap starts.
        shadowOf(settings).clearNextStartedActivities();

        // The third tap must still open the account's own settings after the throttled failure.
        Screens.tap(account);
        Intent next = Screens.awaitValue(() -> shadowOf(settings).getNextStartedActivity());
        assertEquals(AccountSettingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void homeOpensSettingsAfterADoubleTapWhoseQueriesFailed() throws InterruptedException {
        AccountManager.getInstance().addAccount(petalAccount, petalAccount, "petalmail");
        AccountManager.getInstance().setCurrentAddress(petalAccount);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        MailHomeActivity home = Robolectric.buildActivity(MailHomeActivity.class).setup().get();
        // Clears whatever home started during setup, so the first read below sees the settings
        // start.
        shadowOf(home).clearNextStartedActivities();
        View setting = home.findViewById(IdRes.ll_home_setting);
        // a double tap: offline, the first failed status query opens the settings, and the second
        // fails within the throttle after it
        setting.performClick();
        Screens.awaitValue(() -> shadowOf(home).getNextStartedActivity());
        setting.performClick();
        // Ten rounds of 100 ms, about 1 s, let the second query fail and its callbacks run on the
        // main looper.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }

        // A later single tap still has to reach the settings screen.
        Screens.tap(setting);
        Intent next = Screens.awaitValue(() -> shadowOf(home).getNextStartedActivity());
        assertEquals(MailSettingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void vendorAccountSettingsGoThroughTheServer() throws IOException {
        CloudServer server = CloudServer.start(RuntimeEnvironment.getApplication());
        String userId = "user-" + System.nanoTime();
        // Seeds the server-side user: region, mail address, birth date and two blocked senders for
        // the block-list check.
        server.user(userId).regCountry = "US";
        server.user(userId).mailAddr = petalAccount;
        server.user(userId).birthDate = "19900517";
        server.user(userId).blockList.addAll(Arrays.asList("ads@example.com", "spam@example.com"));
        // Signs in through the login screens from the start and waits for home, so the account
        // exists as that flow registers it.
        PetalMailLoginActivityTest.signInFromStart(userId);
        PetalMailLoginActivityTest.awaitHome();

        // home's drawer opens the settings; the account opens its own settings
        MailSettingActivity settings = Robolectric.buildActivity(MailSettingActivity.class).setup().get();
        settings.accountRecyclerView.measure(0, 0);
        settings.accountRecyclerView.layout(0, 0, 1000, 2000);
        Screens.tap(settings.accountRecyclerView.findViewHolderForAdapterPosition(0).itemView);
        // The filter returns null for any other started activity, so awaitValue keeps polling and
        // skips past it. Only the account settings start is returned.
        Intent next = Screens.awaitValue(() -> {
            Intent started = shadowOf(settings).getNextStartedActivity();
            return started == null || AccountSettingActivity.class.getName().equals(started.getComponent().getClassName())
                ? started : null;
        });
        Activity account = Robolectric.buildActivity(AccountSettingActivity.class, next).setup().get();
        // The experience entry is shown for this account, so it can be tapped later.
        assertEquals(View.VISIBLE, account.findViewById(IdRes.cl_experience).getVisibility());

        Screens.tap(account.findViewById(IdRes.cl_general_signatures));
        MailSetSignaturesActivity signature = Robolectric.buildActivity(MailSetSignaturesActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        signature.signatureEdit.setText("Best regards");
        Screens.tap(signature.getActionBar().getCustomView().findViewById(R.id.hwappbarpattern_menu_icon));
        // The save is checked on the server record, so the signature went through the network
        // path, not only the local store.
        Screens.waitFor(() -> server.user(userId).signatures.toString().contains("Best regards"));

        Screens.tap(account.findViewById(IdRes.cl_experience));
        HwSwitch experience = Robolectric.buildActivity(ExperienceActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get().findViewById(IdRes.switch_experience);
        experience.performClick();
        // Toggling the switch sets the user's experience status to "1" on the server.
        Screens.waitFor(() -> "1".equals(server.user(userId).expImproveStatus));

        Screens.tap(account.findViewById(IdRes.cl_blocklist));
        MailBlockListActivity blockList = Robolectric.buildActivity(MailBlockListActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        androidx.recyclerview.widget.RecyclerView list = blockList.findViewById(IdRes.rv_block);
        // The list fills from the server's two seeded addresses, so the delete below starts from
        // two rows.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Deletes the first row, confirmed by the dialog below. Both the server record and the
        // adapter must then drop to one.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(IdRes.iv_delete).performClick();
        ((CustomDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        Screens.waitFor(() -> server.user(userId).blockList.size() == 1 && list.getAdapter().getItemCount() == 1);
    }
}
