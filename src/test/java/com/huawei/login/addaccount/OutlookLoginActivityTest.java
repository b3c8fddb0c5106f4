package com.huawei.login.addaccount;

import static com.huawei.login.welcome.PetalMailLoginActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;

import cloudserver.CloudServer;
import cloudserver.OAuthEndpoint;

import com.huawei.mail.core.broadcast.NotificationClickReceiver;

import net.openid.appauth.AuthState;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import unnamed.AccountCacheCleaner;
import unnamed.AccountManager;
import unnamed.AccountType;
import unnamed.AvatarUrlHasher;
import unnamed.MailTestRunner;
import unnamed.ServerConfiguration;

/**
 * OAuth sign-in of a mail provider (Outlook: its page in the app's web view, the code exchanged
 * by the app's own request), here as the re-login that a refused token's notification asks for.
 */
@RunWith(MailTestRunner.class)
public class OutlookLoginActivityTest {
    private static final String ADDRESS = "dana@outlook.com";

    private ServerConfiguration providers;

    @After
    public void tearDown() {
        ServerConfiguration.ServerConfigHolder.instance = new WeakReference<>(null);
        AccountCacheCleaner.getInstance().logout(ADDRESS);
    }

    /** The provider table of this host: Microsoft's sign-in is the stand-in endpoint. */
    private void pointProviderAt(Application app, CloudServer server) throws Exception {
        String site = "https://" + server.getSiteDomain();
        byte[] table = new JSONObject().put("presetSuppliers", new JSONArray().put(new JSONObject()
            .put("supplier", "microsoft").put("loginType", AccountType.OAuth20.getValue()).put("clientId", "mail-app")
            .put("endpointAuthUri", site + OAuthEndpoint.AUTHORIZE).put("endpointTokenUri", site + OAuthEndpoint.TOKEN)
            .put("redirectUri", site + OAuthEndpoint.REDIRECT).put("scope", "openid email offline_access")
            .put("domains", new JSONArray().put("outlook.com")))).toString().getBytes(StandardCharsets.UTF_8);
        Resources resources = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(),
            app.getResources().getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                return new ByteArrayInputStream(table);
            }
        };
        providers = new ServerConfiguration(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        });
        ServerConfiguration.ServerConfigHolder.instance = new WeakReference<>(providers);
    }

    @Test
    public void reLoginFromNotificationStoresRefreshToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudServer server = CloudServer.start(app);
        pointProviderAt(app, server);
        AccountManager.getInstance().addAccount(ADDRESS, AvatarUrlHasher.hash(ADDRESS), "microsoft")
            .setLoginKey(AccountType.OAuth20.getValue());

        // the account's token was refused: its notification asks to sign in again
        new NotificationClickReceiver().onReceiveMsg(app, new Intent().putExtra("hmail_address", ADDRESS)
            .putExtra("MAIL_ACTION_NOTIFICATION_KEY", "com.huawei.petalmail.action.OauthLoginActivity"));
        OutlookLoginActivity screen = Robolectric.buildActivity(OutlookLoginActivity.class,
            shadowOf(app).getNextStartedActivity()).setup().get();
        // the browser step: the provider's page signs the user in and redirects back with a code
        HttpURLConnection page = (HttpURLConnection) new URL(screen.currentUrl).openConnection();
        page.setInstanceFollowRedirects(false);
        String redirect = page.getHeaderField("Location");
        shadowOf(screen.webView).getWebViewClient().onPageFinished(screen.webView, redirect);

        await(() -> screen.isFinishing() ? true : null);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        AuthState state = AccountManager.getInstance().getAccountInfoByAddress(ADDRESS).getAuthState();
        assertEquals(ADDRESS, server.getOAuthEndpoint().ownerOf(state.getAccessToken()));
        assertNotNull(state.getRefreshToken());
    }
}
