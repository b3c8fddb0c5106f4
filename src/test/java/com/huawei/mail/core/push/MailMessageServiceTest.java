package com.huawei.mail.core.push;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;

import cloudserver.CloudServer;

import com.huawei.mail.core.home.MailHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import unnamed.AccountApiImpl;
import unnamed.AccountCache;
import unnamed.AccountInvalidManager;
import unnamed.AccountManager;
import unnamed.LoginCallback;
import unnamed.LoginResult;
import unnamed.MailTestRunner;
import unnamed.Screens;
import unnamed.SysSettingStore;

/**
 * Push and token events of a vendor mail account, signed in at the local cloud server: what the
 * push kit hands the app's push service, and the token-failure broadcast while home is open.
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
        AccountManager.instance = null;
        SysSettingStore.instance = null;
        server = CloudServer.start(app);
        userId = "user-" + System.nanoTime();
        AtomicReference<LoginResult> login = new AtomicReference<>();
        AccountApiImpl.getInstance().getAtFromAuthCode("1", server.issueAuthCode(userId), new LoginCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                login.set(result);
            }

            @Override
            public void onFailed(int errorCode, LoginResult result) {
                fail("login failed " + errorCode);
            }
        });
        Screens.waitFor(() -> login.get() != null);
        account = AccountManager.getInstance().addAccount(ACCOUNT, ACCOUNT, "petalmail");
        account.setAccessToken(login.get().getAccessToken());
        account.setSessionId(login.get().getSessionId());
        AccountManager.getInstance().changeAccount(ACCOUNT);
    }

    private void push(Intent intent) {
        Robolectric.buildService(MailMessageService.class, intent.putExtra("from", "push")).create().startCommand(0, 1);
    }

    private void pushSetting(String expImprove, String sendWithNickname, long timeStamp) {
        push(new Intent().putExtra("data", "{\"pushContent\":\"mail.updatesetting\",\"hashUsername\":\"" + ACCOUNT
            + "\",\"expImprove\":\"" + expImprove + "\",\"sendWithNickname\":\"" + sendWithNickname
            + "\",\"timeStamp\":\"" + timeStamp + "\"}"));
    }

    @Test
    public void updateSettingPushChangesFlagsUnlessOlderThanTheLastOne() {
        account.setSendWithNickname(false);
        pushSetting("true", "true", 2000L);
        Screens.waitFor(() -> account.isExpImproveStatus() && account.isSendWithNickname());

        pushSetting("false", "", 1000L);
        pushSetting("", "false", 3000L);
        Screens.waitFor(() -> !account.isSendWithNickname());
        assertTrue(account.isExpImproveStatus());
    }

    @Test
    public void newPushTokenReachesTheServer() {
        push(new Intent().putExtra("token", "token-of-this-device"));
        Screens.waitFor(() -> "token-of-this-device".equals(server.user(userId).pushToken));
    }

    @Test
    public void tokenFailureBroadcastShowsAccountInvalidDialog() {
        AccountInvalidManager.openDialogs.clear();
        Robolectric.buildActivity(MailHomeActivity.class).setup();
        app.sendBroadcast(new Intent("com.huawei.petalmail.OBTAIN_ACCESS_TOKEN_FAIL").setPackage(app.getPackageName())
            .putExtra("address", ACCOUNT));
        Screens.waitFor(() -> AccountInvalidManager.getInstance().stInvalidDialog != null
            && AccountInvalidManager.getInstance().stInvalidDialog.isShowing());
        assertFalse(AccountManager.getInstance().isCurrentAccountOffline());
    }
}
