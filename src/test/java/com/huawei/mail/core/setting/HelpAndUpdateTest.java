/*
 * Drives the settings screen's update check, help and feedback entries for a freshly added current
 * account. setUp registers the account before building the screen. tearDown clears any published
 * update offer and removes the accounts, so later tests see neither. Every tap goes through click,
 * which drains the main looper afterwards so that dialogs, toasts and started activities are
 * recorded before the assertions read them.
 */
package com.huawei.mail.core.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cloudserver.CloudServer;

import com.huawei.phoneservice.faq.ui.FaqCategoryActivity;
import com.huawei.phoneservice.feedbackcommon.network.FeedbackWebConstants;
import com.huawei.updatesdk.UpdateSdkAPI;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import unnamed.AccountManager;
import unnamed.IdRes;
import unnamed.Screens;
import unnamed.StringIds;
import unnamed.SysSettingStore;
import unnamed.UpgradeManager;

/**
 * Help and service, feedback and the update check, from the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpAndUpdateTest {
    /**
     * The nanosecond suffix gives each test a new address, because accounts registered earlier may
     * still be present.
     */
    private final String account = "me" + System.nanoTime() + "@example.com";

    private MailSettingActivity activity;

    @Before
    public void setUp() {
        AccountManager.getInstance().addAccount(account, account, "other");
        AccountManager.getInstance().setCurrentAddress(account);
        activity = Robolectric.buildActivity(MailSettingActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        UpdateSdkAPI.publish(null);
        Screens.removeAccounts();
    }

    @Test
    public void offeredUpdateShowsTheDialogAndItsCancelHoldsTheVersionBack() throws Exception {
        // The offer is one above the installed version code, for example 7 gives 8, so the check
        // sees a newer version.
        int version = (int) activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0)
            .getLongVersionCode() + 1;
        UpdateSdkAPI.publish(new ApkUpgradeInfo(version, false));
        click(IdRes.cl_check_new_version);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button cancels the offer. Idling lets the posted handling run, which
        // records the cancelled version.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(version, SysSettingStore.getInstance().getLastCancelledVersion());

        // home's check waits 72 hours before offering a cancelled version again
        UpgradeManager.checkUpgrade(activity, new Handler(Looper.getMainLooper()), 72);
        // The same dialog is still the latest one, so the home check built no new dialog for the
        // version just cancelled.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void withNoUpdateTheCheckReportsTheLatestVersion() {
        // With nothing published, because tearDown resets the offer to null, the check answers
        // with a toast instead of a dialog.
        click(IdRes.cl_check_new_version);
        assertEquals(activity.getString(StringIds.mail_setting_is_latest), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpOpensTheFaqScreenWithTheClientConfigSecretAndFeedbackIsHandedOn() throws IOException {
        // The help entry fetches its client config from the in-process CloudServer started here.
        CloudServer.start(activity.getApplication());
        // no secret yet: the client config is fetched, the screen stays
        click(IdRes.cl_help_service);
        // The first tap only fetches and stores the config's secret. The wait ends once the stored
        // value is non-empty.
        Screens.waitFor(() -> !SysSettingStore.getInstance().getDecryptedString("log_server_secret_key", "").isEmpty());
        // peek leaves the queue untouched, so nothing was started by the first tap.
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());

        // With the secret now stored, the same tap opens the FAQ screen instead.
        click(IdRes.cl_help_service);
        Screens.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent faq = shadowOf(activity).getNextStartedActivity();
        assertEquals(FaqCategoryActivity.class.getName(), faq.getComponent().getClassName());

        FaqCategoryActivity screen = Robolectric.buildActivity(FaqCategoryActivity.class, faq).setup().get();
        screen.problemView.setText("A mail stays in the outbox");
        screen.sendFeedback();
        // The result text counts feedback submissions, so "1" means this first one went through.
        Screens.waitFor(() -> screen.resultView.getText().toString().equals("Feedback sent: 1"));
        // After sending, the log archive sits under feedback/sent/1, and the working zip at the
        // feedback path is gone.
        assertTrue(new File(screen.getFilesDir(), "feedback/sent/1/log.zip").isFile());
        assertFalse(new File(FeedbackWebConstants.getZipFilePath(screen)).exists());
    }

    /**
     * Taps through Screens and then drains the main looper, so click handlers and what they post
     * have both run.
     */
    private void click(int viewId) {
        Screens.tap(activity.findViewById(viewId));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
