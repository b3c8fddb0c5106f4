/*
 * Displays a URL passed in the launching intent inside a SafeWebView, but loads it only after a
 * list of allowed URLs has been read off the UI thread. onCreate reads the title, dark-mode flag,
 * URL and country code from the extras and may add a bgmode query parameter to currentUrl. It then
 * sets up the action bar and the WebView. requestWhiteUrls reads the configured list on a
 * background executor, adds the privacy domain URL and passes the list to loadUrlWithWhitelist,
 * which returns to the UI thread to set the list and load currentUrl. The WebView stays invisible
 * until the chrome client reports full progress.
 */
package com.huawei.mail.core;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.mail.base.BaseActivity;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.secure.android.common.webview.SafeWebView;
import com.huawei.uikit.phone.hwprogressbar.widget.HwProgressBar;

import java.util.Arrays;
import java.util.Locale;

import unnamed.ActionBarExWrapper;
import unnamed.ColorRes;
import unnamed.DrawableResources;
import unnamed.GlobalCfgManager;
import unnamed.GrsUrlManager;
import unnamed.IdRes;
import unnamed.LayoutRes2;
import unnamed.Logger3;
import unnamed.ManagerProvider;
import unnamed.ObjectUtils;
import unnamed.SslErrorCheckThread;
import unnamed.StyleRes;
import unnamed.UiUtil;

/**
 * Shows a web page in a secured WebView.
 */
public class MailWebViewActivity extends BaseActivity {
    private static final String TAG = "MailWebViewActivity";

    /**
     * Value of the bgmode query parameter that getBackgroundMode returns when a dark theme is
     * active.
     */
    private static final String BG_MODE_BLACK = "black";

    /**
     * Value of the bgmode query parameter for any theme that is not dark.
     */
    private static final String BG_MODE_WHITE = "white";

    public String title;

    public SafeWebView webView;

    public WebSettings webSettings;

    public HwProgressBar progressBar;

    /**
     * The URL that is actually loaded. It is the intent URL, with bgmode appended unless darkMode
     * is 1. It is set in onCreate and read later by loadUrlWithWhitelist.
     */
    public String currentUrl;

    /**
     * Taken from the intent extra and defaults to 0. The value 1 skips the bgmode parameter and
     * makes initWebView use the light background colour.
     */
    public int darkMode;

    /**
     * Passed to GrsUrlManager to get the privacy domain URL, both when routing links and when
     * building the URL list. It is null when the extra is absent.
     */
    public String countryCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger3.info(TAG, "onCreate", true);
        Intent intent = getIntent();
        // With no intent there is nothing to show, so the activity closes before any content view
        // is set.
        if (intent == null) {
            Logger3.info(TAG, "onCreate intent is null", true);
            finish();
            return;
        }

        setTheme(StyleRes.actionbar_style);
        setContentView(LayoutRes2.activity_mail_webview);
        setStatusBarConfig(IdRes.webview_root,
                ColorRes.petal_mail_color_privacy_bg, ColorRes.petal_mail_color_privacy_bg);

        this.title = intent.getStringExtra("mail_intent_key_title");
        darkMode = intent.getIntExtra("mail_intent_key_dark_mode", 0);
        String baseUrl = intent.getStringExtra("mail_intent_key_url");
        countryCode = intent.getStringExtra("MESSAGE_ACTION_COUNTRYCODE_KEY");
        // A null or empty URL closes the activity, so none of the steps below run and webView
        // stays null.
        if (TextUtils.isEmpty(baseUrl)) {
            Logger3.info(TAG, "onCreate intent data baseUrl is empty.", true);
            finish();

            return;
        }

        currentUrl = baseUrl;
        if (darkMode != 1) {
            appendBgMode(baseUrl);
        }

        if (TextUtils.isEmpty(title)) {
            setTitle("");
            Logger3.info(TAG, "onCreate title is null", true);
        } else {
            setTitle(title);
        }

        applyStatusAndNavigationColors();
        setupActionBar();
        // initWebView assigns webView, and the loader posted by requestWhiteUrls later uses it, so
        // initWebView has to run first.
        initWebView(intent);
        // requestWhiteUrls
        requestWhiteUrls();
    }

    @Override
    public void onDestroy() {
        // webView is null when onCreate closed the activity early. The WebView stops loading and
        // is removed from its parent before destroy is called.
        if (webView != null) {
            webView.stopLoading();
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
        }
        super.onDestroy();
        Logger3.info(TAG, "onDestroy", true);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger3.info(TAG, "onResume", true);
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger3.info(TAG, "onStop", true);
    }

    /**
     * Sets up the action bar with the title and a back button.
     */
    public final void setupActionBar() {
        // The theme may provide no action bar, and then no custom title view is set up.
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        View customView = LayoutInflater.from(this).inflate(LayoutRes2.hwappbarpattern_title_item_layout, null);
        ActionBarExWrapper.setupActionBar(actionBar, customView, this, false, title, null,
                getResources().getDrawable(DrawableResources.icon_mail_back, getTheme()),
                null, new BackClickListener(), null, null,
                ColorRes.petal_mail_color_privacy_bg);
    }

    /**
     * Back button handler: it hides the soft keyboard, then closes the activity.
     */
    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            hideSoftKeyboard();
            finish();
        }
    }

    /**
     * Updates the progress bar while a page loads. At 100 it hides the bar and, 200 ms later,
     * shows the WebView that initWebView left invisible.
     */
    public final class HwIDWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is looked up in initWebView and may be missing from the layout.
            if (progressBar == null) {
                return;
            }
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
                // The WebView becomes visible only after this 200 ms delay. Any progress value
                // below 100 shows the bar again.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webView.setVisibility(View.VISIBLE);
                    }
                }, 200L);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissProgressDialog();
            Logger3.info(TAG, "onPageFinished", true);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Logger3.info(TAG, "onReceivedSslError", true);

            try {
                // SslErrorCheckThread receives the handler and the failing URL, so that thread
                // decides whether the load goes on. If the thread cannot be started, the load is
                // cancelled here.
                new SslErrorCheckThread(handler, error.getUrl(), getApplicationContext()).start();
            } catch (Exception e) {
                // Cancel the load if the check cannot be started.
                handler.cancel();
                Logger3.error(TAG, "onReceivedSslError Exception" + e.getMessage(), true);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A link under the privacy domain opens in a new MailWebViewActivity that carries only
            // the URL extra. The new activity therefore gets an empty title and darkMode 0, so
            // bgmode is appended to the URL.
            if (url.toLowerCase(Locale.getDefault()).startsWith(
                    GrsUrlManager.getInstance().getPrivacyDomainUrl(countryCode))) {
                SafeIntent intent = new SafeIntent(new Intent());
                intent.setClassName(getPackageName(), MailWebViewActivity.class.getName());
                intent.putExtra("mail_intent_key_url", url);
                startActivity(intent);

                // Returning true stops this WebView from loading the URL itself.
                return true;
            }

            // Open mailto, tel and web links outside of this WebView
            if (url.toLowerCase(Locale.getDefault()).startsWith("mailto:")
                    || url.toLowerCase(Locale.getDefault()).startsWith("tel:")
                    || url.toLowerCase(Locale.getDefault()).startsWith("https:")
                    || url.toLowerCase(Locale.getDefault()).startsWith("http:")) {
                // mailto, tel, http and https links go to an external app through ACTION_VIEW.
                // NEW_TASK is added to the intent. If no app can take the link, the error is
                // logged and the link is still consumed.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Logger3.error(TAG, "no useable browser " + e.getClass().getSimpleName(), true);
                }
                return true;
            } else if (url.equals("hwpps://privacy")) {
                // Only an exact match of this string is handled here. Its scheme is not http,
                // https or intent, so parseUriToIntent turns it into a plain ACTION_VIEW intent.
                Uri uri = Uri.parse("hwpps://privacy");
                Intent intent = parseUriToIntent(uri);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Logger3.info(TAG, "startAboutAdsPrivacyStatementUrl failed" + e.getMessage(), true);
                }
                return true;
            } else {
                Logger3.info(TAG, "shouldOverrideUrlLoading view load ", true);
                // Any other URL is left for the WebView to load itself.
                return false;
            }
        }
    };

    /**
     * Reads the allowed URLs on the executor obtained through ManagerProvider, so the
     * configuration read stays off the UI thread.
     */
    public final void requestWhiteUrls() {
        Logger3.info(TAG, "startObtainWhiteUrls", true);
        ManagerProvider.getSecondaryManager().getFolderCache("")
                .getExecutor()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        Logger3.info(TAG, "startObtainWhiteUrls read whiteurls", true);
                        String[] urls = GlobalCfgManager.getInstance(MailWebViewActivity.this).getWebViewWhiteUrls();
                        // The agreement pages the app links to lie on the privacy domain, which the
                        // configuration's list does not hold.
                        urls = Arrays.copyOf(urls, urls.length + 1);
                        // The privacy URL takes the new last slot. For example, a configured list
                        // of 2 grows to 3, with the privacy URL at index 2.
                        urls[urls.length - 1] = GrsUrlManager.getInstance().getPrivacyDomainUrl(countryCode);
                        loadUrlWithWhitelist(urls);
                        Logger3.info(TAG, "startObtainWhiteUrls  end", true);
                    }
                });
    }

    /**
     * Builds a launch intent from a URI. It returns null for a null, http or https scheme and for
     * any parse failure. An intent: URI is parsed, and its data and type are normalised. Other
     * schemes become a plain ACTION_VIEW intent on the URI.
     */
    public final Intent parseUriToIntent(Uri uri) {
        Intent intent = null;
        final String intentScheme = "intent";
        String logStr = null;
        try {
            String scheme = uri.getScheme();
            if (scheme == null || scheme.equals("http") || scheme.equals("https")) {
                return intent;
            } else if (scheme.equals(intentScheme)) {
                intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
                if (intent.getData() != null) {
                    intent = intent.setDataAndTypeAndNormalize(intent.getData(), intent.getType());
                }
                // Clearing the component and selector and adding CATEGORY_BROWSABLE means the
                // parsed intent cannot name an explicit target. It is resolved like a link from a
                // browser.
                intent.setComponent(null);
                intent.setSelector(null);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);

            } else {
                intent = new Intent(Intent.ACTION_VIEW, uri);
            }
        } catch (RuntimeException e) {
            logStr = "getAboutAdsPrivacyStatementIntent RuntimeException";
        } catch (Exception e) {
            logStr = "getAboutAdsPrivacyStatementIntent Exception" + e.getMessage();
        }
        // Every caught exception leads here, so the caller gets null and a warning is logged.
        if (logStr != null) {
            Logger3.warn(TAG, logStr, true);
            return null;
        }
        return intent;
    }

    /**
     * Looks up the progress bar and WebView, locks down the settings and attaches both clients. It
     * does not load anything, because loading waits for the URL list.
     */
    public final void initWebView(Intent intent) {
        progressBar = findViewById(IdRes.webview_progress_bar);
        webView = findViewById(IdRes.mywebview);
        webView.setBackgroundColor(getResources().getColor(ColorRes.petal_mail_color_privacy_bg));
        // Overrides the background set on the line above.
        if (darkMode == 1) {
            webView.setBackgroundColor(getResources().getColor(ColorRes.petal_mail_color_privacy_bg_light));
        }
        webSettings = webView.getSettings();
        // The settings turn off saved passwords, content and file access, file URL access and
        // geolocation, and never allow mixed content. JavaScript and DOM storage are turned on.
        // LOAD_CACHE_ELSE_NETWORK uses cached copies even when they have expired.
        webSettings.setSavePassword(false);
        // Disabling the Content Provider
        webSettings.setAllowContentAccess(false);
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Disables access to location information by JavaScript
        webSettings.setGeolocationEnabled(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setDomStorageEnabled(true);

        // The WebView stays hidden until HwIDWebChromeClient reports 100 percent progress.
        webView.setVisibility(View.INVISIBLE);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new HwIDWebChromeClient());

        // These JavaScript interface names are exposed by default on some older WebView versions,
        // so they are removed explicitly.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        Logger3.info(TAG, "initWebView finish", true);
    }

    /**
     * Called from the background executor. It posts to the UI thread because the WebView may only
     * be used there. The list is set before loadUrl, so it is in place when the load starts.
     */
    public final void loadUrlWithWhitelist(final String[] urls) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger3.info(TAG, urls == null ? "loadUrl whiteUrls is null" : ("loadUrl whiteUrls length : " + urls.length), true);
                webView.setWhitelistWithPath(urls);
                webView.loadUrl(currentUrl);
                Logger3.info(TAG, "loadUrl mCurrentUrl : " + currentUrl, false);
            }
        });
    }

    public final void appendBgMode(String baseUrl) {
        if (ObjectUtils.isEmpty(baseUrl)) {
            return;
        }
        if (baseUrl.contains("?")) {
            currentUrl = baseUrl + "&bgmode=" + getBackgroundMode();
        } else {
            currentUrl = baseUrl + "?bgmode=" + getBackgroundMode();
        }
    }

    /**
     * Returns "black" when UiUtil reports a dark theme and "white" otherwise.
     */
    public String getBackgroundMode() {
        String bgMode = UiUtil.isDarkTheme(this) ? BG_MODE_BLACK : BG_MODE_WHITE;
        Logger3.info(TAG, "getBackgroundMode: " + bgMode, false);
        return bgMode;
    }
}
