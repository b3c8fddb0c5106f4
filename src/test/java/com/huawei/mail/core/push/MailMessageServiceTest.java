/*
 * Exercises MailMessageService and the home screen against a CloudServer started in the
 * Robolectric application. setUp clears the AccountManager and SysSettingStore singletons, starts
 * the server, signs a fresh user id in with one address, and keeps that account. push() builds the
 * service with an intent marked as coming from "push" and runs one start command. Each test puts
 * JSON data or a token into that intent, then waits on the account's flags, on the server's user
 * record, or on the latest shown dialog.
 */
package com.huawei.mail.core.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import cloudserver.CloudServer;

import com.huawei.login.welcome.PetalMailLoginActivity;
import com.huawei.mail.core.home.MailHomeActivity;
import com.huawei.mail.core.view.CustomDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AccountCache;
import unnamed.AccountManager;
import unnamed.MailTestRunner;
import unnamed.Screens;
import unnamed.StringIds;
import unnamed.SysSettingStore;

/**
 * Push and token events of a vendor mail account, signed in at the local cloud server: what the
 * push kit hands the app's push service, and the server's events and token-failure broadcasts while
 * home is open, with the dialogs they show.
 */
@RunWith(MailTestRunner.class)
public class MailMessageServiceTest {
    private static final String ACCOUNT = "pia@petal.test";

    private final Application app = RuntimeEnvironment.getApplication();

    private CloudServer server;

    private String userId;

    private AccountCache account;

    @Before
    public void setUp() throws Exception {
        // Cleared before each test, so the sign-in below does not start from a store left by an
        // earlier test.
        AccountManager.instance = null;
        SysSettingStore.instance = null;
        server = CloudServer.start(app);
        // nanoTime keeps each test's user id distinct on the server.
        userId = "user-" + System.nanoTime();
        Screens.signIn(userId, ACCOUNT);
        account = AccountManager.getInstance().getAccountInfoByAddress(ACCOUNT);
    }

    private void push(Intent intent) {
        // Creates the service and runs a single onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(MailMessageService.class, intent.putExtra("from", "push")).create().startCommand(0, 1);
    }

    private void pushSetting(String expImprove, String sendWithNickname, long timeStamp) {
        // The settings event names the account by its service hash name; every value is sent as a
        // JSON string, including the time stamp.
        push(new Intent().putExtra("data", "{\"pushContent\":\"mail.updatesetting\",\"hashUsername\":\""
            + account.getServiceHashName() + "\",\"expImprove\":\"" + expImprove + "\",\"sendWithNickname\":\"" + sendWithNickname
            + "\",\"timeStamp\":\"" + timeStamp + "\"}"));
    }

    @Test
    public void updateSettingPushChangesFlagsUnlessOlderThanTheLastOne() {
        // Starts false, so the wait below shows that the push turned it on.
        account.setSendWithNickname(false);
        pushSetting("true", "true", 2000L);
        Screens.waitFor(() -> account.isExpImproveStatus() && account.isSendWithNickname());

        // Worked: after the 2000 push both flags are true; the 1000 push is older, so its false
        // expImprove is ignored; the 3000 push turns sendWithNickname off, and its empty
        // expImprove leaves that flag true.
        pushSetting("false", "", 1000L);
        pushSetting("", "false", 3000L);
        Screens.waitFor(() -> !account.isSendWithNickname());
        assertTrue(account.isExpImproveStatus());
    }

    @Test
    public void newPushTokenReachesTheServer() {
        push(new Intent().putExtra("token", "token-of-this-device"));
        // The token must end up on this user's record at the server.
        Screens.waitFor(() -> "token-of-this-device".equals(server.user(userId).pushToken));
    }

    /** The server's events while home is open: each shows its dialog, and a frozen mailbox leads to the sign-in. */
    @Test
    public void frozenErrorAndDeletedAccountEventsShowTheirDialogs() {
        // Home is open, so the server's events have a screen to show their dialogs on.
        Activity home = Robolectric.buildActivity(MailHomeActivity.class).setup().get();
        push(new Intent().putExtra("data", "{\"pushContent\":\"up.reauthsync\",\"sceneID\":\"2\",\"hashUsername\":\""
            + account.getServiceHashName() + "\"}"));
        AlertDialog frozen = (AlertDialog) shownDialog();
        assertEquals(app.getString(StringIds.multi_account_frozen, ACCOUNT), shadowOf(frozen).getMessage().toString());
        frozen.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted before the started activity is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(PetalMailLoginActivity.class.getName(),
            shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // setPackage makes the broadcast explicit to this app; address names the account that
        // failed.
        app.sendBroadcast(new Intent("com.huawei.petalmail.action_at_unknow_error").setPackage(app.getPackageName())
            .putExtra("address", ACCOUNT));
        assertEquals(app.getString(StringIds.petal_mail_common_unable_get_data),
            shadowOf((AlertDialog) shownDialog()).getMessage().toString());
        // Dismissed, so the next shownDialog waits for a new dialog instead of returning this one.
        ShadowDialog.getLatestDialog().dismiss();

        push(new Intent().putExtra("data", "{\"pushContent\":\"up.delusersync\",\"hashUsername\":\""
            + account.getServiceHashName() + "\"}"));
        assertEquals(app.getString(StringIds.multi_account_removed_tip_content, ACCOUNT),
            ((CustomDialog) shownDialog()).message);
    }

    private static Dialog shownDialog() {
        Dialog[] shown = new Dialog[1];
        // The one-element array lets the lambda store the dialog it saw, so the method returns the
        // same dialog that met the condition.
        Screens.waitFor(() -> (shown[0] = ShadowDialog.getLatestDialog()) != null && shown[0].isShowing());
        return shown[0];
    }
}
