/*
 * Runs an OAuth authorization-code sign-in for the "microsoft" supplier inside a web view and
 * hands the outcome back to the launching screen. onCreate reads the address from the intent,
 * builds the authorization URL through AppAuthHelper and prepares the web view. A background task
 * then reads the URL whitelist and, on the UI thread, installs it and loads the URL. When a
 * finished page starts with the redirect URI, handleRedirect takes the code and loadAccessToken
 * exchanges it. loginCallback then reports on the UI thread, sets the activity result and closes
 * the screen. The static callback, set by startForResult or startFromContext, receives successes.
 */
package com.huawei.login.addaccount;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.mail.base.BaseActivity;
import com.huawei.panshi.foundation.network.base.RequestCallback;
import com.huawei.secure.android.common.webview.SafeWebView;
import com.huawei.uikit.phone.hwprogressbar.widget.HwProgressBar;

import java.util.Locale;

import unnamed.AccountCache;
import unnamed.AccountManager;
import unnamed.AppAuthHelper;
import unnamed.BaseUtil;
import unnamed.BrowserUtils;
import unnamed.ColorRes;
import unnamed.DrawableResources;
import unnamed.GlobalCfgManager;
import unnamed.IdRes;
import unnamed.LayoutRes2;
import unnamed.LoginCallback;
import unnamed.LoginResult;
import unnamed.Logger;
import unnamed.ManagerProvider;
import unnamed.ObjectUtils;
import unnamed.OutlookAuthRequest;
import unnamed.RequestAgent;
import unnamed.RequestTask;
import unnamed.StringIds;
import unnamed.UiUtils;
import unnamed.WindowFlagUtils;

public class OutlookLoginActivity extends BaseActivity {
    private static final String TAG = "login-OutlookLoginActivity";
    /**
     * Hidden until the first page finishes loading, and hidden again once the redirect URI is
     * reached.
     */
    public SafeWebView webView;
    /**
     * Replaced in initFromIntent by the "mailAddress" extra, which is null when the extra is
     * absent; it becomes the login_hint query parameter.
     */
    public String loginHint = "";
    public int darkMode;
    /**
     * Set once progress first reaches 100; after that the progress bar is no longer updated for
     * this activity.
     */
    public boolean pageLoaded;
    /**
     * Built once in initFromIntent and loaded only after the whitelist is installed.
     */
    public String currentUrl;
    public AppAuthHelper authClient;
    public HwProgressBar progressBar;
    /**
     * Shared by every instance and set by both start methods before launch; only onSuccess is
     * forwarded to it, since failures end in setResult instead.
     */
    public static LoginCallback<LoginResult> callback;
    /**
     * Receives the token exchange outcome. Each method posts its work with runOnUiThread, so
     * dialogs, setResult and finish run on the main thread whatever thread calls it.
     */
    public LoginCallback<LoginResult> loginCallback = new LoginCallback<LoginResult>() {
        @Override
        public void onSuccess(final LoginResult result) {
            OutlookLoginActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.info(TAG, " loginSuccess ", true);
                    if (getCallback() != null) {
                        getCallback().onSuccess(result);
                    }
                    // The current account is marked connected with status 0 only when
                    // AccountManager returns one; a missing account does not block the success
                    // result.
                    AccountCache accountCache = AccountManager.getInstance().getCurrentAccountInfo();
                    if (!ObjectUtils.isEmpty(accountCache)) {
                        accountCache.setConnectStatusSucceed();
                        accountCache.setStatus(0);
                    }
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });
        }

        @Override
        public void onFailed(final int code, LoginResult data) {
            OutlookLoginActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.info(TAG, " loginFail: errorCode = " + code, true);
                    dismissLoadingDialog();
                    // Only this code keeps the screen open, clearing other dialogs first and then
                    // showing the connect-fail dialog. Every other code, including the 10000003
                    // raised in this class, returns RESULT_CANCELED and closes.
                    if (code == 100000012) {
                        // 清理所有dialog
                        cleanUpAllDialogs();
                        showConnectFailDialog();
                    } else {
                        OutlookLoginActivity.this.setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                }
            });
        }
    };

    public static void startForResult(Activity activity, LoginCallback<LoginResult> callback,
        int triggerId, String supplier, String mailAddress) {
        String log = "ActivityNotFoundException error";
        try {
            // The callback is stored before the launch so it is in place when the new instance
            // reports; a launch that throws still leaves it set.
            OutlookLoginActivity.setCallback(callback);
            Intent intent = new Intent(activity, OutlookLoginActivity.class);
            intent.putExtra("supplier", supplier);
            intent.putExtra("mailAddress", mailAddress);
            // triggerId is the request code the caller's onActivityResult sees; if the launch
            // throws, the error is only logged and the caller gets no result.
            activity.startActivityForResult(intent, triggerId);
            activity.overridePendingTransition(0, 0);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, log, true);
        } catch (Exception e) {
            Logger.error(TAG, "exception:" + e.getMessage(), true);
        }

    }

    public static void startFromContext(Context context, LoginCallback<LoginResult> callback,
        String supplier, String mailAddress) {
        String log = "ActivityNotFoundException error";
        try {
            OutlookLoginActivity.setCallback(callback);
            Intent intent = new Intent();
            // The component is named by package and class string, so any Context works, not just
            // an Activity.
            intent.setClassName(context.getPackageName(), OutlookLoginActivity.class.getName());
            intent.putExtra("supplier", supplier);
            intent.putExtra("mailAddress", mailAddress);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            // This path returns no activity result, so only the static callback hears of success.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, log, true);
        } catch (Exception e) {
            Logger.error(TAG, "exception:" + e.getMessage(), true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate", true);

        UiUtils.addPrivateFlagsToActivity(this);

        Intent intent = this.getIntent();
        // Without an intent the screen closes before any layout or web view setup.
        if (intent == null) {
            Logger.info(TAG, "onCreate intent is null", true);
            finish();
            return;
        }
        setContentView(LayoutRes2.activity_mail_webview);

        setupActionBarWithTitle(getString(StringIds.petal_mail_add_platform_mail_title, "Outlook"),
            DrawableResources.icon_mail_back, ColorRes.petal_mail_color_main_bg);

        setStatusBarConfig(IdRes.webview_root, ColorRes.petal_mail_color_privacy_bg,
            ColorRes.petal_mail_color_privacy_bg);

        // Must run before initWebView, because loadWithWhitelist later loads the currentUrl built
        // here.
        initFromIntent(intent);

        applyStatusAndNavigationColors();

        initWebView();

        BaseUtil.setFlagSecure(getWindow());
    }

    public final void initFromIntent(Intent intent) {
        authClient = new AppAuthHelper(this.getApplicationContext(), "microsoft");
        // Defaults to 0 when the extra is missing; only the value 1 switches the web view to the
        // light background colour.
        darkMode = intent.getIntExtra("mail_intent_key_dark_mode", 0);
        loginHint = intent.getStringExtra("mailAddress");
        currentUrl = buildAuthUrl();
        Logger.info(TAG, "mCurrentUrl " + currentUrl, false);
    }

    public String buildAuthUrl() {
        // The endpoint, client id, scope and redirect URI all come from the helper created in
        // initFromIntent, which must already exist.
        final Uri authEndpoint = authClient.getAuthEndpoint();
        Uri.Builder authorizationReqBuilder = authEndpoint.buildUpon()
            .appendQueryParameter("client_id", this.authClient.getClientId())
            .appendQueryParameter("scope", this.authClient.getScope())
            .appendQueryParameter("display", getDisplayType(this))
            .appendQueryParameter("response_type", "code")
            .appendQueryParameter("locale", Locale.getDefault().toString())
            .appendQueryParameter("redirect_uri", this.authClient.getRedirectUri().toString())
            .appendQueryParameter("prompt", "consent")
            .appendQueryParameter("login_hint", loginHint);
        return authorizationReqBuilder.build().toString();
    }

    public final void initWebView() {
        // 网页加载
        progressBar = findViewById(IdRes.webview_progress_bar);
        webView = findViewById(IdRes.mywebview);
        webView.setBackgroundColor(getResources().getColor(ColorRes.petal_mail_color_privacy_bg));
        if (darkMode == 1) {
            webView.setBackgroundColor(
                getResources().getColor(ColorRes.petal_mail_color_privacy_bg_light));
        }
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setGeolocationEnabled(false);
        webView.setWebViewClient(new AuthWebViewClient());
        webView.setWebChromeClient(new HwIDWebChromeClient());
        // The view starts hidden and onPageFinished shows it, so nothing is displayed until the
        // first page finishes.
        webView.setVisibility(View.GONE);

        WebSettings settings = webView.getSettings();
        // disable access to content providers in WebView
        settings.setAllowContentAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // disable mixed(both secured and unsecured) contents in WebView
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // disable access to location in WebView
        settings.setGeolocationEnabled(false);
        // disable access to file in WebView
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE ignores cached content, so each load goes to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        Logger.info(TAG, "initWebView finish", true);
        // Nothing is loaded here; the first load waits for the whitelist task.
        fetchWhitelistUrls();
    }

    public final void fetchWhitelistUrls() {
        // 读取网页白名单
        Logger.info(TAG, "startObtainWhiteUrls", true);
        // The whitelist is read on an executor taken from the secondary manager instead of the
        // calling thread, and the result goes to applyWhitelist.
        ManagerProvider.getSecondaryManager().getFolderCache("").getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Logger.info(TAG, "startObtainWhiteUrls read whiteurls", true);
                GlobalCfgManager mGlobalCfg = GlobalCfgManager.getInstance(OutlookLoginActivity.this);
                String[] mWhiteUrlCacheString = mGlobalCfg.getWebViewWhiteUrls();
                applyWhitelist(OutlookLoginActivity.this, mWhiteUrlCacheString);
                Logger.info(TAG, "startObtainWhiteUrls  end", true);
            }
        });
    }

    public static void applyWhitelist(OutlookLoginActivity outlookLoginActivity, String[] mWhiteUrls) {
        outlookLoginActivity.loadWithWhitelist(mWhiteUrls);
    }

    public final void loadWithWhitelist(final String[] mWhiteUrls) {
        // WebView methods must run on the UI thread. The whitelist is set before loadUrl so the
        // first load is already checked against it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null whitelist is still passed to setWhitelistWithPath; only the log message
                // differs.
                String log = mWhiteUrls == null ? "loadUrl whiteUrls is null" :
                    "loadUrl whiteUrls length : " + mWhiteUrls.length;
                Logger.info(TAG, log, true);
                webView.setWhitelistWithPath(mWhiteUrls);
                Logger.info(TAG, "loadUrl mCurrentUrl : " + currentUrl, false);
                webView.loadUrl(currentUrl);
            }
        });
    }

    public class AuthWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (url == null) {
                Logger.error(TAG, "onPageStarted -> url is null", true);
                return;
            }
            Logger.info(TAG, "onPageStarted->url: " + url, false);
            Uri parentUrl = Uri.parse(url);
            // Opaque URIs such as "about:blank" have no parsable query, so the method returns
            // without the error check and without calling super.
            if (parentUrl.isOpaque()) {
                Logger.error(TAG, "the scheme-specific part of an opaque URI cannot start with a '/'.", true);
                return;
            }
            String error = BrowserUtils.getQueryParameter(parentUrl, "error");
            // Any started URL carrying a non-empty error parameter, for example a redirect with
            // error=access_denied, ends the screen with RESULT_CANCELED.
            if (BrowserUtils.isNotEmpty(error)) {
                Logger.error(TAG, "finish : access denied.", true);
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The whole handler is skipped when the URL or the web view reference is null.
            if (url == null || getWebView( OutlookLoginActivity.this) == null) {
                String errLog = "onPageFinished -> url is null or mWebView is null? "
                    + (getWebView( OutlookLoginActivity.this) == null);
                Logger.error(TAG, errLog, true);
                return;
            }
            Logger.info(TAG, "onPageFinished->url: " + url, false);
            getWebView( OutlookLoginActivity.this).setVisibility(View.VISIBLE);
            if (getAuthClient( OutlookLoginActivity.this) != null && url.startsWith(getAuthClient( OutlookLoginActivity.this).getRedirectUri().toString())) {
                Logger.warn(TAG, "onPageFinished -> str.contains", true);
                getWebView( OutlookLoginActivity.this).setVisibility(View.GONE);
                showLoadingDialog(OutlookLoginActivity.this, getString(StringIds.petal_mail_verifying_server_settings));
                handleRedirect(Uri.parse(url));
                // After the redirect is handed off, both clients are detached, JavaScript is
                // disabled and the cache is cleared, so no later page event runs this handler
                // again.
                getWebView( OutlookLoginActivity.this).setWebChromeClient(null);
                getWebView( OutlookLoginActivity.this).setWebViewClient(null);
                getWebView( OutlookLoginActivity.this).getSettings().setJavaScriptEnabled(false);
                getWebView( OutlookLoginActivity.this).clearCache(true);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is loaded inside this same web view, and returning true keeps the
            // system from handing it to another app; both overloads behave the same.
            view.loadUrl(url);
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            view.loadUrl(request.getUrl().toString());
            return true;
        }
    }

    public void handleRedirect(Uri uri) {
        Logger.info(TAG, "parse getFragment " + uri.getFragment(), false);

        // A redirect with no query, or whose query lacks "code", falls through to failure code
        // 10000003, which closes the screen as cancelled.
        if (uri.getQuery() != null) {
            String code = uri.getQueryParameter("code");
            if (code != null) {
                loadAccessToken(code);
                return;
            }
            uri.getQueryParameter("error");
        }
        loginCallback.onFailed(10000003, null);
    }

    public final class HwIDWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            // Once pageLoaded is true every later progress event is ignored, so later page loads
            // show no bar. Example: 40 shows the bar at 40, and 100 hides it and sets the flag.
            if (getProgressBar(OutlookLoginActivity.this) == null || isPageLoaded(OutlookLoginActivity.this)) {
                return;
            }
            getProgressBar(OutlookLoginActivity.this).setProgress(progress);
            if (progress == 100) {
                setPageLoaded(OutlookLoginActivity.this, true);
                getProgressBar(OutlookLoginActivity.this).setVisibility(View.GONE);
            } else {
                getProgressBar(OutlookLoginActivity.this).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "onDestroy", true);
        // The auth service is disposed only when both helper and service exist; authClient is then
        // null, so later getAuthClient calls return null.
        if (authClient != null && authClient.getAuthService() != null) {
            authClient.getAuthService().dispose();
            authClient = null;
        }
        // removeAllCookies clears every web view cookie of the app, not just this page's, so the
        // next sign-in starts without a stored session; null asks for no completion callback.
        clearCookies();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.info(TAG, "onPause ", true);
        WindowFlagUtils.clearWindowFlags(getWindow());
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume ", true);
        WindowFlagUtils.applyWindowFlags(getWindow());
    }

    public final void loadAccessToken(final String code) {
        // The authorization code is exchanged through a request queued on RequestAgent; the
        // callback below runs when that request completes.
        OutlookAuthRequest outlookAuthRequest = new OutlookAuthRequest(code, authClient);
        RequestTask requestTask = new RequestTask.Builder(this, outlookAuthRequest,
            new RequestCallback(this) {
                @Override
                public void onSuccess(Bundle bundle) {
                    Logger.info(TAG, " loadAccessToken success ", true);
                    // On success the helper's auth state goes to
                    // OauthLoginActivity.AuthStateCallback together with loginCallback, which
                    // receives the final result.
                    OauthLoginActivity.AuthStateCallback authStateCallback =
                        new OauthLoginActivity.AuthStateCallback(getAuthClient( OutlookLoginActivity.this),
                        getLoginCallback(OutlookLoginActivity.this));
                    authStateCallback.accept(
                        getAuthClient( OutlookLoginActivity.this).getAuthState());
                }

                @Override
                public void onFailure(Bundle bundle) {
                    Logger.error(TAG, " loadAccessToken fail ", true);
                    // Failure reuses code 10000003, so the screen returns RESULT_CANCELED and
                    // closes.
                    getLoginCallback(OutlookLoginActivity.this).onFailed(10000003, null);
                }
            }).build();
        RequestAgent.getInstance(this).addTask(requestTask);
    }

    public final void clearCookies() {
        Logger.info(TAG, "clearCookies", true);
        CookieManager manager = CookieManager.getInstance();
        manager.removeAllCookies(null);
    }

    public static String getDisplayType(Activity activity) {
        // Starts as SIZE_UNDEFINED (0), so a null activity yields "ANDROID_PHONE".
        int screenLayout = Configuration.SCREENLAYOUT_SIZE_UNDEFINED;
        if (activity != null) {
            screenLayout = activity.getResources().getConfiguration().screenLayout;
        }
        // Only the large (3) and xlarge (4) size classes exceed SIZE_NORMAL (2). A large screen
        // gives "ANDROID_TABLET", and a normal or small one gives "ANDROID_PHONE".
        boolean isTablet = (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
            > Configuration.SCREENLAYOUT_SIZE_NORMAL;
        return isTablet ? "ANDROID_TABLET" : "ANDROID_PHONE";
    }

    public static void setCallback(LoginCallback<LoginResult> callback) {
        OutlookLoginActivity.callback = callback;
    }

    public static LoginCallback<LoginResult> getCallback() {
        return OutlookLoginActivity.callback;
    }

    /**
     * Static accessors give the nested clients and callbacks access to an instance's fields.
     */
    public static SafeWebView getWebView(OutlookLoginActivity outlookLoginActivity) {
        return outlookLoginActivity.webView;
    }

    public static String getCurrentUrl(OutlookLoginActivity outlookLoginActivity) {
        return outlookLoginActivity.currentUrl;
    }

    public static HwProgressBar getProgressBar(OutlookLoginActivity outlookLoginActivity) {
        return outlookLoginActivity.progressBar;
    }

    public static AppAuthHelper getAuthClient(OutlookLoginActivity outlookLoginActivity) {
        return outlookLoginActivity.authClient;
    }

    public static boolean isPageLoaded(OutlookLoginActivity outlookLoginActivity) {
        return outlookLoginActivity.pageLoaded;
    }

    public static LoginCallback getLoginCallback(OutlookLoginActivity outlookLoginActivity) {
        return outlookLoginActivity.loginCallback;
    }

    /**
     * Sets the flag and returns the value just stored.
     */
    public static boolean setPageLoaded(OutlookLoginActivity outlookLoginActivity, boolean pageLoaded) {
        outlookLoginActivity.pageLoaded = pageLoaded;
        return outlookLoginActivity.pageLoaded;
    }
}
