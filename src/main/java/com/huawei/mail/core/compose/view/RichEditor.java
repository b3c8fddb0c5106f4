/*
 * A WebView-based rich-text mail editor. It loads a bundled HTML editing page through an asset
 * loader and drives that page by sending JavaScript calls. Results come back through two
 * JavaScript bridges and through custom URL schemes caught by the WebView client. Scripts sent
 * before the editor page finishes loading are re-posted every 100 ms by runJavascript until
 * onPageFinished sets the ready flag. Both text-change paths end in handleTextChanged, which
 * caches the html and notifies the listener. Selection translation adds a menu item to the text
 * action mode, and translate results arrive through JsActionBridge.
 */
package com.huawei.mail.core.compose.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.webkit.WebViewAssetLoader;

import com.huawei.mail.core.WriteMailActivity;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.DialogHelper;
import unnamed.FileUtil;
import unnamed.UiUtil;
import unnamed.MailAction;
import unnamed.UriUtils;
import unnamed.TranslateUtil;
import unnamed.ObjectUtils;
import unnamed.ReportManager;
import unnamed.BitmapUtils;
import unnamed.DimenRes;
import unnamed.LayoutDirectionUtils;
import unnamed.MailHtmlUtil;
import unnamed.Logger3;
import unnamed.AnalyticsEventBuilder;
import unnamed.ManagerProvider;
import unnamed.ActivityLauncher;
import unnamed.StringIds;

/**
 * RichEditor handles html editing, displaying, etc.
 */
public class RichEditor extends WebView {
    private static final String TAG = "RichEditor";

    /**
     * Prefix of URLs the page navigates to in order to report html. The WebView client matches it
     * only at index 0, and handleTextChanged strips it to leave the html.
     */
    private static final String CALLBACK_SCHEME = "re-callback://";

    /**
     * Prefix of style-state URLs. After stripping, the upper-cased remainder is searched for each
     * EditorStyle name.
     */
    private static final String STATE_SCHEME = "re-state://";

    /**
     * 渲染页面URL地址
     */
    private static final String RENDER_URL = "https://appassets.androidplatform.net/assets/richeditor/rich_editor.html";

    /**
     * 从右到左（RTL）布局下的渲染页面URL地址
     */
    private static final String RENDER_URL_RTL = "https://appassets.androidplatform.net/assets/richeditor/rich_editor_rtl.html";

    /**
     * 在DarkTheme 场景下，从右到左（RTL）布局使用的URL地址
     */
    private static final String RENDER_URL_RTL_DARK = "https://appassets.androidplatform.net/assets/richeditor/rich_editor_dark_rtl.html";

    /**
     * 在DarkTheme 场景下，使用的URL地址
     */
    private static final String RENDER_URL_DARK = "https://appassets.androidplatform.net/assets/richeditor/rich_editor_dark.html";

    /**
     * Last known editor html. setMailHtml, both text-change paths and onSentenceFinish write it;
     * getHtml returns it and reloadHtml re-sends it.
     */
    private String mHtml;

    /**
     * Becomes true only in onPageFinished, when the editor page URL itself finishes. Until then
     * runJavascript keeps deferring scripts.
     */
    private boolean mIsReady = false;

    private TextChangeListener mOnTextChangeListener;

    private DecorationChangeListener mDecorationChangeListener;

    private InitialLoadListener mLoadListener;

    private ActionSelectedTranslateListener mActionSelectedTranslateListener;

    /**
     * Written by the page through updateCallEditableState. Together with the next flag, it decides
     * whether EditorInputConnection passes keyboard edits through.
     */
    private boolean mIsEditable = false;
    private boolean mSupportAfterTranslateOriginNotEditable = false;

    /**
     * Chosen in the constructor from layout direction and theme. onPageFinished compares finished
     * URLs to it, ignoring case, to detect the editor page.
     */
    private String mHtmlUrl = RENDER_URL;

    /**
     * Needed to open mailto links in the compose screen and to post bridge results to the UI
     * thread; set through setAcitity.
     */
    private Activity mActivity;

    private TranslateReplaceFinishListener mTranslateReplaceFinishListener;

    /**
     * Translated html with the marker tags removed. The UI-thread lambda and the finish listener
     * both read it.
     */
    private String mTranslatedText;

    /**
     * Latest selection action mode, stored by addTranslateMenuItem even when null.
     * finishActionMode and JsActionBridge.callback close it.
     */
    private ActionMode mActionMode;

    /**
     * Static, so one instance serves every editor. It logs page console output; a null message
     * returns false without reaching super.
     */
    private static WebChromeClient consoleClient = new WebChromeClient() {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (consoleMessage == null) {
                Logger3.info(TAG, "onConsoleMessage is null", true);
                return false;
            }
            Logger3.info(TAG, "onConsoleMessage message : " + consoleMessage.message() + ", level :" + consoleMessage.messageLevel(), false);
            return super.onConsoleMessage(consoleMessage);
        }
    };

    /**
     * When true, each action mode started on this view gets the translate menu item.
     */
    private boolean mShowActionModeMenuTranslate;


    public RichEditor(Context context) {
        this(context, null);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public RichEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Serves the app's assets folder under the /assets/ path of the render URLs, so the editor
        // page loads over https while file access is switched off below.
        WebViewAssetLoader assetLoader = new WebViewAssetLoader.Builder()
                .addPathHandler("/assets/", new WebViewAssetLoader.AssetsPathHandler(context)).build();
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setSupportZoom(false);
        setWebChromeClient(consoleClient);
        setWebViewClient(createWebViewClient(context, assetLoader));
        // Drops interfaces that older platform WebViews register by themselves, leaving
        // JSInterface and JSAction as the Java objects this class exposes.
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Four page variants. For example, an RTL layout in dark theme picks the dark RTL page,
        // and an LTR layout in light theme picks the plain page.
        mHtmlUrl = LayoutDirectionUtils.isRtl(getContext()) ?
                (UiUtil.isDarkTheme(getContext()) ? RENDER_URL_RTL_DARK : RENDER_URL_RTL) : (UiUtil.isDarkTheme(getContext()) ? RENDER_URL_DARK : RENDER_URL);
        loadUrl(mHtmlUrl);
        // Runs before the page has loaded, so any alignment scripts it sends wait in
        // runJavascript's retry loop.
        applyGravity(context, attrs);
        // Page scripts reach these objects by the names given here, so renaming either string
        // breaks every call from the page.
        addJavascriptInterface(new JsInterfaceBridge(), "JSInterface");
        addJavascriptInterface(new JsActionBridge(), "JSAction");
    }


    /**
     * Stores the mode and, when translation is enabled, appends the translate item and attaches
     * its click handler. A click asks the page for the selected string through TR.getSelectString.
     * If the user has not yet agreed to first use, a dialog is shown first, and the script runs
     * from its button callback after an analytics report. The dialog casts getContext() to
     * Activity, so the view must be created with an Activity context.
     */
    private ActionMode addTranslateMenuItem(ActionMode mode) {
        mActionMode = mode;
        if (mode != null) {
            Menu menu = mode.getMenu();
            if (mShowActionModeMenuTranslate) {
                menu.add(StringIds.mail_menu_select_translate_title);
                // Every item whose title equals the translate title, ignoring case, gets the
                // handler, not only the item just added.
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem menuItem = menu.getItem(i);
                    if (menuItem.getTitle()
                            .toString()
                            .equalsIgnoreCase(getContext().getString(StringIds.mail_menu_select_translate_title))) {
                        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                if (TranslateUtil.getInstance().getAgreeFirstUseFlag()) {
                                    String jsStr = "javascript:TR.getSelectString()";
                                    runJavascript(jsStr);
                                } else {
                                    DialogHelper.showTranslateFirstUseDialog((Activity) getContext(), (dialog, whichButton) -> {
                                        ReportManager.getInstance()
                                                .reportMaintenance(
                                                        ManagerProvider.getPrimaryManager().getCurrentAddress(),
                                                        new AnalyticsEventBuilder("PETAL_MAIL_TRANSLATE_CLICK_FIRST_DIALOG_EDIT_SELECT"));
                                        String jsStr = "javascript:TR.getSelectString()";
                                        runJavascript(jsStr);
                                    });
                                }
                                // Returning true consumes the click, so the action mode's own
                                // callback does not handle this item.
                                return true;
                            }
                        });
                    }
                }
            }
        }
        return mode;
    }

    /**
     * Called from the constructor, so an override runs before a subclass's own fields are
     * initialized.
     */
    public EditorWebViewClient createWebViewClient(Context context, WebViewAssetLoader assetLoader) {
        return new EditorWebViewClient(context, assetLoader);
    }

    /**
     * Masks off alpha and prints six uppercase hex digits. For example, 0xFF336699 becomes
     * 0x336699 and gives "#336699", and a negative int still yields six digits.
     */
    private String toHexColor(int color) {
        return String.format(Locale.ENGLISH, "#%06X", (0xFFFFFF & color));
    }

    public void blurFocus() {
        runJavascript("javascript:RE.blurFocus();");
    }

    /**
     * Reads android:gravity from the XML attributes, or -1 when it is absent. Only exact single
     * values match. A combined value such as TOP|LEFT (48|3 = 51) hits no case and sends nothing.
     */
    private void applyGravity(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.gravity});
        int gravity = typedArray.getInt(0, -1);
        switch (gravity) {
            case Gravity.CENTER:
                runJavascript("javascript:RE.setVerticalAlign(\"middle\")");
                runJavascript("javascript:RE.setTextAlign(\"center\")");
                break;
            case Gravity.CENTER_HORIZONTAL:
                runJavascript("javascript:RE.setTextAlign(\"center\")");
                break;
            case Gravity.RIGHT:
                runJavascript("javascript:RE.setTextAlign(\"right\")");
                break;
            case Gravity.LEFT:
                runJavascript("javascript:RE.setTextAlign(\"left\")");
                break;
            case Gravity.TOP:
                runJavascript("javascript:RE.setVerticalAlign(\"top\")");
                break;
            case Gravity.BOTTOM:
                runJavascript("javascript:RE.setVerticalAlign(\"bottom\")");
                break;
            case Gravity.CENTER_VERTICAL:
                runJavascript("javascript:RE.setVerticalAlign(\"middle\")");
                break;
            default:
                break;
        }
        // The TypedArray must be recycled once the value has been read.
        typedArray.recycle();
    }

    /**
     * The page reports the cursor in CSS pixels, and multiplying by densityDpi/160 converts them
     * to device pixels. At 480 dpi the ratio is 3, so a top of 100 becomes 300. The offset by the
     * m_42_dp height shifts the rectangle down, so that much space below the cursor also has to
     * come into view.
     */
    private void requestCursorOnScreen(Rect rect) {
        Logger3.info(TAG, "requestCursorOnScreen", true);
        float pixelRatio = getContext().getResources().getDisplayMetrics().densityDpi / 160f;
        int bottomHeight = getResources().getDimensionPixelSize(DimenRes.m_42_dp);
        Rect cursorRect = new Rect();
        cursorRect.left = Math.round(rect.left * pixelRatio);
        cursorRect.top = Math.round(rect.top * pixelRatio);
        cursorRect.right = Math.round(rect.right * pixelRatio);
        cursorRect.bottom = Math.round(rect.bottom * pixelRatio);
        cursorRect.offset(0, bottomHeight);
        super.requestRectangleOnScreen(cursorRect);
    }

    /**
     * Until mIsReady is true, each call re-posts itself on the view's handler every 100 ms.
     * Retries go on with no cap for as long as the page is not ready. Once ready, the script is
     * evaluated directly.
     */
    public void runJavascript(String js) {
        if (mIsReady) {
            evaluateScript(js);
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    runJavascript(js);
                }
            }, 100);
        }
    }

    /**
     * Only an opening keyboard triggers a request for the cursor rectangle; a closing one is only
     * logged.
     */
    public void onSoftKeyboardStateChanged(boolean isOpen) {
        try {
            if (isOpen) {
                runJavascript("javascript:RE.getCursorRect();");
            }
        } catch (Exception e) {
            Logger3.error(TAG, "updateSoftKeyBoardState Exception " + e.getMessage(), true);
        }
        Logger3.info(TAG, "updateSoftKeyBoardState isOpen : " + isOpen, true);
    }

    public void focusEditor() {
        requestFocus();
        runJavascript("javascript:RE.focus();");
    }

    /**
     * A null mode is logged and skipped. Otherwise the mode is finished and showSelectRange is
     * called through loadUrl directly, without the ready check that runJavascript applies.
     */
    private void releaseActionMode(ActionMode actionMode) {
        if (actionMode == null) {
            Logger3.error(TAG, "releaseActionMode actionMode is null", true);
            return;
        }
        actionMode.finish();
        String js = "javascript:showSelectRange()";
        loadUrl(js);
    }

    /**
     * From KITKAT on, the script is evaluated with no result callback; older versions run it as a
     * javascript: URL.
     */
    private void evaluateScript(String jsCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(jsCode, null);
        } else {
            loadUrl(jsCode);
        }
    }

    /**
     * Clears the field after finishing, so repeated calls do nothing.
     */
    public void finishActionMode() {
        if (mActionMode != null) {
            mActionMode.finish();
            mActionMode = null;
        }
    }

    private void handleTextChanged(String tag) {
        Logger3.info(TAG, "callback...text changed..", true);
        mHtml = tag.replaceFirst("re-callback://", "");
        if (mOnTextChangeListener != null) {
            mOnTextChangeListener.onTextChanged(mHtml);
        }
    }

    /**
     * The 200 ms delay comes before runJavascript, so the script still also waits for the page to
     * be ready.
     */
    public void replaceTranslateDelayed() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                runJavascript("javascript:TR.replaceTranslate()");
            }
        }, 200);
    }

    private void handleStateCheck(String tag) {
        Logger3.info(TAG, "callback...stateCheck..", true);
        String state = tag.replaceFirst("re-state://", "").toUpperCase(Locale.ENGLISH);
        List<EditorStyle> styles = new ArrayList<>();
        for (EditorStyle type : EditorStyle.values()) {
            if (TextUtils.indexOf(state, type.name()) != -1) {
                styles.add(type);
            }
        }
        if (mDecorationChangeListener != null) {
            mDecorationChangeListener.onStateChanged(state, styles);
        }
    }


    public void resetFocus() {
        requestFocus();
        runJavascript("javascript:RE.resetfocus();");
    }


    /**
     * 重新设置整个WebView的内容
     */
    public void reloadHtml() {
        setMailHtml(mHtml);
    }

    /**
     * 选中当前句子翻译
     */
    public void selectSentenceTranslate() {
        String js = "javascript:TR.selectSentenceTranslate()";
        runJavascript(js);
    }

    /**
     * 获取 html
     *
     * @return 邮件 html
     */
    public String getHtml() {
        return mHtml;
    }

    public void setFocusOnIconPos() {
        runJavascript("javascript:RE.setFocusOnIconPosTag();");
    }

    /**
     * Wraps the WebView's connection so keyboard edits pass through the editable check, and
     * returns null when the WebView offers no connection.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        InputConnection connection = super.onCreateInputConnection(editorInfo);
        if (connection != null) {
            Logger3.info(TAG, "connection is not null,new  RichEditorInputConnection", true);
            return new EditorInputConnection(connection, true);
        } else {
            Logger3.info(TAG, "connection is null ", true);
            return null;
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setAcitity(Activity a) {
        mActivity = a;
    }


    public void setActionSelectedTranslateListener(ActionSelectedTranslateListener listener) {
        mActionSelectedTranslateListener = listener;
    }

    /**
     * Puts the drawable into the page as a base64 PNG data URL for the CSS background image,
     * instead of setting the view background. The bitmap is recycled once encoded.
     */
    @SuppressLint("NewApi")
    @Override
    public void setBackground(Drawable background) {
        Bitmap bitmap = BitmapUtils.drawableToBitmap(background);
        String dataImgString = "url(data:image/png;base64," + BitmapUtils.bitmapToBase64(bitmap) + ")";
        bitmap.recycle();
        runJavascript("javascript:RE.setBackgroundImage('" + dataImgString + "');");
    }

    /**
     * The url is placed between url( and ) inside single quotes, exactly as given.
     */
    public void setBackground(String url) {
        runJavascript("javascript:RE.setBackgroundImage('url(" + url + ")');");
    }

    /**
     * Only the view's own background changes; the page is not told.
     */
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    @Override
    public void setBackgroundResource(int resId) {
        // A resource that fails to decode is only logged, and the page background stays unchanged.
        Bitmap bitmap = BitmapUtils.decodeResource(getContext(), resId, 0, 0);
        if (bitmap != null) {
            String dataImgString = "url(data:image/png;base64," + BitmapUtils.bitmapToBase64(bitmap) + ")";
            bitmap.recycle();
            runJavascript("javascript:RE.setBackgroundImage('" + dataImgString + "');");
        } else {
            Logger3.info(TAG, "setBackgroundResource failed", true);
        }
    }

    /**
     * The value is sent as CSS px, with no density conversion.
     */
    public void setEditorHeight(int px) {
        runJavascript("javascript:RE.setHeight('" + px + "px');");
    }

    public void setEditorWidth(int px) {
        runJavascript("javascript:RE.setWidth('" + px + "px');");
    }

    /**
     * Values outside 1 to 7 are only logged; the value is still sent to the page.
     */
    public void setFontSize(int fontSize) {
        if (fontSize > 7 || fontSize < 1) {
            Logger3.error(TAG, "Font size should have a value between 1-7", true);
        }
        runJavascript("javascript:RE.setFontSize('" + fontSize + "');");
    }

    public void setHeading(int heading) {
        runJavascript("javascript:RE.setHeading('" + heading + "');");
    }

    public void setInputEnabled(Boolean inputEnabled) {
        runJavascript("javascript:RE.setInputEnabled(" + inputEnabled + ")");
    }

    /**
     * Sets the view color through setBackgroundColor rather than a page style.
     */
    public void setMailEditorBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    /**
     * 设置编辑器中文字颜色
     *
     * @param color 颜色值
     */
    public void setMailEditorFontColor(int color) {
        // For example, 0xFF000000 is sent as '#000000'.
        String hex = toHexColor(color);
        runJavascript("javascript:RE.setBaseTextColor('" + hex + "');");
    }

    public void setMailEditorFontSize(int px) {
        runJavascript("javascript:RE.setBaseFontSize('" + px + "px');");
    }

    /**
     * 设置整个WebView的内容
     *
     * @param contents 邮件内容
     */
    public void setMailHtml(String contents) {
        // The content is URL-encoded, so quotes and line breaks cannot end the single-quoted
        // script literal; URLEncoder turns spaces into '+'. The width argument is the screen width
        // in dp minus twice the m_8_dp padding in dp. For example, 1080 px at density 3 with 24 px
        // padding gives 360 − 8 × 2 = 344.
        Logger3.info(TAG, "setHtml start ", true);
        if (contents == null) {
            contents = "";
        }
        Logger3.info(TAG, "setHtml contents.size : " + contents.length(), true);

        String jsCode = "javascript:RE.setHtml('";
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int padding = getResources().getDimensionPixelSize(DimenRes.m_8_dp);
        int width = (int) (dm.widthPixels / dm.density) - ((int) (padding / dm.density) * 2);

        try {
            runJavascript(jsCode + URLEncoder.encode(contents, "UTF-8") + "', " + width + ");");
        } catch (UnsupportedEncodingException e) {
            Logger3.error(TAG, "setHtml UnsupportedEncodingException", true);
        } catch (Exception e1) {
            Logger3.error(TAG, "setHtml Exception " + e1.getMessage(), true);
        }
        Logger3.info(TAG, "setHtml finish", true);
        // The cache is updated even if encoding failed, and before a deferred script reaches the
        // page.
        mHtml = contents;
    }


    public void setOnDecorationChangeListener(DecorationChangeListener listener) {
        mDecorationChangeListener = listener;
    }


    public void setOnInitialLoadListener(InitialLoadListener listener) {
        mLoadListener = listener;
    }

    public void setOnTextChangeListener(TextChangeListener listener) {
        mOnTextChangeListener = listener;
    }

    public void setOnTranslateSelectReplaceFinishListener(TranslateReplaceFinishListener listener) {
        mTranslateReplaceFinishListener = listener;
    }

    /**
     * Applies the padding to the view and sends the same numbers to the page as CSS px.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        String jsCode = "javascript:RE.setPadding('" + left + "px', '" + top + "px', '" + right + "px', '" + bottom + "px');";
        runJavascript(jsCode);
    }

    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        setPadding(start, top, end, bottom);
    }

    /**
     * Escapes single quotes so they do not end the script literal. For example, "Don't" is sent as
     * Don\'t.
     */
    public void setPlaceholder(String placeholder) {
        if(placeholder.contains("'")){
            placeholder = placeholder.replace("'","\\'");
        }
        runJavascript("javascript:RE.setPlaceholder('" + placeholder + "');");
    }

    /**
     * 是否显示翻译菜单
     *
     * @param showFlag 显示翻译菜单标志
     */
    public void setShowActionModeMenuTranslate(boolean showFlag) {
        mShowActionModeMenuTranslate = showFlag;
    }

    public void setSupportAfterTranslateOriginNotEditable(boolean supportAfterTranslateOriginNotEditable) {
        mSupportAfterTranslateOriginNotEditable = supportAfterTranslateOriginNotEditable;
    }

    /**
     * 文字背景色
     *
     * @param color 颜色值
     */
    public void setTextBackgroundColor(int color) {
        // prepareInsert is sent before the color, and both go through the same ready queue.
        runJavascript("javascript:RE.prepareInsert();");
        String hex = toHexColor(color);
        runJavascript("javascript:RE.setTextBackgroundColor('" + hex + "');");
    }

    public void setTextColor(int color) {
        runJavascript("javascript:RE.prepareInsert();");
        String hex = toHexColor(color);
        runJavascript("javascript:RE.setTextColor('" + hex + "');");
    }

    /**
     * Both overloads pass the new mode through addTranslateMenuItem, so either entry point gets
     * the translate item.
     */
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        ActionMode actionMode = super.startActionMode(callback);
        actionMode = addTranslateMenuItem(actionMode);
        return actionMode;
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        ActionMode actionMode = super.startActionMode(callback, type);
        actionMode = addTranslateMenuItem(actionMode);
        return actionMode;
    }

    /**
     * When mSupportAfterTranslateOriginNotEditable is false, every edit passes. When it is true,
     * edits pass only while the page reports the content as editable. Blocked calls return true,
     * so the keyboard sees success while nothing changes.
     */
    public class EditorInputConnection extends InputConnectionWrapper {
        public EditorInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            Logger3.info(TAG, "enter commitText ", true);
            if (mIsEditable || !mSupportAfterTranslateOriginNotEditable) {
                return super.commitText(text, newCursorPosition);
            }
            return true;
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            Logger3.info(TAG, "deleteSurroundingText " + beforeLength + " afterLength " + afterLength, true);
            if (mIsEditable || !mSupportAfterTranslateOriginNotEditable) {
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
            return true;
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            Logger3.info(TAG, "sendKeyEvent " + event.getKeyCode(), true);
            if (mIsEditable || !mSupportAfterTranslateOriginNotEditable) {
                return super.sendKeyEvent(event);
            }
            return true;
        }
    }

    /**
     * Names are matched as substrings against the upper-cased state string, so renaming a constant
     * changes which states are detected.
     */
    public static enum EditorStyle {
        BOLD,
        ITALIC,
        SUBSCRIPT,
        SUPERSCRIPT,
        STRIKETHROUGH,
        UNDERLINE,
        H1,
        H2,
        H3,
        H4,
        H5,
        H6,
        ORDEREDLIST,
        UNORDEREDLIST,
        JUSTIFYCENTER,
        JUSTIFYFULL,
        JUSTIFYLEFT,
        JUSTIFYRIGHT;

        private EditorStyle() {
        }
    }

    public enum FontSize {
        SIZE_1(1),
        SIZE_2(2),
        SIZE_3(3),
        SIZE_4(4),
        SIZE_5(5),
        SIZE_6(6),
        SIZE_7(7),
        SIZE_14(14);

        private final int value;

        private FontSize(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Routes the page's navigations to the compose screen, the system viewer or the callback
     * handlers. It serves local inline images and bundled assets, and marks the editor ready on
     * the first finish of its page.
     */
    public class EditorWebViewClient extends WebViewClient {
        private Context context;

        private WebViewAssetLoader assetLoader;

        public EditorWebViewClient(Context context, WebViewAssetLoader assetLoader) {
            this.context = context;
            this.assetLoader = assetLoader;
        }

        @TargetApi(21)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Logger3.info(TAG, "shouldOverrideUrlLoading...", true);
            String url = request.getUrl().toString();
            if (this.isMailtoUrl(url) && mActivity != null) {
                Logger3.info(TAG, "shouldOverrideUrlLoading is mailto protocol", true);
                startWriteMailActivity(MailTo.parse(url));
                return true;
            } else if (this.isWebOrTelUrl(url)) {
                this.openExternalUrl(this.context, url);
                return true;
            } else {
                // The scheme test runs on the raw URL, while the handlers receive the decoded
                // form.
                String decycdeUrl = UriUtils.decodeUriString(url);
                //为执行对应的js方法，则需进行判断
                if (TextUtils.indexOf(url, CALLBACK_SCHEME) == 0) {
                    handleTextChanged(decycdeUrl);
                    return true;
                } else if (TextUtils.indexOf(url, STATE_SCHEME) == 0) {
                    handleStateCheck(decycdeUrl);
                    return true;
                } else {
                    Logger3.info(TAG, "shouldOverrideUrlLoading...decode error", true);
                }
            }
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger3.info(TAG, "shouldOverrideUrlLoading position...", true);
            if (this.isMailtoUrl(url) && mActivity != null) {
                Logger3.info(TAG, "shouldOverrideUrlLoading is mailto protocol", true);
                startWriteMailActivity(MailTo.parse(url));
                return true;
            } else if (this.isWebOrTelUrl(url)) {
                this.openExternalUrl(this.context, url);
                return true;
            } else {
                String decycdeUrl = Uri.decode(url);
                //为执行对应的js方法，则需进行判断
                if (TextUtils.indexOf(url, CALLBACK_SCHEME) == 0) {
                    handleTextChanged(decycdeUrl);
                    return true;
                } else if (TextUtils.indexOf(url, STATE_SCHEME) == 0) {
                    handleStateCheck(decycdeUrl);
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            Logger3.info(TAG, "shouldInterceptRequest...", true);
            Uri url = request.getUrl();
            String boltUri;
            if (url != null) {
                boltUri = url.toString();
            } else {
                boltUri = "";
            }
            if (boltUri.startsWith("https://petalmail.localhost/")) {
                final WebResourceResponse[] response = {null};
                String imagePath = boltUri.replace("https://petalmail.localhost/", "");
                Logger3.info(TAG, "shouldInterceptRequest imagePath " + imagePath, false);
                File file = new File(imagePath);
                // Only a mail's inline images are shown: saved with the mail, or fetched for a reopened draft.
                if (!file.exists() || !isImageFile(file) || !(file.toPath().normalize().startsWith(FileUtil.getCidResDir())
                        || file.toPath().normalize().startsWith(FileUtil.getAttachmentPath()))) {
                    Logger3.info(TAG, "shouldInterceptRequest file don't exist ", true);
                    return super.shouldInterceptRequest(view, request);
                } else {
                    Logger3.info(TAG, "shouldInterceptRequest file exist ", true);
                    try {
                        // Opening the stream can throw; the error is logged, and the response
                        // stays null, which sends the request to super.
                        response[0] = new WebResourceResponse("image/png", null, new FileInputStream(file));
                    } catch (IOException e) {
                        Logger3.error(TAG, "shouldInterceptRequest IOException : " + e.getMessage(), true);
                    }
                    if (response[0] != null) {
                        Logger3.info(TAG, "shouldInterceptRequest response[0] not null ", true);
                        return response[0];
                    } else {
                        Logger3.info(TAG, "shouldInterceptRequest response[0] is null ", true);
                        return super.shouldInterceptRequest(view, request);
                    }
                }
            }
            return assetLoader.shouldInterceptRequest(request.getUrl());
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Logger3.info(TAG, "onReceivedError...", true);
            if (error != null) {
                Logger3.info(TAG, "onReceivedError..." + error.getDescription(), true);
            }
            super.onReceivedError(view, request, error);
        }

        /**
         * Lowercases the URL before comparing, so "HTTPS:" and "Tel:" also match.
         */
        private boolean isWebOrTelUrl(String url) {
            return url.toLowerCase(Locale.getDefault()).startsWith("tel:")
                    || url.toLowerCase(Locale.getDefault()).startsWith("https:")
                    || url.toLowerCase(Locale.getDefault()).startsWith("http:");
        }

        private boolean isMailtoUrl(String url) {
            return url.toLowerCase(Locale.getDefault()).startsWith("mailto:");
        }

        /**
         * Decodes only the header, so no pixel memory is allocated. A positive width and height
         * mean the platform can read the file as an image.
         */
        private boolean isImageFile(File file) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            return options.outWidth > 0 && options.outHeight > 0;
        }

        private void startWriteMailActivity(MailTo mailTo) {
            if (mailTo == null) {
                Logger3.info(TAG, "startWriteMailActivity mailTo is null", true);
                return;
            }
            String toPeopleStr = mailTo.getTo();
            String[] peopleArray = null;
            if (!TextUtils.isEmpty(toPeopleStr)) {
                peopleArray = toPeopleStr.split(",");
            }
            ArrayList<String> addressList = new ArrayList<>();
            if (peopleArray != null) {
                for (String person : peopleArray) {
                    addressList.add(person);
                }
            }
            if (mActivity == null) {
                Logger3.info(TAG, "startWriteMailActivity mActivity is null", true);
                return;
            }
            SafeIntent intent = new SafeIntent(new Intent());
            intent.setClass(mActivity, WriteMailActivity.class);
            intent.putExtra("MESSAGE_ACTION_TYPE_KEY", MailAction.DEFAULT);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("MESSAGE_ACTION_ADDRESS_KEY", addressList);
            intent.putExtra("MESSAGE_ACTION_BUNDLE_KEY", bundle);
            intent.setFlags(603979776);
            ActivityLauncher.startActivityForResult(mActivity, intent, 20032);
        }

        /**
         * The intent is started from the application context, which needs FLAG_ACTIVITY_NEW_TASK.
         * A missing handler or any other failure is only logged.
         */
        private void openExternalUrl(Context context, String url) {
            Uri uri = Uri.parse(url);
            Intent intent = new SafeIntent(new Intent("android.intent.action.VIEW", uri));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String errorMsg = "";
            if (context != null) {
                try {
                    if (context.getApplicationContext() != null) {
                        context.getApplicationContext().startActivity(intent);
                    }
                    return;
                } catch (ActivityNotFoundException e) {
                    errorMsg = "ActivityNotFoundException ";
                } catch (Exception e) {
                    errorMsg = "no useable browser " + e.getClass().getSimpleName();
                }
                Logger3.error(TAG, errorMsg, true);
            }
        }

        /**
         * Targets 1000 pixels past the computed horizontal range to reach the far end.
         */
        private void scrollToHorizontalEnd() {
            scrollTo(RichEditor.this.computeHorizontalScrollRange() + 1000, 0);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger3.info(TAG, "onPageFinished...", true);
            if (TextUtils.isEmpty(url)) {
                Logger3.info(TAG, "onPageFinished...url is null", true);
                return;
            }
            if (TextUtils.isEmpty(mHtmlUrl)) {
                Logger3.info(TAG, "onPageFinished...mHtmlUrl is null", true);
                return;
            }
            boolean tmpIsReady = url.equalsIgnoreCase(mHtmlUrl);
            if (!tmpIsReady) {
                Logger3.info(TAG, "onPageFinished...url is error", true);
                return;
            }
            Logger3.info(TAG, "onPageFinished...tmpIsReady : " + tmpIsReady, true);
            if (tmpIsReady == mIsReady) {
                Logger3.info(TAG, "onPageFinished...onPageFinished is called once", true);
                return;
            }
            mIsReady = tmpIsReady;
            if (mLoadListener != null) {
                mLoadListener.onInitialLoad(mIsReady);
            }
            if (UiUtil.isRtl(context)) {
                scrollToHorizontalEnd();
            }
        }
    }

    /**
     * onTranslateCallback is fed by JsActionBridge.callback and onSentenceFinish by
     * JsActionBridge.onSentenceFinish, both on the bridge thread.
     */
    public interface ActionSelectedTranslateListener {
        void onSentenceFinish(String str);

        void onTranslateCallback(String str);
    }

    /**
     * JavascriptInterface methods run on a WebView background thread, not the UI thread. For that
     * reason, view work is posted through mActivity, while listener calls happen on the bridge
     * thread.
     */
    public class JsActionBridge {
        @JavascriptInterface
        public void callback(final String value) {
            Logger3.info(TAG, "callback value.isEmpty " + ObjectUtils.isEmpty(value), true);
            if (mActionSelectedTranslateListener != null) {
                mActionSelectedTranslateListener.onTranslateCallback(value);
            }
            if (mActivity != null) {
                mActivity.runOnUiThread(() -> releaseActionMode(mActionMode));
            }
        }

        @JavascriptInterface
        public void onSentenceFinish(final String value) {
            mHtml = value;
            if (mActionSelectedTranslateListener != null) {
                mActionSelectedTranslateListener.onSentenceFinish(value);
            }
        }

        @JavascriptInterface
        public void onTranslateFinish(String value) {
            mTranslatedText = value.replaceAll("<hwtranslatetag>", "")
                    .replaceAll("</hwtranslatetag>", "");
            mActivity.runOnUiThread(() -> setMailHtml(mTranslatedText));
            if (mTranslateReplaceFinishListener != null) {
                mTranslateReplaceFinishListener.onTranslateReplaceFinish(mTranslatedText);
            }
        }

        @JavascriptInterface
        public String translateStr(String queryStr) {
            if (ObjectUtils.isEmpty(queryStr) || ObjectUtils.isEmpty(queryStr.trim())) {
                return queryStr;
            } else {
                return TranslateUtil.getInstance().translateSync(queryStr);
            }
        }
    }

    /**
     * Answers the page's cursor, text-direction, text and editable-state calls. The one Rect is
     * reused for every cursor report.
     */
    public class JsInterfaceBridge {
        private Rect cursorRect = new Rect();

        @JavascriptInterface
        public void cursorRectChange(float left, float top, float right, float bottom) {
            Logger3.info(TAG, "cursorRectChange", true);
            if (left == -1 && top == -1 && right == -1 && bottom == -1) {
                return;
            }
            cursorRect.bottom = (int) bottom;
            cursorRect.left = (int) left;
            cursorRect.top = (int) top;
            cursorRect.right = (int) right;
            requestCursorOnScreen(cursorRect);
        }

        @JavascriptInterface
        public void delayDealCursorRectChange() {
            RichEditor.this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        runJavascript("javascript:RE.getCursorRect();");
                    } catch (Exception e) {
                        Logger3.error(TAG, "delayDealRectChange Exception " + e.getMessage(), true);
                    }
                }
            }, 200);
            Logger3.info(TAG, "delayDealRectChange.. ", true);
        }

        @JavascriptInterface
        public boolean isLtrLanguage(String text) {
            return MailHtmlUtil.isLtr(text);
        }

        @JavascriptInterface
        public boolean isRtlLanguage(String text) {
            return MailHtmlUtil.isRtl2(text);
        }

        @JavascriptInterface
        public void textChanged(String richEditorText) {
            Logger3.info(TAG, "textChanged start", true);
            if (richEditorText == null) {
                richEditorText = "";
            }
            handleTextChanged(richEditorText);
            Logger3.info(TAG, "textChanged end", true);
        }

        @JavascriptInterface
        public void updateCallEditableState(boolean isEditable) {
            mIsEditable = isEditable;
            Logger3.info(TAG, "updateCallEditableState...isEditable : " + isEditable, true);
        }
    }

    public interface InitialLoadListener {
        /**
         * Called once, with true, when the editor page first finishes loading.
         */
        void onInitialLoad(boolean isReady);
    }

    public interface TextChangeListener {
        /**
         * Receives the html with the callback prefix removed.
         */
        void onTextChanged(String text);
    }

    public interface TranslateReplaceFinishListener {
        /**
         * Receives the translated html with the marker tags removed.
         */
        void onTranslateReplaceFinish(String str);
    }

    public interface DecorationChangeListener {
        /**
         * Receives the upper-cased state string and the styles found in it, in enum order.
         */
        void onStateChanged(String text, List<EditorStyle> types);
    }
}
