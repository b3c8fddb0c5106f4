/*
 * Drives the whole add-account flow under Robolectric against local servers: an OAuth endpoint
 * started by CloudServer, and a GreenMail server whose single user accepts an access token issued
 * by that endpoint as its password. The provider table and the web view white list are pointed at
 * these servers. The test then clicks through the welcome and add-account screens, submits the
 * sign-in form with Jsoup and hands the resulting redirect to the web view's client. It checks the
 * stored tokens and that the home screen shows the seeded message; tearDown clears the static
 * configuration holder and stops the mail server.
 */
package com.huawei.login.addaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cloudserver.CloudServer;
import cloudserver.OAuthEndpoint;

import com.huawei.mail.core.home.MailHomeActivity;
import com.huawei.mail.core.welcome.WelcomeActivity;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.user.UserImpl;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.Flags;

import net.openid.appauth.AuthState;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.FormElement;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;

import unnamed.AccountManager;
import unnamed.AccountType;
import unnamed.GlobalCfgManager;
import unnamed.GreenMailAccount;
import unnamed.MailTestRunner;
import unnamed.R;
import unnamed.Screens;
import unnamed.ServerConfiguration;

/**
 * Adding an Outlook account: the provider's sign-in page in the app's web view, the code exchanged
 * by the app's own request, then the account's mail from the provider's mail server.
 */
@RunWith(MailTestRunner.class)
public class OutlookLoginActivityTest {
    private static final String ADDRESS = "dana@outlook.com";

    private ServerConfiguration providers;

    private GreenMail mail;

    @After
    public void tearDown() {
        // The holder is static, so leaving it set would let later tests read this test's provider
        // table.
        ServerConfiguration.ServerConfigHolder.instance = new WeakReference<>(null);
        mail.stop();
    }

    /** The provider table of this host: Microsoft's sign-in is the stand-in endpoint, its mail server GreenMail. */
    private void pointProviderAt(Application app, CloudServer server) throws Exception {
        String site = "https://" + server.getSiteDomain();
        // The ports are read from the running server, since dynamic ports are only known after
        // start; each goes into the table as a decimal string.
        JSONObject imap = new JSONObject().put("server", "127.0.0.1").put("port", "" + mail.getImap().getPort())
            .put("securityType", "PLAIN");
        JSONObject smtp = new JSONObject().put("server", "127.0.0.1").put("port", "" + mail.getSmtp().getPort())
            .put("securityType", "PLAIN");
        // One supplier entry for the domain of ADDRESS with the OAuth 2.0 login type, whose
        // authorize, token and redirect URIs all sit on the local site, serialized to UTF-8 bytes.
        byte[] table = new JSONObject().put("presetSuppliers", new JSONArray().put(new JSONObject()
            .put("supplier", "microsoft").put("loginType", AccountType.OAuth20.getValue()).put("clientId", "mail-app")
            .put("endpointAuthUri", site + OAuthEndpoint.AUTHORIZE).put("endpointTokenUri", site + OAuthEndpoint.TOKEN)
            .put("redirectUri", site + OAuthEndpoint.REDIRECT).put("scope", "openid email offline_access")
            .put("domains", new JSONArray().put("outlook.com")).put("server", new JSONObject().put("imap", imap)
            .put("smtp", smtp)))).toString().getBytes(StandardCharsets.UTF_8);
        // These resources return the table for every raw resource id, so whatever
        // ServerConfiguration reads through openRawResource is this JSON.
        Resources resources = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(),
            app.getResources().getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                return new ByteArrayInputStream(table);
            }
        };
        // ServerConfiguration is built on a context that hands out these resources, then installed
        // in the static holder where the app's code looks it up.
        providers = new ServerConfiguration(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        });
        ServerConfiguration.ServerConfigHolder.instance = new WeakReference<>(providers);
        // the web view's white list names the sign-in pages of this host
        GlobalCfgManager.getInstance(app);
        // Replaces the white list keys with the sign-in path of the local site, so the login
        // screen's web view may load that page.
        GlobalCfgManager.areaConfig.setKeys(new String[] {site + OAuthEndpoint.PATH});
    }

    @Test
    public void outlookSignInAddsTheAccountAndHomeListsItsInbox() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudServer server = CloudServer.start(app);
        // Dynamic ports keep this server from clashing with fixed ports already in use on the
        // host.
        mail = new GreenMail(ServerSetup.dynamicPort(ServerSetupTest.SMTP_IMAP));
        mail.start();
        // the provider's mail server takes the access token its sign-in issued to the account as its password
        GreenMailUser user = mail.setUser(ADDRESS, ADDRESS, "");
        ((UserImpl) user).setTokenValidator(token -> ADDRESS.equals(server.getOAuthEndpoint().ownerOf(token)));
        // Seeds the inbox with one message whose subject the last step looks for on the home
        // screen.
        mail.getManagers().getImapHostManager().getInbox(user).appendMessage(
            GreenMailUtil.createTextEmail(ADDRESS, "bob@example.com", "Welcome aboard", "body", ServerSetupTest.SMTP),
            new Flags(), GreenMailAccount.midnight(0));
        pointProviderAt(app, server);

        // add account → Outlook
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).get();
        // Starts the flow the way the welcome screen does; the callback is an inner class of that
        // welcome activity, which later starts the home screen.
        AddAccountActivity.startAddAccount(welcome, "", false, welcome.new WelcomeLoginCallback());
        AddAccountActivity addAccount = Robolectric.buildActivity(AddAccountActivity.class,
            shadowOf(welcome).getNextStartedActivity()).setup().get();
        // Among the channel list's views, clicks the first root row whose name label reads
        // "Outlook"; get() fails the test if no row matches.
        Screens.views(addAccount.channelList).stream().filter(v -> v.getId() == R.id.root && "Outlook"
            .contentEquals(((TextView) v.findViewById(R.id.tv_name)).getText())).findFirst().get().performClick();
        OutlookLoginActivity screen = Robolectric.buildActivity(OutlookLoginActivity.class,
            shadowOf(addAccount).getNextStartedActivity()).setup().get();

        // the web view opens the provider's sign-in page, where the user types the account and signs in
        // (Robolectric's web view loads nothing: the page is fetched and its form sent as the web view
        // would, and the page it lands on is reported to the web view's client)
        Screens.waitFor(() -> shadowOf(screen.webView).getLastLoadedUrl() != null);
        // The authorize URI that the login screen built and asked the web view to load.
        String signInPage = shadowOf(screen.webView).getLastLoadedUrl();
        FormElement form = (FormElement) Jsoup.connect(signInPage).get().selectFirst("form");
        form.selectFirst("input[name=login_hint]").val(ADDRESS);
        // Redirects are not followed, so the Location header, the redirect URI with the result,
        // stays available to hand to the web view's client.
        Connection.Response signedIn = form.submit().followRedirects(false).execute();
        WebViewClient client = shadowOf(screen.webView).getWebViewClient();
        // Reports the landing page as the web view would, which is what lets the screen pick up
        // the sign-in result.
        client.onPageFinished(screen.webView, signedIn.header("Location"));

        // waitFor polls until the screen finishes by itself once the sign-in result is handled.
        Screens.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        AuthState state = AccountManager.getInstance().getAccountInfoByAddress(ADDRESS).getAuthState();
        // The stored access token must map back to the same account at the endpoint, the same
        // check the mail server's token validator makes.
        assertEquals(ADDRESS, server.getOAuthEndpoint().ownerOf(state.getAccessToken()));
        assertNotNull(state.getRefreshToken());
        // On success the welcome activity, not the login screen, starts the home screen.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MailHomeActivity.class.getName(), next.getComponent().getClassName());
        MailHomeActivity home = Robolectric.buildActivity(MailHomeActivity.class, next).setup().get();
        // The seeded subject appears only after the account's inbox has been read from GreenMail,
        // which takes the stored access token as the password.
        Screens.waitFor(() -> Screens.texts(home.getWindow().getDecorView()).contains("Welcome aboard"));
    }
}
