/*
 * A WebView that renders a mail body. loadDataWithBaseURL wraps the raw data with a viewport
 * script chosen by layout direction and theme, either at once or, when that synchronous build
 * yields empty HTML, through AsyncLoadRunnable on a background executor and PostLoadRunnable back
 * on the view. The nested client serves local inline images from disk, fetches proxied remote
 * images with the account's bearer token, sends mailto links to the compose screen and opens
 * tel/http/https links externally. After each page finishes, it injects an image click handler,
 * asks the page for its content width through a JavaScript bridge and notifies the detail
 * callback. Touch handling combines that width with the zoom scale to decide when a parent view
 * may take over a swipe, and the text-selection menu gains a translate item.
 */
package com.huawei.mail.core.detail.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.mail.core.WriteMailActivity;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import unnamed.AccountCache;
import unnamed.DialogHelper;
import unnamed.SaveImageUtils;
import unnamed.UiUtil;
import unnamed.MailAction;
import unnamed.FileUtil;
import unnamed.GrsUrlManager;
import unnamed.AppContextHolder;
import unnamed.NetworkUtils;
import unnamed.TranslateUtil;
import unnamed.ObjectUtils;
import unnamed.ReportManager;
import unnamed.DimenRes;
import unnamed.LayoutDirectionUtils;
import unnamed.EmailDetailAdapter;
import unnamed.MailHtmlUtil;
import unnamed.ScaleScriptCache;
import unnamed.Logger3;
import unnamed.AnalyticsEventBuilder;
import unnamed.EmailUtils;
import unnamed.ManagerProvider;
import unnamed.StringIds;

public class EmailDetailWebView extends WebView {
    /**
     * Delay in milliseconds used twice: before measuring content width and notifying after a page
     * finishes, and before releasing the selection after translate.
     */
    private static final int PAGE_LOAD_DELAY = 300;

    /**
     * Horizontal travel in pixels from downX beyond which a move counts as a left or right swipe
     * in handleMoveEvent.
     */
    private static final float SCROLL_DISTANCE = 20.0f;

    /**
     * Units argument for computeCurrentVelocity; 1000 makes velocities pixels per second.
     */
    private static final int SCROLL_SPEED = 1000;

    /**
     * Vertical travel in pixels from downY beyond which a vertical move may let the parent
     * intercept.
     */
    private static final float MOVE_DISTANCE = 80.0f;

    /**
     * A move is vertical only when vertical speed exceeds twice the horizontal speed: yVel 500,
     * xVel 200 gives 500 > 400, vertical; with xVel 300, 500 < 600 falls to the horizontal branch.
     */
    private static final float SPEED_COMPARE = 2.0f;

    /**
     * Placeholder in the viewport script that adjustScreenWidth replaces with the usable width in
     * dp.
     */
    private static final String DEAL_SCREEN_WIDTH = "screen.width";

    /**
     * For each img, walks up the ancestors until one has an href or the body is reached. Images
     * inside links are skipped so a tap still follows the link; every other image gets an onclick
     * that passes its src to the jsCallImageListener bridge.
     */
    private static final String IMG_CLICK_INJECT =
        "javascript:(function(){"
            + "var imgs=document.getElementsByTagName(\"img\");" //图片解析方法
            + "for(var i=0;i<imgs.length;i++){"
            + "var itemImg = imgs[i];"
            + "var imgParent = itemImg.parentNode;"
            + "while(imgParent && !imgParent.getAttribute('href') && imgParent.tagName.toLowerCase() !=='body'){"
            + "imgParent = imgParent.parentNode;"
            + "}"
            + "var hrefUrl = imgParent.getAttribute(\"href\");"
            + "if(hrefUrl){"
            + "continue;"
            + "}"
            + "itemImg.onclick=function(){"
            + "window.jsCallImageListener.clickImage(this.src);" //调用图片点击接口
            + "}"
            + "}"
            + "})()";

    /**
     * A new ACTION_DOWN arriving less than this many milliseconds after the previous one is
     * consumed without reaching the WebView.
     */
    private static final long LAST_TOUCH_INTERVAL = 200L;

    private static final String FREQUENTLY_USED_LOG_TAG = "EmailDetailWebView";

    /**
     * Appended to the account's domain URL, this path marks requests that are fetched with the
     * account token in shouldInterceptRequest.
     */
    private static final String PROXY_CONTENT_PATH_KEY = "/mail-service/v1/proxy/userContent";

    /**
     * When the loaded html contains this prefix, shouldInterceptRequest strips it from request
     * URLs to get a local file path.
     */
    private static final String LOCAL_IMAGE_URL_PREFIX = "https://petalmail.localhost/";

    /**
     * Shared by every instance; it only logs page console output, returns false for a null message
     * and otherwise defers to the default handling.
     */
    public static WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (consoleMessage == null) {
                Logger3.info(FREQUENTLY_USED_LOG_TAG, "onConsoleMessage is null", true);
                return false;
            }
            Logger3.info(FREQUENTLY_USED_LOG_TAG, "onConsoleMessage message : " + consoleMessage.message() + ", level :" + consoleMessage.messageLevel(), false);
            return super.onConsoleMessage(consoleMessage);
        }

    };

    public Context context;

    public ImageLongClickListener imageLongClickListener;

    public EmailDetailAdapter.DetailCallback detailCallback;

    public TranslateListener translateListener;

    /**
     * Substituted for the CSS.BODY.MARGIN placeholder when processHtml builds the page, so a
     * change takes effect only on the next load of different data.
     */
    public String cssBodyMargin = "3px 24px 24px 24px";

    /**
     * Current text-selection mode, set by setupActionMode and cleared by cancelActionMode or
     * releaseActionModeNow.
     */
    public ActionMode actionMode;

    /**
     * Set by onPageFinished, and nothing in this class resets it; image long presses are ignored
     * until it is true.
     */
    public boolean pageFinished = false;

    /**
     * downX and downY hold the position of the last accepted ACTION_DOWN; handleMoveEvent moves
     * them to the current point when a swipe hits an edge, so thresholds are measured from there.
     */
    public float downX = 0.0f;

    public float downY = 0.0f;

    /**
     * Raw data of the latest load, used to skip reloading identical data and by PostLoadRunnable
     * to drop results of a superseded background build.
     */
    public String lastData;

    /**
     * Wrapped HTML currently loaded; shouldInterceptRequest checks it for the local image prefix
     * before serving any file.
     */
    public String html;

    /**
     * Vertical scroll offset at ACTION_DOWN, compared during moves to see whether the content
     * actually moved.
     */
    public int scrollYAtDown = 0;

    /**
     * canScrollRight and canScrollLeft say whether the content can still move that way; when one
     * is false, a horizontal drag in that direction lets the parent intercept.
     */
    public boolean canScrollRight = true;

    public boolean canScrollLeft = true;

    /**
     * Time in milliseconds of the last ACTION_DOWN, accepted or not, for the 200 ms debounce.
     */
    public long lastTouchTime;

    /**
     * Set when two pointers are down, so the following ACTION_UP does not recompute the edge flags
     * from a pinch position; cleared on ACTION_UP.
     */
    public boolean multiTouch = false;

    /**
     * True between an accepted down and the up; onScrollChanged updates edge flags only while it
     * is false, for example during a fling after release.
     */
    public boolean scrolling = false;

    /**
     * Zoom scale from onScaleChanged, which stays 0 until the first change; with 0 the right limit
     * is minus the view width, so any scrollX counts as the right edge.
     */
    public float scale = 0;

    /**
     * Page scroll width reported by the page through ContentWidthBridge after load; 0 until then.
     */
    public int contentWidth = 0;

    /**
     * Obtained on ACTION_DOWN and recycled and nulled on ACTION_UP.
     */
    private VelocityTracker velocityTracker;

    //创建WebView主线程的Handler对象
    public final Handler handler = new Handler();

    /**
     * After saveImage succeeds, opens the saved file as a jpg; failures are only logged.
     */
    public SaveImageUtils.ImageSaveCallback downloadCallback = new SaveImageUtils.ImageSaveCallback() {
        @Override
        public void onSuccess(String hashUrl, String object) {
            EmailUtils.openFile(context, object, "jpg");
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            Logger3.error(FREQUENTLY_USED_LOG_TAG, "errorCode is " + errorCode, true);
        }
    };

    /**
     * Each constructor stores the context and runs initSettings, so the bridges and clients exist
     * before any load.
     */
    public EmailDetailWebView(Context context) {
        super(context);
        this.context = context;
        initSettings();
    }

    public EmailDetailWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initSettings();
    }

    public EmailDetailWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initSettings();
    }

    /**
     * Truncates toward zero to two places, for example 1.4567 becomes 1.45 and -1.239 becomes
     * -1.23, so the scale used for edge checks does not round up.
     */
    public final double roundTo2Decimals(double numExpected) {
        BigDecimal temp = new BigDecimal(numExpected);
        return temp.setScale(2, RoundingMode.DOWN).doubleValue();
    }

    /**
     * Adds the translate item, records the mode, then wires listeners by comparing each item title
     * case-insensitively with the translate string and the system select-all string. Translate
     * checks the network and injects the selection callback at once if the user agreed before,
     * otherwise after a first-use dialog. Select-all hides the mode briefly.
     */
    public final ActionMode setupActionMode(final ActionMode mode) {
        final Menu menu = mode.getMenu();
        // Added before the scan below so that the loop finds and wires it.
        menu.add(StringIds.mail_menu_select_translate_title);
        actionMode = mode;
            for (int index = 0; index < menu.size(); index++) {
                if(menu.getItem(index).getTitle().toString().equalsIgnoreCase(getContext().getString(StringIds.mail_menu_select_translate_title))) {
                    menu.getItem(index).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            // The mode may have been cancelled or released since setup; restoring
                            // it lets scheduleReleaseActionMode act on it.
                            if (actionMode == null) {
                                actionMode = mode;
                            }
                            if (TranslateUtil.getInstance().getAgreeFirstUseFlag()) {
                                if (!NetworkUtils.isNetworkConnected(AppContextHolder.getInstance().getContext())) {
                                    Logger3.info(FREQUENTLY_USED_LOG_TAG, "isNetConnected = false", true);
                                    UiUtil.showToastByResId(AppContextHolder.getInstance().getContext(), StringIds.petal_mail_translation_failed_check_network_try_again);
                                    return true;
                                }
                                // Passes the name of the jsAction bridge registered in
                                // initSettings, whose callback forwards the selected text to
                                // translateListener.
                                TranslateUtil.getInstance().injectSelectionCallback(EmailDetailWebView.this, "jsAction");
                                // The selection is released after the delay rather than at once.
                                scheduleReleaseActionMode();
                                return true;
                            } else {
                                //第一次使用，需要弹框用户同意
                                DialogHelper.showTranslateFirstUseDialog((Activity) context, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ReportManager.getInstance().reportMaintenance(ManagerProvider.getPrimaryManager().getCurrentAddress(), new AnalyticsEventBuilder("PETAL_MAIL_TRANSLATE_CLICK_FIRST_DIALOG_DETAIL_SELECT"));

                                        if (!NetworkUtils.isNetworkConnected(AppContextHolder.getInstance().getContext())) {
                                            Logger3.info(FREQUENTLY_USED_LOG_TAG, "isNetConnected = false", true);
                                            UiUtil.showToastByResId(AppContextHolder.getInstance().getContext(), StringIds.petal_mail_translation_failed_check_network_try_again);
                                            return;
                                        }
                                        TranslateUtil.getInstance().injectSelectionCallback(EmailDetailWebView.this, "jsAction");
                                        scheduleReleaseActionMode();
                                    }
                                });
                            }
                            return true;
                        }
                    });
                } else if (menu.getItem(index).getTitle().toString().equalsIgnoreCase(getContext().getString(android.R.string.selectAll))) { //全选按钮
                    menu.getItem(index).setOnMenuItemClickListener(item -> {
                        // Hides the toolbar for 1000 ms; returning false leaves the click to the
                        // default handling, which performs the select-all.
                        mode.hide(1000);
                        Logger3.info(FREQUENTLY_USED_LOG_TAG, "actionMode hide", true);
                        return false;
                    });
                }
            }
        return mode;
    }

    /**
     * Replaces every occurrence of the literal placeholder with the current cssBodyMargin.
     */
    public final String replaceCssBodyMargin(final String data) {
        return data.replace("CSS.BODY.MARGIN", cssBodyMargin);
    }

    /**
     * An empty result means the viewport script was empty; loadDataWithBaseURL treats that as the
     * signal to build on a background thread instead.
     */
    public final String processHtml(final String str, boolean isAsync) {
        String scaleScript = getViewportScript(isAsync);
        if (TextUtils.isEmpty(scaleScript)) {
            return "";
        } else {
            return MailHtmlUtil.buildDetailHtml(context, str, scaleScript);
        }
    }

    /**
     * Picks one of four script names (RTL dark, RTL, dark, default), fetches it from
     * ScaleScriptCache with isAsync passed through, then fills the width placeholder before the
     * margin placeholder.
     */
    public final String getViewportScript(boolean isAsync) {
        String scaleScriptName = "hw_scale_viewport.js";
        if (LayoutDirectionUtils.isRtl(getContext())) {
            scaleScriptName = UiUtil.isDarkTheme(context) ? "hw_scale_viewport_dark_rtl.js" : "hw_scale_viewport_rtl.js";
        } else if (UiUtil.isDarkTheme(context)) {
            scaleScriptName = "hw_scale_viewport_dark.js";
        }
        return replaceCssBodyMargin(adjustScreenWidth(ScaleScriptCache.getInstance().getScaleScript(scaleScriptName, isAsync)));
    }

    // 取消选择
    public void cancelActionMode() {
        // Unlike releaseActionModeNow, this ends the mode without running the page's save and show
        // selection scripts.
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
            Logger3.info(FREQUENTLY_USED_LOG_TAG, "actionMode cancelActionMode", true);
        }
    }

    public String getCssBodyMargin() {
        return cssBodyMargin;
    }

    public void setCssBodyMargin(String cssBodyMargin) {
        this.cssBodyMargin = cssBodyMargin;
    }

    /**
     * Identical non-empty data is not reloaded, but the detail callback still fires so callers
     * waiting for a load complete. lastData is set before any background build, so a later call
     * with other data makes the pending PostLoadRunnable discard its stale result. The synchronous
     * path loads the wrapped html, not the raw data.
     */
    @Override
    public void loadDataWithBaseURL(
        String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (!TextUtils.isEmpty(lastData) && lastData.equals(data)) {
            Logger3.info(FREQUENTLY_USED_LOG_TAG, "loadDataWithBaseURL no need reload..", true);
            if (detailCallback != null) {
                detailCallback.onDetailLoaded();
            }
            return;
        }
        lastData = data;
        Logger3.info(FREQUENTLY_USED_LOG_TAG, "loadDataWithBaseURL data isEmpty " + ObjectUtils.isEmpty(data), true);
        html = processHtml(data, false);
        if (!TextUtils.isEmpty(html)) {
            super.loadDataWithBaseURL(baseUrl, html, mimeType, encoding, historyUrl);
        } else {
            AsyncLoadRunnable asyncLoadRunnable = new AsyncLoadRunnable(this, data, baseUrl, mimeType, encoding, historyUrl);
            ManagerProvider.getSecondaryManager().getFolderCache(ManagerProvider.getPrimaryManager().getCurrentAddress()).getExecutor().execute(asyncLoadRunnable);
        }
    }

    /**
     * Entry for PostLoadRunnable to load already wrapped HTML; calling the override instead would
     * wrap it a second time.
     */
    void loadDataWithBaseUrlSuper(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (!scrolling) {
            if (getScrollX() == 0) {
                canScrollLeft = false;
            }
            if (getScrollX() >= getRightLimit()) {
                canScrollRight = false;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The parent is told not to intercept by default; handleMoveEvent relaxes this when the
        // content cannot move in the drag direction.
        requestDisallowInterceptTouchEvent(true);
        // A pinch resets both edge flags to true and skips the single-finger logic below.
        if (event.getPointerCount() == 2) {//处理多点触控的事件
            multiTouch = true;
            canScrollRight = true;
            canScrollLeft = true;
            requestDisallowInterceptTouchEvent(true);
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                long current = System.currentTimeMillis();
                long touchTime = current - lastTouchTime;
                lastTouchTime = current;
                // Previous down at 1000 and this one at 1150 give 150 < 200, so the event is
                // consumed; lastTouchTime is still updated, so a rapid series keeps being dropped.
                if (touchTime < LAST_TOUCH_INTERVAL) {
                    return true;// 上一次点击时间太近，放弃对本次点击的处理
                }
                scrolling = true;
                downX = event.getX();
                downY = event.getY();
                scrollYAtDown = getScrollY();
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }
                velocityTracker.addMovement(event);

                break;
            case MotionEvent.ACTION_UP:
                // After a pinch, the position may be mid-zoom, so the edge flags are left as the
                // pinch set them.
                if (!multiTouch) {
                    if (getScrollX() == 0) {
                        canScrollLeft = false;
                    } else {
                        canScrollLeft = true;
                    }
                    if (getScrollX() >= getRightLimit()) {
                        canScrollRight = false;
                    } else {
                        canScrollRight = true;
                    }
                }
                multiTouch = false;
                scrolling = false;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                handleMoveEvent(event);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Largest horizontal scroll, the rendered content width minus the view width: scale 1.5,
     * contentWidth 800 and width 1080 give floor(1200 - 1080) = 120.
     */
    private double getRightLimit() {
        return Math.floor(roundTo2Decimals(scale) * contentWidth - getWidth());
    }

    /**
     * Classifies the move as vertical or horizontal by velocity and decides whether the parent may
     * intercept. Dragging down past 80 px lets the parent intercept only when the view was at the
     * top both at down and now; dragging up lets it intercept when scrollY has not changed since
     * down. Horizontally, the parent may intercept a drag toward an edge flag that is false.
     */
    public final void handleMoveEvent(final MotionEvent event) {
        // The tracker is null when the ACTION_DOWN was dropped by the debounce after the previous
        // ACTION_UP recycled it.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        VelocityTracker vt = velocityTracker;
        vt.addMovement(event);
        vt.computeCurrentVelocity(SCROLL_SPEED);
        final float xVelocity = vt.getXVelocity();
        final float yVelocity = vt.getYVelocity();
        float xAbs = Math.abs(xVelocity);
        float yAbs = Math.abs(yVelocity);
        final float xPos = event.getX();
        final float yPos = event.getY();
        int scrollY = getScrollY();
        int scrollX = getScrollX();
        if (yAbs > xAbs * SPEED_COMPARE) {
            if (yPos - downY > MOVE_DISTANCE) {
                requestDisallowInterceptTouchEvent(!(scrollY <= 0 && scrollYAtDown <= 0));
            } else if (downY - yPos > MOVE_DISTANCE) {
                requestDisallowInterceptTouchEvent(!(scrollY == scrollYAtDown || (scrollYAtDown == 0 && scrollY == 0)));
            } else {
                requestDisallowInterceptTouchEvent(true);
            }
        } else {
            // Width 1080 with contentWidth 1000 at scale 1.0 gives 1080 >= 1000: there is no
            // horizontal room, so both flags go false and the parent may take horizontal drags.
            if (getWidth() >= Math.floor(contentWidth * roundTo2Decimals(scale))) {
                canScrollLeft = false;
                canScrollRight = false;
            }
            if (xPos - downX > SCROLL_DISTANCE) {
                // At the left edge the start point moves to the current position, so further
                // travel is measured from the edge.
                if (scrollX == 0) {
                    downX = xPos;
                    downY = yPos;
                }
                canScrollRight = true;
                // Dragging right reveals content on the left, so the view keeps the touch only
                // while canScrollLeft is true.
                requestDisallowInterceptTouchEvent(canScrollLeft);
            } else if (downX - xPos > SCROLL_DISTANCE) {
                if (scrollX >= getRightLimit()) {
                    downX = xPos;
                    downY = yPos;
                }
                canScrollLeft = true;
                // Dragging left mirrors this, keeping the touch only while canScrollRight is true.
                requestDisallowInterceptTouchEvent(canScrollRight);
            }
            // 横向操作

        }
    }

    /**
     * Screen width 1080 px at density 3 with a 24 px margin resource gives dpWidth 360 and a
     * margin of 8 dp, so the placeholder becomes 360 - 16 = 344. Empty or null scripts are
     * returned unchanged.
     */
    public final String adjustScreenWidth(String script) {
        if (ObjectUtils.isEmpty(script)) {
            Logger3.info(FREQUENTLY_USED_LOG_TAG, "script is empty", true);
            return script;
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float margin = getResources().getDimensionPixelSize(DimenRes.m_8_dp);
        float density = dm.density;
        int dpWidth = (int) (dm.widthPixels / density);
        return script.replace(DEAL_SCREEN_WIDTH, String.valueOf(dpWidth - (int) (margin / density) * 2));
    }

    public final void initSettings() {
        // The page calls this bridge after load to report its scroll width into contentWidth.
        addJavascriptInterface(new ContentWidthBridge(), "contentWidth");

        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        WebSettings webSettings = getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Pages may never load http resources while shown over https on API 21 and above.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // 禁用密码保存
        webSettings.setSavePassword(false);
        // 禁用访问JS file协议
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowFileAccess(false);
        // JavaScript must stay enabled for the injected image, width and selection scripts and the
        // three bridges to work.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);//禁用zoom缩放按钮

        setWebChromeClient(chromeClient);
        setWebViewClient(new EmailDetailWebViewClient(context));

        // Removes these three named interfaces from the page's JavaScript scope.
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");

        //长按图片时交给图片长按监听处理
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Logger3.info(FREQUENTLY_USED_LOG_TAG, "onLongClick start.", true);
                String msg;
                // Hit tests are not relied on before onPageFinished has run.
                if (!pageFinished) {
                    msg = "onLongClick Page is not Finished.";
                    Logger3.error(FREQUENTLY_USED_LOG_TAG, msg, true);
                    return false;
                }
                HitTestResult hitTestResult = ((WebView) v).getHitTestResult();
                if (ObjectUtils.isEmpty(hitTestResult)) {
                    msg = "onLongClick HitTestResult is null.";
                    Logger3.error(FREQUENTLY_USED_LOG_TAG, msg, true);
                    return false;
                }

                int webViewHitType = hitTestResult.getType();
                // Only a plain image or an image inside a link passes; for both types getExtra
                // returns the image URL.
                if (HitTestResult.SRC_IMAGE_ANCHOR_TYPE != webViewHitType && HitTestResult.IMAGE_TYPE != webViewHitType) {
                    msg = "onLongClick type is not image type.";
                    Logger3.error(FREQUENTLY_USED_LOG_TAG, msg, true);
                    return false;
                }
                String picUrl = hitTestResult.getExtra();
                if (ObjectUtils.isEmpty(picUrl) || ObjectUtils.isEmpty(imageLongClickListener)) {
                    return false;
                }
                imageLongClickListener.onImageLongClick(picUrl);
                return true;

            }

        });

        /**
         * 用于点击图片后查看图片操作
         */
        addJavascriptInterface(new JsImageBridge() {
            @JavascriptInterface
            public void clickImage(String url) {
                downloadImage(url);
            }
        }, "jsCallImageListener");

        addJavascriptInterface(new JsActionCallback(){
            @JavascriptInterface
            public void callback(String detailData) {
               translateListener.onDetailSelected(detailData);
            }
        }, "jsAction");

    }

    /**
     * Case-insensitive prefix test using the default locale.
     */
    public final boolean isMailtoUrl(String url) {
        if (url.toLowerCase(Locale.getDefault()).startsWith("mailto:")) {
            return true;
        }
        return false;
    }

    /**
     * The do-while(false) lets a null input break out to the shared log line. The To field is
     * split on commas into the address list handed to the compose screen; a failed start is logged
     * and the success message is still written.
     */
    public final void handleMailTo(MailTo mailTo) {
        String msg;
        do {
            if (mailTo == null) {
                msg = "startWriteMailActivity mailTo is null";
                break;
            }

            String[] contactList = null;
            if (!TextUtils.isEmpty(mailTo.getTo())) {
                contactList = mailTo.getTo().split(",");
            }

            ArrayList<String> addresseList = new ArrayList<String>();
            if (contactList != null) {
                for (String contact : contactList) {
                    addresseList.add(contact);
                }
            }
            try {
                SafeIntent composeIntent = new SafeIntent(new Intent());
                composeIntent.setClass(getContext(), WriteMailActivity.class);
                composeIntent.putExtra("MESSAGE_ACTION_TYPE_KEY", MailAction.DEFAULT);
                Bundle intentBundle = new Bundle();
                intentBundle.putStringArrayList("MESSAGE_ACTION_ADDRESS_KEY", addresseList);
                composeIntent.putExtra("MESSAGE_ACTION_BUNDLE_KEY", intentBundle);
                composeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                composeIntent.putExtra("activity_flag_key", 2);
                getContext().startActivity(composeIntent);
            } catch (Exception exception) {
                Logger3.error(FREQUENTLY_USED_LOG_TAG, "startWriteMailActivity Exception " + exception.getMessage(), true);
            }

            msg = "startWriteMailActivity";
        }
        while (false);
        Logger3.info(FREQUENTLY_USED_LOG_TAG, msg, true);
    }

    /**
     * 延迟一段时间后解除选择
     */
    public void scheduleReleaseActionMode() {
        // Only schedules when a mode exists; releaseActionModeNow checks again when the task runs.
        if (actionMode != null) {
            handler.postDelayed(() -> releaseActionModeNow(), PAGE_LOAD_DELAY);
        }
    }

    public final void downloadImage(String imageUrl) {
        // For a proxy image URL, the text after a fixed-length prefix is treated as a local path
        // and opened only if it normalizes to a path inside FileUtil.getCidResDir(); any other
        // such URL is ignored.
        if (EmailUtils.isProxyImageUrl(imageUrl)) {
            String imageUuid = imageUrl.substring(28);
            if (new File(imageUuid).toPath().normalize().startsWith(FileUtil.getCidResDir())) {
                EmailUtils.openFile(context, imageUuid, "jpg");
            }
            return;
        }
        String saveImagePath = FileUtil.getAttachmentPath();
        // 将图片保存到本地
        SaveImageUtils.saveImage(context, saveImagePath, imageUrl, ManagerProvider.getPrimaryManager().getCurrentAddress(), downloadCallback);
    }


    /**
     * 立马解除选择
     */
    public void releaseActionModeNow() {
        if (actionMode != null) {
            // The order matters: the range is saved while the selection still exists, the mode is
            // finished, then showSelectRange runs on the page.
            loadUrl("javascript:saveSelectRange()");
            actionMode.finish();
            actionMode = null;
            loadUrl("javascript:showSelectRange()");
            Logger3.info(FREQUENTLY_USED_LOG_TAG, "actionMode releaseActionModeNow", true);
        }
    }

    /**
     * 注入图片点击js
     */
    public final void injectImageClickListeners() {
        // Runs after every page finish; it reassigns onclick, so repeated runs do not stack
        // handlers.
        loadUrl(IMG_CLICK_INJECT);
    }

    public void setDetailCallback(EmailDetailAdapter.DetailCallback callback) {
        this.detailCallback = callback;
    }

    public void setImageLongClickListener(ImageLongClickListener listener) {
        this.imageLongClickListener = listener;
    }

    public void setOnDetailSelectedToTranslateListener(TranslateListener listener) {
        this.translateListener = listener;
    }

    @Override
    public ActionMode startActionMode(final ActionMode.Callback callback) {
        // Both startActionMode overloads route the new mode through setupActionMode so the
        // translate item is always added.
        final ActionMode mode = super.startActionMode(callback);
        return setupActionMode(mode);
    }

    /**
     * 翻译JS处理自定义handle的回调，监听
     */
    public interface JsActionCallback {
    }

    public interface JsImageBridge {
    }

    /**
     * 邮件详情的WebViewClient
     */
    public class EmailDetailWebViewClient extends WebViewClient {
        public Context cxt;

        public EmailDetailWebViewClient(Context cxt) {
            super();
            this.cxt = cxt;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            Logger3.info(FREQUENTLY_USED_LOG_TAG, "shouldInterceptRequest", true);
            WebResourceResponse response = null;

            String url = request.getUrl().toString();
            Logger3.info(FREQUENTLY_USED_LOG_TAG, "shouldInterceptRequest url " + url, false);

            // The test is on the loaded page, not on the URL: a URL without the prefix is left
            // unchanged and then checked as a file path.
            if (!TextUtils.isEmpty(html) && html.contains(LOCAL_IMAGE_URL_PREFIX)) {
                String imgFilePath = url.replace(LOCAL_IMAGE_URL_PREFIX, "");
                Logger3.info(FREQUENTLY_USED_LOG_TAG, "imagePath " + imgFilePath, false);
                File imgFile = new File(imgFilePath);
                if (!imgFile.exists() || !isImageFile(imgFile) || !imgFile.toPath().normalize().startsWith(FileUtil.getCidResDir())) {
                    Logger3.error(FREQUENTLY_USED_LOG_TAG, imgFilePath + " not exist", false);
                } else {
                    Logger3.info(FREQUENTLY_USED_LOG_TAG, imgFilePath + " exist", false);
                    try {
                        // The file is always labelled image/png with no encoding, whatever its
                        // real format.
                        response = new WebResourceResponse("image/png", null, new FileInputStream(imgFile));
                    } catch (Exception e) {
                        Logger3.error(FREQUENTLY_USED_LOG_TAG, "Exception " + e.getMessage() + " readlength", false);
                    }
                    if (response != null) {
                        return response;
                    }
                }
            }

            AccountCache curAccountSp = ManagerProvider.getPrimaryManager().getCurrentAccountInfo();
            String accountEmailAddress = "";
            boolean isLoadExtImg = false;
            if (!ObjectUtils.isEmpty(curAccountSp)) {
                accountEmailAddress = curAccountSp.getAddress();
                isLoadExtImg = curAccountSp.isLoadExtImg();
            } else {
                Logger3.error(FREQUENTLY_USED_LOG_TAG, "curAccountSp is null.", true);
            }
            // Either the account's own setting or the global flag from EmailUtils enables remote
            // image fetching.
            boolean isWebUrlValid = EmailUtils.isWebImageValid();
            if (!ObjectUtils.isEmpty(url) && EmailUtils.isWebUrl(url)
                && url.startsWith(GrsUrlManager.getInstance().getDefaultAccountDomainUrl(accountEmailAddress) + PROXY_CONTENT_PATH_KEY) && (isLoadExtImg || isWebUrlValid)) {
                try {
                    response = getNewResponse(accountEmailAddress, url, request.getRequestHeaders());
                } catch (Exception e) {
                    Logger3.error(FREQUENTLY_USED_LOG_TAG, "shouldInterceptRequest getNewResponse error " + e.getMessage(), true);
                }
                // A failed or null fetch falls back to the WebView's own loading of the URL.
                if (ObjectUtils.isEmpty(response)) {
                    response = super.shouldInterceptRequest(view, request);
                }
                return response;
            } else {
                return super.shouldInterceptRequest(view, request);
            }
        }

        /**
         * Decodes bounds only, without pixels; an unreadable or non-image file leaves outWidth or
         * outHeight at zero or below, so it returns false.
         */
        private boolean isImageFile(File file) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            return options.outWidth > 0 && options.outHeight > 0;
        }

        /**
         * Gets the access token, prefixes "Bearer " when missing (for example "abc" becomes
         * "Bearer abc"), adds it and every header from the page's request, then executes
         * synchronously. Content-Type defaults to image/png and content-encoding to utf-8 when
         * absent. Any exception returns null, and the caller then falls back to default loading.
         */
        public final WebResourceResponse getNewResponse(final String accountAddress, final String url,
                                                   Map<String, String> headers) {
            try {
                OkHttpClient httpsClient = new OkHttpClient();
                String token = ManagerProvider.getPrimaryManager().getAccessTokenWithRefresh(accountAddress, false);
                if (!TextUtils.isEmpty(token) && !token.startsWith("Bearer ")) {
                    token = "Bearer " + token;
                }
                Request.Builder reqBuilder = new Request.Builder();
                reqBuilder.url(url.trim());
                reqBuilder.addHeader("Authorization", token);
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    reqBuilder.addHeader(header.getKey(), header.getValue());
                }
                Response response = httpsClient.newCall(reqBuilder.build()).execute();
                String contentType = response.header("Content-Type", "image/png");
                String encoding = response.header("content-encoding", "utf-8");
                // The response body stream is handed to the WebView, which reads it.
                return new WebResourceResponse(contentType, encoding, response.body().byteStream());
            } catch (Exception e) {
                Logger3.error(FREQUENTLY_USED_LOG_TAG, "shouldInterceptRequest getNewResponse error " + e.getMessage(), true);
                return null;
            }
        }

        /**
         * 调用系统方法，打开外部浏览器
         *
         * @param url 外部链接
         */
        public final void openExternalUrl(Context cxt, String url) {
            // Starts ACTION_VIEW through the application context, which needs
            // FLAG_ACTIVITY_NEW_TASK. A null context returns silently, a successful start returns
            // early, and the do-while(false) leaves only failures to reach the error log with the
            // reason.
            String LOG_MSG = "no useable browser ";
            Uri uri = Uri.parse(url);
            Intent viewIntent = new SafeIntent(new Intent(Intent.ACTION_VIEW, uri));
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (cxt == null) {
                return;
            }

            do {
                try {
                    if (cxt.getApplicationContext() != null) {
                        cxt.getApplicationContext().startActivity(viewIntent);
                    }
                    // 正常启动应用，不执行日志打印操作
                    return;
                } catch (ActivityNotFoundException exception) {
                    LOG_MSG = "ActivityNotFoundException ";
                } catch (Exception exception) {
                    LOG_MSG = "no useable browser " + exception.getClass().getSimpleName();
                }
            }
            while (false);

            Logger3.error(FREQUENTLY_USED_LOG_TAG, LOG_MSG, true);
        }

        /**
         * True for tel, https and http URLs, compared case-insensitively.
         */
        public final boolean isSpecialScheme(String urlString) {
            return urlString.toLowerCase(Locale.getDefault()).startsWith("tel:")
                    || urlString.toLowerCase(Locale.getDefault()).startsWith("https:")
                    || urlString.toLowerCase(Locale.getDefault()).startsWith("http:");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Enables image long presses from now on.
            pageFinished = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger3.info(FREQUENTLY_USED_LOG_TAG, "onPageFinished postDelayed", true);
                    // Runs after the delay so the page layout has settled; the page passes the
                    // html element's scrollWidth to ContentWidthBridge.
                    loadUrl("javascript:window.contentWidth.getContentWidth(document.getElementsByTagName('html')[0].scrollWidth);");
                    if (detailCallback != null) {
                        detailCallback.onDetailLoaded();
                    }
                }
            }, PAGE_LOAD_DELAY);
            injectImageClickListeners();
            Logger3.info(FREQUENTLY_USED_LOG_TAG, "onPageFinished", true);
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
            // Kept so getRightLimit and handleMoveEvent measure the content at its current zoom.
            scale = newScale;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean shouldOverrideUrlLoading(WebView view, final WebResourceRequest request) {
            Logger3.info(FREQUENTLY_USED_LOG_TAG, "shouldOverrideUrlLoading ", true);
            String url = request.getUrl().toString();
            if (isMailtoUrl(url)) {
                Logger3.info(FREQUENTLY_USED_LOG_TAG, "shouldOverrideUrlLoading is mailto protocol", true);
                MailTo mailTo = MailTo.parse(url);
                handleMailTo(mailTo);
                return true;
            } else if (isSpecialScheme(url)) {
                openExternalUrl(cxt, url);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, request);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger3.info(FREQUENTLY_USED_LOG_TAG, "shouldOverrideUrlLoading", true);
            if (isMailtoUrl(url)) {
                Logger3.info(FREQUENTLY_USED_LOG_TAG, "shouldOverrideUrlLoading is mailto protocol", true);
                MailTo mailTo = MailTo.parse(url);
                handleMailTo(mailTo);
                return true;
            } else if (isSpecialScheme(url)) {
                openExternalUrl(cxt, url);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }

    public interface ImageLongClickListener {

        void onImageLongClick(String url);
    }

    public interface TranslateListener {
        void onDetailSelected(String str);
    }

    /**
     * 获取js内容宽度
     */
    public class ContentWidthBridge {
        @JavascriptInterface
        public void getContentWidth(String webContentWidth) {
            if (webContentWidth !=null) {
                contentWidth = Integer.parseInt(webContentWidth);
            }
        }
    }


    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        ActionMode mode = super.startActionMode(callback, type);
        return setupActionMode(mode);
    }
}
