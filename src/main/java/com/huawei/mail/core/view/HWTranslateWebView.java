/*
 * Shows mail HTML in a WebView after wrapping it with a viewport-scaling script chosen by layout
 * direction and theme. The overridden loadDataWithBaseURL fills the script's screen-width and
 * body-margin placeholders and builds the page through MailHtmlUtil. When the cached script comes
 * back empty, AsyncTranslateTask builds the page on a background executor and its PostLoadTask
 * loads it on the UI thread. pendingTask marks the one load still allowed to show, so a newer load
 * drops an older result. After each page finishes, the optional LoadCallback is told after a short
 * delay, and long clicks are consumed.
 */
package com.huawei.mail.core.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import unnamed.DimenRes;
import unnamed.LayoutDirectionUtils;
import unnamed.Logger3;
import unnamed.BackgroundExecutors;
import unnamed.MailHtmlUtil;
import unnamed.ObjectUtils;
import unnamed.ScaleScriptCache;
import unnamed.UiUtil;

public class HWTranslateWebView extends WebView implements View.OnLongClickListener {
    private static final String COMPONENT = "HWTranslateWebView";//模块
    private static final String CSS_BODY_MARGIN = "3px 24px 24px 24px";
    private static final String CSS_BODY_MARGIN_KEY = "CSS.BODY.MARGIN";
    private static final String SCREEN_WIDTH = "screen.width";
    private static final String COMMON_TRANSLATE_ASSET = "hw_scale_viewport_translate.js";
    private static final String COMMON_TRANSLATE_ASSET_RTL = "hw_scale_viewport_rtl_translate.js";
    private static final String DARK_TRANSLATE_ASSET = "hw_scale_viewport_dark_translate.js";
    private static final String DARK_TRANSLATE_ASSET_RTL = "hw_scale_viewport_dark_rtl_translate.js";
    /**
     * Replaces every CSS.BODY.MARGIN placeholder in the script; a new value from setCssBodyMargin
     * only reaches pages built after the call.
     */
    public String cssBodyMargin = CSS_BODY_MARGIN;
    public Context context;
    /**
     * Last page built by injectTranslationScript; after a synchronous miss it is empty until the
     * async task stores its own result here.
     */
    public String translatedHtml;
    public LoadCallback loadCallback;
    /**
     * Task whose result may still be shown; loadDataWithBaseURL and PostLoadTask both set it on
     * the UI thread, where WebView calls and posted runnables run.
     */
    private AsyncTranslateTask pendingTask;

    private class AsyncTranslateTask implements Runnable {
        private final String html;
        private final String mimeType;
        private final String encoding;
        private final String historyUrl;
        private final String baseUrl;
        private final HWTranslateWebView webView;
        /**
         * Written on the worker thread and read on the UI thread in PostLoadTask, hence volatile.
         */
        private volatile String builtHtml;

        private class PostLoadTask implements Runnable {
            private final AsyncTranslateTask asyncTask;

            private PostLoadTask(AsyncTranslateTask asyncTaskIn) {
                this.asyncTask = asyncTaskIn;
            }

            @Override
            public void run() {
                // Calls the super method so the override does not inject the script a second time.
                // Only the most recent load is shown; a task replaced by a newer load does nothing.
                // If the worker also got an empty script, an empty page is loaded.
                if (HWTranslateWebView.this.pendingTask != this.asyncTask) {
                    return;
                }
                HWTranslateWebView.this.pendingTask = null;
                // Keeps translatedHtml equal to the page actually handed to the WebView.
                this.asyncTask.webView.translatedHtml = this.asyncTask.builtHtml;
                HWTranslateWebView.super.loadDataWithBaseURL(this.asyncTask.baseUrl, this.asyncTask.builtHtml, this.asyncTask.mimeType, this.asyncTask.encoding, this.asyncTask.historyUrl);
            }
        }

        private AsyncTranslateTask(HWTranslateWebView webView, String html, String baseUrl, String mimeType, String encoding, String historyUrl) {
            this.webView = webView;
            this.html = html;
            this.baseUrl = baseUrl;
            this.mimeType = mimeType;
            this.encoding = encoding;
            this.historyUrl = historyUrl;
        }

        @Override
        public void run() {
            Logger3.log(HWTranslateWebView.COMPONENT, "loadDataWithBaseURL async", true);
            // Runs off the UI thread and keeps the result in this task for PostLoadTask.
            this.builtHtml = this.webView.injectTranslationScript(this.html, true);
            // post queues PostLoadTask on the UI thread, where the WebView may be touched.
            this.webView.post(new PostLoadTask(this));//execute next runnable
        }
    }

    /**
     * Every constructor stores the context and applies the same settings, so the view behaves the
     * same whether built in code or inflated from XML.
     */
    public HWTranslateWebView(Context context) {
        super(context);
        this.context = context;
        initWebSettings();
    }

    public HWTranslateWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initWebSettings();
    }

    public HWTranslateWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initWebSettings();
    }

    public HWTranslateWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initWebSettings();
    }

    /**
     * Field initializers run before the constructor bodies, so this client already exists when
     * initWebSettings installs it.
     */
    public WebViewClient pageClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (loadCallback != null) {
                // Calls onPageReady on the UI thread 300 ms after the page finishes; nothing is
                // scheduled if no callback was set at finish time.
                HWTranslateWebView.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HWTranslateWebView.this.loadCallback.onPageReady();
                    }
                }, 300);
            }
            Logger3.log(COMPONENT, "onPageFinished", true);
        }
    };

    /**
     * Runs once from each constructor: blocks mixed content on API 21 and up, stops saving form
     * data and passwords, turns off file access and zoom, and turns on JavaScript for the injected
     * script.
     */
    public final void initWebSettings() {
        WebSettings webSettings = getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        setWebChromeClient(new TranslateWebChromeClient());
        setWebViewClient(pageClient);
        setLongClickable(true);
        setOnLongClickListener(this);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // Removes these named JavaScript interfaces so page scripts cannot call them.
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
    }

    public static class TranslateWebChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // A null message is logged and reported as unhandled without calling super.
            if (consoleMessage == null) {
                Logger3.log(COMPONENT, "onConsoleMessage is null", true);
                return false;
            }
            Logger3.log(COMPONENT,
                    "onConsoleMessage message : " + consoleMessage.message() + ", level :" + consoleMessage.messageLevel(), false);
            return super.onConsoleMessage(consoleMessage);
        }
    }

    public void setCssBodyMargin(String cssBodyMargin) {
        this.cssBodyMargin = cssBodyMargin;
    }

    public final String applyCssBodyMargin(String html) {
        // String.replace swaps each literal occurrence, so a script containing margin:
        // CSS.BODY.MARGIN becomes margin: 3px 24px 24px 24px with the default value.
        return html.replace(CSS_BODY_MARGIN_KEY, cssBodyMargin);
    }

    // Replaces the screen width in the script with the content width in dp
    public final String applyScreenWidth(String origScript) {
        // Empty scripts come back untouched, so injectTranslationScript later treats them as not
        // ready.
        if (ObjectUtils.isEmpty(origScript)) {
            Logger3.log(COMPONENT, "script is empty" + origScript, true);
            return origScript;
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        int sidePadding = getResources().getDimensionPixelSize(DimenRes.m_38_dp);

        float density = metrics.density;
        int widthPx = metrics.widthPixels;
        // Each cast truncates: at density 3 and 1080 px, widthDp is 360; a 115 px padding gives 38
        // dp, so screen.width becomes 360 - 76 = 284.
        int widthDp = (int) (widthPx / density);
        sidePadding = (int) (sidePadding / density);
        return origScript.replace(SCREEN_WIDTH, String.valueOf(widthDp - (2 * sidePadding)));
    }

    /**
     * Returns the whole page, or an empty string when no script is available, which
     * loadDataWithBaseURL takes as the signal to build in the background.
     */
    public final String injectTranslationScript(String html, boolean isEditing) {
        String script = loadTranslationScript(isEditing);
        if (!TextUtils.isEmpty(script)) {
            return (MailHtmlUtil.buildDarkDetailHtml(this.context, html, script));
        }
        return "";
    }

    /**
     * Picks one of four assets: LTR light uses the common script, LTR dark the dark one, and RTL
     * light and RTL dark their RTL variants; the width and margin placeholders are then filled.
     */
    public final String loadTranslationScript(boolean isEditing) {
        String assetName = COMMON_TRANSLATE_ASSET;
        if (LayoutDirectionUtils.isRtl(getContext())) {
            assetName = UiUtil.isDarkTheme(this.context) ? DARK_TRANSLATE_ASSET_RTL : COMMON_TRANSLATE_ASSET_RTL;
        } else if (UiUtil.isDarkTheme(this.context)) {
            assetName = DARK_TRANSLATE_ASSET;
        }
        String script = ScaleScriptCache.getInstance().getScaleScript(assetName, isEditing);
        script = applyScreenWidth(script);
        return applyCssBodyMargin(script);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        Logger3.log(COMPONENT, "loadDataWithBaseURL", true);
        // The result is kept in a field; the async path stores its own result there when it loads.
        this.translatedHtml = injectTranslationScript(data, false);
        if (TextUtils.isEmpty(this.translatedHtml)) {
            // Script not ready yet: build the page on a worker thread, then load it on the UI thread
            AsyncTranslateTask task = new AsyncTranslateTask(this, data, baseUrl, mimeType, encoding, historyUrl);
            // Registering the task before starting it makes any earlier task's PostLoadTask drop
            // its result.
            this.pendingTask = task;
            BackgroundExecutors.getDefault().execute(task);
        } else {
            // Clearing pendingTask makes a worker still running discard its result, so it cannot
            // replace this newer page.
            this.pendingTask = null;
            super.loadDataWithBaseURL(baseUrl, this.translatedHtml, mimeType, encoding, historyUrl);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }

    /**
     * Notified on the UI thread 300 ms after each onPageFinished.
     */
    public interface LoadCallback {
        void onPageReady();
    }

    public void setLoadCallBack(LoadCallback callback) {
        this.loadCallback = callback;
    }
}
