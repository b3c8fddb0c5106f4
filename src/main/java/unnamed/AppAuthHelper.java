/*
 * Sets up an OAuth authorization-code login for one mail supplier using AppAuth. The constructors
 * look up the supplier's endpoints, client id, redirect URI and scope in ProviderRegistry. init
 * then validates them and builds the service configuration, AuthState, AuthorizationService and
 * AuthorizationRequest in that order, and finally warms up a Custom Tabs intent on a single
 * background thread. getAuthIntent blocks until the latest warm-up finishes and returns the intent
 * that starts the browser login, while fetchAccessToken blocks until AppAuth hands back an access
 * token. updateLoginHint rebuilds the request and repeats the warm-up, so the warm-up latch and
 * the Custom Tabs intent are shared state that each rebuild replaces.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import androidx.browser.customtabs.CustomTabsIntent;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.browser.AnyBrowserMatcher;
import net.openid.appauth.connectivity.DefaultConnectionBuilder;

public class AppAuthHelper {

    /**
     * Log tag for every log call here, including those in the static nested callback.
     */
    private final static String TAG = "login-PAppAuthAppAuthService";

    public String supplier;

    public String clientId;

    public Uri authEndpoint;

    public Uri tokenEndpoint;

    public AuthorizationServiceConfiguration serviceConfig;

    public Uri redirectUri;

    public String scope;

    public String loginHint;

    /**
     * Either passed to the second constructor or created in init when null; it is kept when the
     * request is rebuilt.
     */
    public AuthState authState;

    public AuthorizationService authService;

    public AuthorizationRequest authRequest;

    /**
     * Latch of the most recent warm-up; getAuthIntent waits on it, so it must be in place before
     * the background task is submitted.
     */
    public CountDownLatch warmUpLatch;

    /**
     * Built on the executor thread and read by getAuthIntent once the latch opens.
     */
    public CustomTabsIntent customTabsSession;

    /**
     * A single thread, so warm-ups run one after another in submission order.
     */
    public ExecutorService executor;

    public Context context;

    /**
     * Context.getColor exists only from API 23; the annotation records that requirement for lint.
     */
    @TargetApi(23)
    public final int getColor(int resId) {
        return context.getColor(resId);
    }

    /**
     * The supplier lookup must run before init, because init validates the fields the lookup
     * fills.
     */
    public AppAuthHelper(Context context, String supplier) {
        this.context = context;
        this.supplier = supplier;
        loadSupplierConfig(this.supplier);
        init();
    }

    /**
     * Passing an existing AuthState keeps its tokens; the context comes from the app-wide holder
     * rather than from the caller.
     */
    public AppAuthHelper(AuthState authState, String supplier) {
        this.authState = authState;
        this.supplier = supplier;
        this.context = AppContextHolder.getInstance().getContext();
        loadSupplierConfig(this.supplier);
        init();
    }

    /**
     * Order matters: createAuthRequest reads serviceConfig, the warm-up task reads authService and
     * authRequest, and executor must exist before warmUpBrowser submits to it.
     */
    public void init() {
        Logger3.info(TAG, "initAppAuthService", true);
        // Throws before anything is built when the lookup failed or returned incomplete values.
        validateConfig();
        serviceConfig = new AuthorizationServiceConfiguration(authEndpoint, tokenEndpoint);

        if (this.authState == null) {
            this.authState = new AuthState(serviceConfig);
        }
        this.authService = createAuthService();
        this.authRequest = createAuthRequest();
        this.executor = Executors.newSingleThreadExecutor();
        warmUpBrowser();
    }

    /**
     * Checks the fields in a fixed order and reports only the first missing one. For example, a
     * supplier unknown to ProviderRegistry leaves authEndpoint null, so the auth-endpoint message
     * is thrown.
     */
    public final void validateConfig() {
        String errorMsg = "";
        if (authEndpoint == null) {
            errorMsg = "endpoint of auth is null.";
        } else if (tokenEndpoint == null) {
            errorMsg = "endpoint of token is null.";
        } else if (redirectUri == null) {
            errorMsg = "endpoint of redirectUri is null";
        } else if (clientId == null || clientId.length() == 0) {
            errorMsg = "client id is empty";
        } else if (scope == null || scope.length() == 0) {
            errorMsg = "mScope is empty";
        } else if (context == null) {
            errorMsg = "context is null";
        }
        if (errorMsg.length() != 0) {
            throw new IllegalArgumentException(errorMsg);
        }
    }

    /**
     * Blocks the calling thread until the callback counts down the latch, so it never returns if
     * the callback never runs.
     */
    public String fetchAccessToken() {
        // A one-element array lets the callback write the token into a slot this method reads
        // afterwards; it stays "" when no token arrives.
        String[] strings = {""};
        if (authState == null || authService == null) {
            // Without a state or a service it returns the empty string without calling AppAuth.
            return strings[0];
        }
        CountDownLatch countDownLatch = new CountDownLatch(1);

        authState.performActionWithFreshTokens(authService, new TokenCallback(countDownLatch, strings));

        try {
            // If the thread is interrupted, the wait ends early and whatever the holder contains
            // at that moment, possibly "", is returned.
            countDownLatch.await();
        } catch (InterruptedException e) {
            Logger3.error(TAG, "countDownLatch interrupted.", true);
        }
        return strings[0];
    }

    /**
     * Bridges AppAuth's callback to the blocking fetchAccessToken through the shared latch and
     * holder.
     */
    public static final class TokenCallback implements AuthState.AuthStateAction {

        public CountDownLatch latch;

        public String[] tokenHolder;

        public TokenCallback(CountDownLatch latch, String[] tokenHolder) {
            this.latch = latch;
            this.tokenHolder = tokenHolder;
        }

        @Override
        public void execute(String accessToken, String idToken, AuthorizationException ex) {
            Logger3.info(TAG, "performActionWithFreshTokens to get accessToken return.", true);
            // A null token leaves the holder unchanged, so fetchAccessToken returns its initial
            // "".
            if (accessToken != null) {
                Logger3.info(TAG, "get access token success.", true);
                this.tokenHolder[0] = accessToken;
            } else {
                Logger3.error(TAG, "access token is null.", true);
            }
            if (ex != null) {
                Logger3.error(TAG, "get access token exception: " + ex.getMessage(), true);
            }
            // Counted down on every path, errors included, so the waiting thread is released.
            this.latch.countDown();
        }
    }

    /**
     * For an unknown supplier it only logs and leaves the fields as they were; init's validation
     * then rejects the missing values.
     */
    public final void loadSupplierConfig(final String supplier) {
        MailProvider mailProvider = ProviderRegistry.getProvider(supplier);
        if (mailProvider == null) {
            Logger3.error(TAG, "get supplier info from server_config.json failed!，" +
                    " supplier is: " + supplier, true);
            return;
        }
        // Each URI setter goes through parseUri, so a bad value surfaces as an
        // IllegalArgumentException.
        setAuthEndpoint(mailProvider.getAuthEndpoint());
        setTokenEndpoint(mailProvider.getTokenEndpoint());
        setRedirectUri(mailProvider.getRedirectUri());
        setClientId(mailProvider.getClientId());
        setScope(mailProvider.getScope());
        // Replaces the supplier that was passed in with the provider's own supplier value, which
        // applyLoginHint later switches on.
        setSupplier(mailProvider.getSupplier());
    }

    /**
     * The match ignores case; on a mismatch the current request and the warmed intent are kept.
     */
    public void updateLoginHint(String supplier,String loginHint) {
        if (this.supplier.equalsIgnoreCase(supplier)){
            this.loginHint = loginHint;

            // Rebuilt because the login hint is part of the request; the new warm-up then replaces
            // the latch that getAuthIntent waits on.
            this.authRequest = createAuthRequest();
            warmUpBrowser();
        }
    }

    public final AuthorizationRequest createAuthRequest() {
        Logger3.info(TAG, "Creating auth request for login hint", true);
        // Response type "code" asks for an authorization code, which is exchanged at the token
        // endpoint.
        AuthorizationRequest.Builder authBuilder =
                new AuthorizationRequest.Builder(
                        serviceConfig,
                        clientId,
                        /* responseType= */ "code",
                        redirectUri);
        authBuilder.setScope(scope);

        applyLoginHint(authBuilder);

        return authBuilder.build();
    }

    /**
     * Supplier "gmail" with hint "a@x" sets only the login hint. "microsoft" with that hint sets
     * prompt "consent" plus the hint. An empty hint or any other supplier falls through to prompt
     * "select_account". This switch matches case-sensitively, while updateLoginHint compares
     * ignoring case.
     */
    public final void applyLoginHint(AuthorizationRequest.Builder authBuilder) {
        if (TextUtils.isEmpty(supplier)) {
            authBuilder.setPrompt("select_account");
            return;
        }
        switch (supplier) {
            case "gmail":
                if (!TextUtils.isEmpty(loginHint)) {
                    authBuilder.setLoginHint(loginHint);
                    return;
                }
                break;
            case "microsoft":
                if (!TextUtils.isEmpty(loginHint)) {
                    authBuilder.setPrompt("consent");
                    authBuilder.setLoginHint(loginHint);
                    return;
                }
                break;
            default:
                break;
        }
        authBuilder.setPrompt("select_account");
    }

    /**
     * Wraps any Throwable from Uri.parse in an IllegalArgumentException that carries the input
     * string.
     */
    public final Uri parseUri(String uri) {
        try {
            return Uri.parse(uri);
        } catch (Throwable th) {
            throw new IllegalArgumentException("uri: " + uri + " parse error");
        }
    }

    public AppAuthHelper setClientId(String value) {
        this.clientId = value;
        return this;
    }

    public AppAuthHelper setRedirectUri(String value) {
        this.redirectUri = parseUri(value);
        return this;
    }

    public AppAuthHelper setAuthEndpoint(String value) {
        this.authEndpoint = parseUri(value);
        return this;
    }

    public AppAuthHelper setTokenEndpoint(String value) {
        this.tokenEndpoint = parseUri(value);
        return this;
    }

    public AppAuthHelper setScope(String value) {
        this.scope = value;
        return this;
    }

    public AppAuthHelper setSupplier(String value) {
        this.supplier = value;
        return this;
    }

    /**
     * AnyBrowserMatcher lets AppAuth use any installed browser; connections use AppAuth's default
     * connection builder.
     */
    public final AuthorizationService createAuthService() {
        Logger3.info(TAG, "Creating authorization service", true);
        AppAuthConfiguration.Builder builder = new AppAuthConfiguration.Builder();
        builder.setBrowserMatcher(AnyBrowserMatcher.INSTANCE);
        builder.setConnectionBuilder(DefaultConnectionBuilder.INSTANCE);

        return new AuthorizationService(context, builder.build());
    }

    /**
     * The latch is created and published before submission, so a getAuthIntent call made right
     * after this returns already waits on this warm-up.
     */
    public final void warmUpBrowser() {
        Logger3.info(TAG, "Warming up browser instance for auth request", true);

        final CountDownLatch latch = new CountDownLatch(1);
        warmUpLatch = latch;

        executor.execute(
                () -> {
                    // Reads authService and authRequest when the task runs, so it uses whichever
                    // request is current at that moment.
                    CustomTabsIntent.Builder intentBuilder =
                            authService.createCustomTabsIntentBuilder(authRequest.toUri());
                    intentBuilder.setToolbarColor(this.getColor(ColorRes.browser_actions_bg_grey));
                    customTabsSession = intentBuilder.build();
                    latch.countDown();
                });
    }

    public AuthorizationService getAuthService() {
        return authService;
    }

    public AuthState getAuthState() {
        return authState;
    }

    public Uri getAuthEndpoint() {
        return authEndpoint;
    }

    public Uri getTokenEndpoint() {
        return tokenEndpoint;
    }

    /**
     * Waits for the latest warm-up; after an interrupt, the Custom Tabs intent may still come from
     * an earlier warm-up or may not be built yet.
     */
    public Intent getAuthIntent() {

        try {
            warmUpLatch.await();
        } catch (InterruptedException ex) {
            Logger3.warn(TAG, "Interrupted while waiting for Oauth intent", true);
        }

        return authService.getAuthorizationRequestIntent(authRequest, customTabsSession);
    }

    public String getSupplier() {
        return supplier;
    }

    public String getClientId() {
        return clientId;
    }

    public Uri getRedirectUri() {
        return redirectUri;
    }

    public String getScope() {
        return scope;
    }
}
