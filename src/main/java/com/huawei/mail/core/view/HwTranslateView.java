/*
 * Shows a draggable bottom panel that translates a mail's subject and body and renders the result
 * in an embedded web view. translateContent or translateText stores the source text, then either
 * shows translations already cached for the target language or loads a blank page. The web view's
 * page-ready callback sees the translating state and starts two asynchronous requests, one for the
 * subject and one for the body. Their callbacks fill shared two-slot arrays, and once both finish
 * they either cache and render a merged, filtered page or report an error and hide the panel.
 * Header touches resize the panel and snap it between three heights, and the footer buttons pass
 * results to a registered listener or copy them to the clipboard.
 */
package com.huawei.mail.core.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.mail.core.WriteMailActivity;
import com.huawei.mail.core.detail.view.EmailDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

import unnamed.AnalyticsEventBuilder;
import unnamed.ClickThrottle;
import unnamed.ColorRes;
import unnamed.ContactMenuBuilder;
import unnamed.DeviceUtils;
import unnamed.DisplayUtils;
import unnamed.DrawableResources;
import unnamed.IdRes;
import unnamed.LayoutRes2;
import unnamed.Logger;
import unnamed.MailHtmlUtil;
import unnamed.ManagerProvider;
import unnamed.MenuItemData;
import unnamed.ObjectUtils;
import unnamed.PopupHelper;
import unnamed.ReportManager;
import unnamed.ShadowPopMenu;
import unnamed.StringIds;
import unnamed.TextChecker;
import unnamed.TextTranslateCallback;
import unnamed.TranslateUtil;
import unnamed.TranslationState;
import unnamed.UiUtil;
import unnamed.XssFilter;

public class HwTranslateView extends FrameLayout implements View.OnClickListener, View.OnTouchListener {

    private static final String TAG = "HwTranslateView";

    /**
     * Size of the per-request arrays: one slot for the body result and one for the subject result.
     */
    private static final int COUNT_TRANSLATE_TYPE = 2;

    private static final int INDEX_EMAIL = 0;

    private static final int INDEX_SUBJECT = 1;

    /**
     * Added to moveThreshold when a release is forced to change state, so the move is strictly
     * past the threshold.
     */
    private static final int INC_VALUE = 1;

    /**
     * Passed to dpToPx as a dp value: it gives the collapsed (MIN) panel height and the lower
     * bound for drag resizing.
     */
    private static final float FONT_PX = 56.0f;

    /**
     * Raw-pixel jitter filter for drags: a move of 10 or less neither resizes nor updates
     * lastRawY, so small moves add up until one exceeds it.
     */
    private static final float SUBSTRACT_VALUE = 10.0f;

    /**
     * Set from the constructor's context by a cast, so building this view from a context that is
     * not an Activity throws ClassCastException.
     */
    private Activity activity;

    private int screenWidth;

    /**
     * Stays 0 until setScreenSize is called, and while it is 0 onSlideMove does nothing and drag
     * resizing leaves the height unchanged.
     */
    private int screenHeight;

    private int statusBarHeight;

    private int actionBarHeight;

    private ViewGroup slideLayout;

    private ImageView slideImg;

    private ImageView closeImg;

    private ViewGroup targetLanguageLayout;

    private ImageView targetLanguageImg;

    private TextView targetLanguageTv;

    private ViewGroup bottomLayout;

    private ViewGroup progressLayout;

    private LinearLayout wvContentLayout;

    private TextView sentenceComparisonTv;

    private TextView replaceOriginalTv;

    private HWTranslateWebView contentWebView;

    /**
     * Reused holder for this view's own layout params; each resize re-reads them before changing
     * the height.
     */
    private ViewGroup.LayoutParams layoutParams;

    private OnViewItemClickListener viewItemClickListener;

    private List<OnVisibilityChangedListener> visibilityListeners = new ArrayList<>(1);

    /**
     * Last source body and subject accepted by translateContent; translateContent compares against
     * them to decide whether to reuse or clear the per-language maps.
     */
    private String cachedContent = "";

    private String cachedSubject = "";

    /**
     * Finished translations keyed by target language code; each map is cleared when its own source
     * text changes.
     */
    private Map<String,String> translatedContents = new HashMap<>();

    private Map<String,String> translatedSubjects = new HashMap<>();

    /**
     * One tenth of the screen height; a release whose net drag is shorter than this keeps the
     * current slide state.
     */
    private int moveThreshold;

    private boolean selectedToTranslate;

    private boolean isSelectAll;

    private String targetLanguage;

    private float downRawX;

    private float downRawY;

    private float touchStartRawX;

    /**
     * Raw Y of the last applied resize; on release, downRawY minus this value is the net drag,
     * positive when the finger moved up.
     */
    private float lastRawY;

    private SlideState slideState = SlideState.MIDDLE;

    private TranslationState translateStatus = TranslationState.UNTRANSLATED;

    private PopupHelper popupWindow;

    /**
     * Per-request completion flags indexed by INDEX_EMAIL and INDEX_SUBJECT, replaced with fresh
     * arrays each time a translation starts in onPageReady.
     */
    private boolean[] translateSucceeded = new boolean[COUNT_TRANSLATE_TYPE];

    private boolean[] translateFinished = new boolean[COUNT_TRANSLATE_TYPE];

    private String[] translatedResults = new String[COUNT_TRANSLATE_TYPE];

    /**
     * Code of the most recent failure, used when the other half of the request later succeeds and
     * the pair must still be reported as failed.
     */
    private int failedErrorCode;

    /**
     * Web view width and height recorded at the end of each resetView call, compared later by the
     * delayed reload check.
     */
    private int[] webViewSize = new int[COUNT_TRANSLATE_TYPE];

    /**
     * Set when a resize check lands mid-translation; the next showTranslateResult rebuilds the web
     * view before loading into it.
     */
    private boolean needReload;

    /**
     * Last merged and XSS-filtered result page, kept so a resize can reload it without translating
     * again.
     */
    private String htmlContent;

    /**
     * A set, so a listener added twice is notified only once, in no fixed order.
     */
    private Set<OnPanelCloseListener> closeListeners = new HashSet<>();

    /**
     * Each constructor stores the activity and builds the child views, so all view fields are set
     * once construction returns.
     */
    public HwTranslateView(Context context) {
        super(context);
        activity = (Activity) context;
        initViews();
    }

    public HwTranslateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        initViews();
    }

    public HwTranslateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (Activity) context;
        initViews();
    }

    public HwTranslateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        activity = (Activity) context;
        initViews();
    }

    public void setActionBarHeight(int actionBarHeight) {
        this.actionBarHeight = actionBarHeight;
    }

    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        resetView(null, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        for (OnVisibilityChangedListener visibilityListener : visibilityListeners) {
            if (visibilityListener != null) {
                visibilityListener.onViewVisibilityChanged(changedView, visibility);
            }
        }
    }

    public void setOnViewItemClickListener(OnViewItemClickListener viewItemClickListener) {
        this.viewItemClickListener = viewItemClickListener;
    }

    /**
     * The flags choose which text is translated on the next page load and what the replace button
     * does; on the detail screen with a selection the button becomes a copy action.
     */
    public void setSelectionState(boolean selectedToTranslate, boolean isSelectAll) {
        Logger.log(TAG, "setSelectedToTranslate isSelectAll " + isSelectAll
                + " selectedToTranslate " + selectedToTranslate, true);
        this.selectedToTranslate = selectedToTranslate;
        this.isSelectAll = isSelectAll;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (HwTranslateView.this.selectedToTranslate && activity instanceof EmailDetailActivity) {
                    replaceOriginalTv.setText(StringIds.mail_translate_copy_translations);
                } else {
                    replaceOriginalTv.setText(TranslateUtil.getInstance().getTranslateModeLabel(activity, true));
                }
            }
        });

    }

    /**
     * Parses the translated body for the current target language, keeps only the body's text with
     * tags removed, and copies it as plain text; the toast appears only when that text is
     * non-empty.
     */
    private void copyTranslationToClipboard() {
        String body = Jsoup.parse(translatedContents.get(targetLanguage)).select("body").text();

        if (!TextUtils.isEmpty(body)) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText(null, body));
            }
            UiUtil.showToastByResId(activity, StringIds.petal_mail_copied_to_clipboard);
        }

    }

    public void clearPopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        notifyCloseListeners(v);
        if (v.getId() != IdRes.translate_slide_layout && v.getId() != IdRes.translate_slide_img
                && v.getId() != IdRes.translate_title_layout
                && v.getId() != IdRes.target_language_layout) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                touchStartRawX = downRawX;
                lastRawY = downRawY;
                Logger.log(TAG, "ACTION_DOWN", true);
                break;
            case MotionEvent.ACTION_UP:
                Logger.log(TAG, "ACTION_UP", true);
                // A release with no applied resize since the press counts as a tap and is routed
                // to onClick; for example an 8 px drag never moved lastRawY, so it is a tap.
                if ((int) (downRawY - lastRawY) == 0) {
                    onClick(v);
                } else {
                    // From MIN or MAX any real drag is forced past the threshold, so MIN always
                    // opens to MIDDLE and MAX always drops to MIDDLE whichever way the finger
                    // went.
                    if (slideState == SlideState.MIN) {
                        onSlideMove(moveThreshold + INC_VALUE);
                    } else if (slideState == SlideState.MAX) {
                        onSlideMove(-(moveThreshold + INC_VALUE));
                    } else {
                        onSlideMove(downRawY - lastRawY);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float xCur = event.getRawX();
                float yCur = event.getRawY();
                // Finger moving up gives a negative delta, and negating it grows the panel: a move
                // from 800 to 770 adds 30 px to the height.
                float delt = yCur - lastRawY;
                if (Math.abs(delt) > SUBSTRACT_VALUE) {
                    adjustHeightByDelta(-delt);
                    lastRawY = yCur;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                Logger.log(TAG, "ACTION_CANCEL", true);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * For a 2400 px tall screen the snap threshold becomes 240 px; the language label is capped at
     * half the screen width.
     */
    public void setScreenSize(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
        moveThreshold = height / 10;
        Logger.log("HwTranslateView", "setScreenSize mScreenWidth " + screenWidth
                + ", mScreenHeight : " + screenHeight + ", MIN_MOVE_THRESHOLD : " + moveThreshold, false);
        targetLanguageTv.setMaxWidth(screenWidth / 2);
    }

    /**
     * A short move keeps the state but still re-applies it, which snaps a dragged height back.
     * With a 240 px threshold, a 100 px drag in MIDDLE resets the height to half the screen.
     */
    private void onSlideMove(float dy) {
        if (screenHeight <= 0) {
            return;
        }

        SlideState newState;
        if (Math.abs(dy) < moveThreshold) {
            newState = slideState;
        } else {
            newState = nextSlideState(dy > 0);
        }

        slideState = newState;

        applySlideState(newState);
        updateSlideIcon(newState);
        updateTargetLanguageViews(newState);
    }

    /**
     * Moves one step per gesture, so MIN cannot jump straight to MAX; MAX ignores further upward
     * moves and MIN ignores further downward ones.
     */
    private SlideState nextSlideState(boolean isUp) {
        switch (slideState) {
            case MAX:
                return (isUp) ? SlideState.MAX : SlideState.MIDDLE;
            case MIDDLE:
                return (isUp) ? SlideState.MAX : SlideState.MIN;
            case MIN:
                return (isUp) ? SlideState.MIDDLE : SlideState.MIN;
            default:
                return slideState;
        }
    }

    /**
     * Clamps the height between the 56 dp minimum and the screen minus status and action bars.
     * With a 2400 px screen, a 100 px status bar and a 150 px action bar, the maximum is 2150.
     */
    private void adjustHeightByDelta(float delta) {
        layoutParams = getLayoutParams();
        if (screenHeight > 0) {
            // The compound assignment narrows the float sum back to int, dropping any fraction.
            layoutParams.height += delta;

            int max = screenHeight - statusBarHeight - actionBarHeight;
            if (layoutParams.height > max) {
                layoutParams.height = max;
            }
            int min = DisplayUtils.dpToPx(activity, FONT_PX);
            if (layoutParams.height < min) {
                layoutParams.height = min;
            }
        }
        setLayoutParams(layoutParams);
    }

    /**
     * For a 2400 px screen, MIDDLE sets a height of 1200 px; the popup update afterwards reads the
     * slideState field, which callers have already set to this state.
     */
    private void applySlideState(SlideState state) {
        layoutParams = getLayoutParams();
        switch (state) {
            case MAX:
                layoutParams.height = screenHeight - statusBarHeight - actionBarHeight;
                break;
            case MIDDLE:
                layoutParams.height = screenHeight / 2;
                break;
            case MIN:
                layoutParams.height = DisplayUtils.dpToPx(activity, FONT_PX);
                break;
            default:
                break;
        }
        setLayoutParams(layoutParams);
        updatePopupPosition();
    }

    /**
     * In MIN the popup is left as it is. Otherwise it is focusable only in MIDDLE on a non-pad
     * device in landscape, the same condition used for outside touches when it opens.
     */
    private void updatePopupPosition() {
        if (slideState == SlideState.MIN) {
            return;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            boolean focusable = slideState == SlideState.MIDDLE && !DeviceUtils.checkPad(activity) && DeviceUtils.isLandscape(activity);
            popupWindow.setFocusable(focusable);
        }
    }

    /**
     * In MIN the bottom buttons become INVISIBLE, so they keep their layout space while hidden.
     */
    private void updateSlideIcon(SlideState state) {
        int imgId = DrawableResources.ic_petalmail_translate_sliding_normal;
        switch (state) {
            case MAX:
                imgId = DrawableResources.ic_petalmail_translate_sliding;

                if (bottomLayout.getVisibility() != View.VISIBLE) {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
                break;
            case MIDDLE:
                imgId = DrawableResources.ic_petalmail_translate_sliding_normal;
                if (bottomLayout.getVisibility() != View.VISIBLE) {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
                break;
            case MIN:
                imgId = DrawableResources.ic_petalmail_translate_sliding_up;
                bottomLayout.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
        slideImg.setImageDrawable(activity.getDrawable(imgId));
    }

    /**
     * The language picker is disabled and dimmed to 0.4 alpha while a translation runs or while
     * the panel is collapsed.
     */
    private void updateTargetLanguageViews(SlideState state) {
        boolean enableLanguageLayout = !isTranslating() && (SlideState.MIN != state);
        targetLanguageLayout.setEnabled(enableLanguageLayout);
        float alpha = enableLanguageLayout ? 1.0f : 0.4f;
        targetLanguageTv.setAlpha(alpha);
        targetLanguageImg.setAlpha(alpha);
    }

    /**
     * Runs on the UI thread; when re-enabling, it then applies the picker's own rule, so the
     * picker stays disabled in MIN or during a translation.
     */
    private void setViewItemEnable(final boolean enabled) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                replaceOriginalTv.setEnabled(enabled);
                sentenceComparisonTv.setEnabled(enabled);
                targetLanguageLayout.setEnabled(enabled);
                float alpha = enabled ? 1.0f : 0.4f;
                replaceOriginalTv.setAlpha(alpha);
                sentenceComparisonTv.setAlpha(alpha);
                targetLanguageTv.setAlpha(alpha);
                targetLanguageImg.setAlpha(alpha);
                if (enabled) {
                    updateTargetLanguageViews(slideState);
                }
            }
        });
    }

    /**
     * Inflates the panel layout into this view and wires the controls. The header parts get touch
     * listeners so dragging starts from them; because onTouch consumes their events, taps on the
     * language layout reach onClick through onTouch.
     */
    private void initViews() {
        FrameLayout.inflate(activity, LayoutRes2.hw_translate_view, this);
        ViewGroup rootLayout = findViewById(IdRes.translate_root_layout);

        slideLayout = findViewById(IdRes.translate_slide_layout);
        targetLanguageLayout = findViewById(IdRes.target_language_layout);
        targetLanguageLayout.setOnClickListener(this);
        targetLanguageTv = findViewById(IdRes.target_language_tv);
        targetLanguageImg = findViewById(IdRes.target_language_img);
        slideImg = findViewById(IdRes.translate_slide_img);
        closeImg = findViewById(IdRes.translate_close_img);
        ViewGroup contentLayout = findViewById(IdRes.tanslate_content_layout);
        bottomLayout = findViewById(IdRes.translate_bottom_layout);
        progressLayout = findViewById(IdRes.translate_progress_layout);
        sentenceComparisonTv = findViewById(IdRes.translate_sentence_by_sentence_comparison);
        replaceOriginalTv = findViewById(IdRes.translate_replace_original_text);

        wvContentLayout = findViewById(IdRes.ll_content);

        closeImg.setOnClickListener(this);
        sentenceComparisonTv.setOnClickListener(this);
        replaceOriginalTv.setOnClickListener(this);
        slideImg.setOnTouchListener(this);
        slideLayout.setOnTouchListener(this);
        setOnTouchListener(this);
        findViewById(IdRes.translate_title_layout).setOnTouchListener(this);
        targetLanguageLayout.setOnTouchListener(this);
        contentWebView = findViewById(IdRes.wv_content);
        setupWebView();

        updateTargetLanguageText();
        setTintColor(activity, ColorRes.petal_mail_color_text_primary);

        sentenceComparisonTv.setText(TranslateUtil.getInstance().getTranslateModeLabel(activity, false));
    }

    /**
     * Long presses are consumed so the web view shows no selection or context menu. The load
     * callback drives translation: after every page load it starts the two requests if the state
     * is translating, otherwise it hides progress and re-enables the buttons.
     */
    private void setupWebView() {
        contentWebView.setBackgroundColor(activity.getResources().getColor(ColorRes.translate_view_content_background_color));
        contentWebView.getSettings().setSupportZoom(false);
        contentWebView.setOnLongClickListener(v -> true);
        contentWebView.setCssBodyMargin("3px");
        contentWebView.setLoadCallBack(new HWTranslateWebView.LoadCallback() {
            @Override
            public void onPageReady() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.log(TAG, "loadFinish ,curTranslateStatus = " + translateStatus, true);
                        // A result page is loaded only after showTranslateResult has set a success
                        // state, so it takes the else branch and does not start the requests
                        // again.
                        if (HwTranslateView.this.isTranslating()) {
                            contentWebView.clearHistory();
                            setProgressVisible(true);
                            translateFinished = new boolean[COUNT_TRANSLATE_TYPE];
                            translateSucceeded = new boolean[COUNT_TRANSLATE_TYPE];
                            translatedResults = new String[COUNT_TRANSLATE_TYPE];
                            // The subject request is always issued, even for an empty subject, and
                            // each callback stores the language current at this moment, so results
                            // land under the language that was requested.
                            TranslateUtil.getInstance().translateTextAsync(cachedSubject, new TranslateCallback(false, targetLanguage));
                            String content;
                            TranslateUtil translateUtil;
                            TranslateCallback callback;
                            // A partial selection sends only the joined sentence texts; a full
                            // selection or whole-mail translation sends the body with translate
                            // tags stripped.
                            if (selectedToTranslate && !isSelectAll) {
                                content = TranslateUtil.getInstance().joinSentenceTexts(cachedContent);
                                translateUtil = TranslateUtil.getInstance();
                                callback = new TranslateCallback(true, targetLanguage);
                            } else {
                                content = MailHtmlUtil.stripTranslateTags(cachedContent);
                                translateUtil = TranslateUtil.getInstance();
                                callback = new TranslateCallback(true, targetLanguage);
                            }
                            translateUtil.translateRichTextAsync(content, callback);
                        } else {
                            setProgressVisible(false);
                            setViewItemEnable(true);
                        }
                    }
                });
            }
        });
    }

    private boolean isTranslating() {
        return translateStatus == TranslationState.TRANSLATING || translateStatus == TranslationState.TRANSLATING_WITH_LAUNGUAGE;
    }

    /**
     * SRC_IN replaces each icon's colours with the given colour and keeps the icon's alpha.
     */
    private void setTintColor(Context context, int color) {
        targetLanguageImg.setImageTintMode(PorterDuff.Mode.SRC_IN);
        closeImg.setImageTintMode(PorterDuff.Mode.SRC_IN);
        slideImg.setImageTintMode(PorterDuff.Mode.SRC_IN);
        targetLanguageImg.setImageTintList(ColorStateList.valueOf(context.getColor(color)));
        closeImg.setImageTintList(ColorStateList.valueOf(context.getColor(color)));
        slideImg.setImageTintList(ColorStateList.valueOf(context.getColor(color)));
    }

    /**
     * Builds the language menu from the available options and dismisses any open popup first, so
     * only one is shown at a time.
     */
    private void showMorePopupWindow(final Context context, View targetView) {
        ArrayList<String> popWindowItems = TranslateUtil.getInstance().getLanguageOptions(context);

        Logger.log(TAG, "popWindowItems = " + popWindowItems, true);

        ContactMenuBuilder builder = new ContactMenuBuilder();
        final ArrayList<MenuItemData> menuList = builder.buildMenuItems(context, popWindowItems.toArray(new String[popWindowItems.size()]));

        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        popupWindow = new PopupHelper(context, new ShadowPopMenu.OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Selections repeated within the throttle window are dropped, so a double tap does
                // not start two language switches.
                if (ClickThrottle.isRapidRepeat(800)) {
                    return;
                }

                if (ObjectUtils.isEmpty(menuList)) {
                    Logger.log(TAG, " showMorePopupWindow onItemClickListener menuList is Empty.", true);
                    return;
                }

                final String language = menuList.get(index).getKey();

                if (language == null) {
                    Logger.log(TAG, "item is null", true);
                    return;
                }
                switchTargetLanguage(language);

            }
        }, LayoutRes2.shadow_popwindow_menu_list_item_translate);
        // Resolves to true only in MIDDLE on a non-pad device in landscape.
        boolean outsideTouchable = !(slideState != SlideState.MIDDLE
                || DeviceUtils.checkPad(activity)
                || !DeviceUtils.isLandscape(activity));
        popupWindow.setOutsideTouchable(outsideTouchable);
        popupWindow.setItems(menuList);
        popupWindow.resetContent();
        this.popupWindow.showAt(targetView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.translate_close_img) {
            setVisibility(View.GONE);
            notifyCloseListeners(v);
            Logger.log(TAG, "onClick close translateview", true);

        } else if (v.getId() == IdRes.translate_sentence_by_sentence_comparison) {
            setVisibility(View.GONE);
            if (viewItemClickListener != null) {
                // Passes the untranslated body, not the translation, to the listener.
                viewItemClickListener.onSentenceComparisonClick(v, cachedContent);
            }

        } else if (v.getId() == IdRes.translate_replace_original_text) {
            setVisibility(View.GONE);
            if (selectedToTranslate && activity instanceof EmailDetailActivity) {
                copyTranslationToClipboard();
            } else {
                if (viewItemClickListener != null) {
                    // Hands the translated body with translate tags stripped, and the subject, for
                    // the current target language to the listener.
                    String replaceBody = MailHtmlUtil.stripTranslateTags(translatedContents.get(targetLanguage));
                    String replaceSubject = translatedSubjects.get(targetLanguage);
                    viewItemClickListener.onReplaceOriginalClick(v, replaceBody, replaceSubject);
                }
            }

        } else if (v.getId() == IdRes.target_language_layout) {
            if (isTranslating()) {
                Logger.log(TAG, "isTranslating , curTranslateStatus " + translateStatus, true);
                return;
            }
            showMorePopupWindow(activity, v);
        }
    }

    /**
     * Passes true only when the triggering view is the close image.
     */
    private void notifyCloseListeners(View view) {
        for (OnPanelCloseListener listener : closeListeners) {
            if (listener != null) {
                listener.onPanelClosed(view.getId() == IdRes.translate_close_img);
            }
        }
    }

    /**
     * Writes the choice into TranslateUtil and reads it back through updateTargetLanguageText, so
     * the lookups below already use the new language. Only a pair of non-empty cached texts is
     * shown directly; otherwise the buttons are disabled and a load is started.
     */
    private void switchTargetLanguage(String language) {
        translateStatus = TranslationState.TRANSLATING_WITH_LAUNGUAGE;
        TranslateUtil.getInstance().setTargetLanguage(language);
        updateTargetLanguageText();
        String curContent = translatedContents.get(targetLanguage);
        String curSubject = translatedSubjects.get(targetLanguage);

        if (!TextUtils.isEmpty(curContent) && !TextUtils.isEmpty(curSubject)) {
            showTranslateResult(curContent, curSubject);
        } else {
            setViewItemEnable(false);
            executeTranslate(targetLanguage);
        }
    }

    /**
     * Converts each line feed to a break tag so plain-text line breaks survive the HTML rendering,
     * then translates with an empty subject; for example "a\nb" becomes "a<br>b".
     */
    public void translateText(String orginText) {

       String htmlText  = orginText.replaceAll("\n", "<br>");
       translateContent(htmlText,"");
    }

    public void setProgressVisible(boolean visible) {
        progressLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * targetLanguage is updated at once on the calling thread, while the label is set on the UI
     * thread; a language with no name resource is shown as English.
     */
    public void updateTargetLanguageText() {
        if (targetLanguageTv == null) {
            Logger.log(TAG, "mTargetLanguageTv is null", true);
            return;
        }

        targetLanguage = TranslateUtil.getInstance().getTranslateLanguage();
        Logger.log(TAG, " initTargetLanguageTv targetLanguage = " + targetLanguage, true);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, Integer> languageResIds = TranslateUtil.getInstance().getLanguageResIds();
                int nameResId = languageResIds.containsKey(targetLanguage)
                        ? languageResIds.get(targetLanguage)
                        : StringIds.petal_mail_translate_language_english;
                targetLanguageTv.setText(nameResId);
                targetLanguageImg.bringToFront();
            }
        });
    }

    /**
     * Shows the cached pair when both keys exist, even if a stored value is empty. Otherwise it
     * loads a blank page, whose page-ready callback starts the requests, so callers must set a
     * translating state first.
     */
    private void executeTranslate(final String translateLanguage) {
        Logger.log(TAG, " executeTranslates ", true);

        if (translatedContents.containsKey(translateLanguage) && translatedSubjects.containsKey(translateLanguage)) {
            showTranslateResult(translatedContents.get(translateLanguage), translatedSubjects.get(translateLanguage));
        } else {
            activity.runOnUiThread(()-> {
                        contentWebView.loadUrl("about:blank");

                    });
        }

    }

    /**
     * Re-applies the current slide state. With a handler and the loading flag, it also checks the
     * web view 500 ms later against the size recorded at the end of this call.
     */
    public void resetView(Handler handler, boolean isViewLoading) {
        applySlideState(slideState);
        updateSlideIcon(slideState);
        updateTargetLanguageViews(slideState);
        if (handler != null && isViewLoading) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.log(TAG, "reSetView mContentView 2 " + contentWebView.getWidth()
                            + ", mScreenHeight : " + contentWebView.getHeight() + ", MIN_MOVE_THRESHOLD : " + moveThreshold, false);
                    // A zero width both when recorded and now means the web view has not been laid
                    // out, so there is nothing to reload.
                    if (webViewSize[0] == 0 && contentWebView.getWidth() == 0) {
                        Logger.log(TAG, "reSetView webViewWidthHeight is 0, do nothing ", false);
                        return;
                    }
                    // During a translation the reload is deferred to showTranslateResult through
                    // needReload, so the running request's page is not replaced.
                    if (isTranslating()) {
                        Logger.log(TAG, "reSetView isTranslating, do nothing ", false);
                        needReload = true;
                        return;
                    }
                    // The size was recorded at call time, before this delayed run. An unchanged
                    // size replaces the view with a new instance and loads the last filtered
                    // result into it, and a changed size reloads the last filtered result.
                    if (webViewSize[0] == contentWebView.getWidth() && webViewSize[1] == contentWebView.getHeight()) {
                        rebuildWebView();
                        contentWebView.loadDataWithBaseURL(null, MailHtmlUtil.wrapDirDiv(htmlContent), "text/html; charset=UTF-8", "UTF-8", null);
                    } else {
                        Logger.log(TAG, "reSetView reload  mContentView ", false);
                        contentWebView.loadDataWithBaseURL(null, MailHtmlUtil.wrapDirDiv(htmlContent), "text/html; charset=UTF-8", "UTF-8", null);
                    }

                    Logger.log(TAG, "setScreenSize mContentView 3 " + contentWebView.getWidth()
                            + ", mScreenHeight : " + contentWebView.getHeight() + ", MIN_MOVE_THRESHOLD : " + moveThreshold, false);
                }
            }, 500);
        } // end handler != null
        webViewSize[0] = contentWebView.getWidth();
        webViewSize[1] = contentWebView.getHeight();
        Logger.log(TAG, "reSetView mContentView 1 " + contentWebView.getWidth()
                + ", mScreenHeight : " + contentWebView.getHeight() + ", MIN_MOVE_THRESHOLD : " + moveThreshold, false);
    }

    /**
     * Destroys and detaches the old web view, adds a new one that fills the container, and repeats
     * setupWebView. Without that step the new instance would have no load callback and
     * translations would never start.
     */
    private void rebuildWebView() {
        if (contentWebView != null) {
            Logger.log(TAG, "reSetView destroy  mContentView ", false);
            contentWebView.destroy();
            wvContentLayout.removeView(contentWebView);
            contentWebView = null;
        }
        contentWebView = new HWTranslateWebView(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        wvContentLayout.addView(contentWebView, layoutParams);
        setupWebView();
    }

    private void showContentOnly(final String content) {
        showTranslateResult(content, "");
    }

    /**
     * A hit needs the same body and subject as last time and both maps to hold the current target
     * language.
     */
    private boolean isCached(String content, String subject) {
        return cachedContent.equals(content) && cachedSubject.equals(subject)
                && translatedContents.containsKey(targetLanguage) && translatedSubjects.containsKey(targetLanguage);
    }

    /**
     * Sets the translating state before anything else so the page-ready callback will start the
     * requests, and disables the footer until a page finishes loading.
     */
    public void translateContent(String content, String subject) {
        Logger.log(TAG, "content = " + content, false);
        Logger.log(TAG, "subject = " + subject, false);

        translateStatus = TranslationState.TRANSLATING;
        updateTargetLanguageText();

        String emailContent;
        if (TextUtils.isEmpty(content)) {
            emailContent = "";
            Logger.log(TAG, "TranslateBody content.length " + emailContent.length(), true);
        } else {
            emailContent = content;
        }

        String emailSubject;
        if (TextUtils.isEmpty(subject)) {
            emailSubject = "";
            Logger.log(TAG, "TranslateBody subject.length " + emailSubject.length(), true);
        } else {
            emailSubject = subject;
        }

        setViewItemEnable(false);

        if (isCached(emailContent, emailSubject)) {
            Logger.log(TAG, " The message has been translated, use the translation in the cache ", true);
            showTranslateResult(translatedContents.get(targetLanguage), translatedSubjects.get(targetLanguage));
            return;
        } else {
            // Clears only the map whose source changed. A new subject with the same body keeps the
            // body translations, but isCached then fails and both halves are translated again.
            if (!cachedContent.equals(emailContent)) {
                translatedContents.clear();
            }
            if (!cachedSubject.equals(emailSubject)) {
                translatedSubjects.clear();
            }
        }

        cachedContent = (emailContent == null ? "" : emailContent);
        cachedSubject = (emailSubject == null ? "" : emailSubject);

        // With both texts empty no request is made; an empty result page is shown, and its load
        // re-enables the buttons.
        if (!TextUtils.isEmpty(cachedContent) || !TextUtils.isEmpty(cachedSubject)) {
            executeTranslate(targetLanguage);
        } else {
            Logger.error(TAG, "subject and content is empty", true);
            showContentOnly("");
        }
    }

    /**
     * Sets the success state before the page loads so the load callback hides progress and
     * re-enables buttons instead of translating. Puts the subject into the body, filters the page,
     * and keeps it for resize reloads.
     */
    private void showTranslateResult(String content, String subject) {
        Logger.log(TAG, " showTranslateResult ", true);
        Logger.log(TAG, " showTranslateResult content = " + content, false);
        Logger.log(TAG, " showTranslateResult subject = " + subject, false);

        final String contentText = (content == null ? "" : content);
        translateStatus = TranslationState.TRANSLATED_SUCCESSFULLY_WITH_LAUNGUAGE;
        String resultHtml = mergeHtmlContent(contentText, subject);

        this.htmlContent = XssFilter.filterXssHtml(resultHtml);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (needReload) {
                    needReload = false;
                    rebuildWebView();
                }
                setProgressVisible(false);
                contentWebView.loadDataWithBaseURL(null, MailHtmlUtil.wrapDirDiv(htmlContent), "text/html; charset=UTF-8", "UTF-8", null);
            }
        });
    }

    /**
     * Marks the request failed, shows the error for the code and hides the panel, all UI work on
     * the UI thread.
     */
    private void onTranslateError(int errorCode) {
        translateStatus = TranslationState.TRANSLATION_FAILED;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setProgressVisible(false);
                TranslateUtil.getInstance().showTranslateError(activity, errorCode);
                setVisibility(GONE);
            }
        });
    }

    /**
     * Puts the subject as a div just after the first lowercase "<body>" tag. For content
     * "<body><p>Hi</p></body>" and subject "Re" the result is
     * "<body><div>Re</div><p>Hi</p></body>". A body tag with attributes is not matched, so the div
     * is put in front of the whole content.
     */
    private String mergeHtmlContent(String content, String subject) {
        if (ObjectUtils.isEmpty(subject)) {
            return content;
        }
        if (ObjectUtils.isEmpty(content)) {
            return subject;
        }
        int curPos = content.indexOf("<body>");
        int bodyEndPos = content.indexOf("</body>");

        if (curPos >= 0 && bodyEndPos >= 0 && curPos < bodyEndPos) {
            curPos += "<body>".length();
            return content.substring(0, curPos) + "<div>" + subject + "</div>" + content.substring(curPos);
        } else {
            return "<div>" + subject + "</div>" + content;
        }
    }

    /**
     * Reports failures only from the compose screen, either mode, or from the detail screen with a
     * selection; full-mail translation on the detail screen is not reported.
     */
    private void logTranslateFailure(int errorCode, String errorMessage) {
        ReportManager reportManager;
        String account;
        AnalyticsEventBuilder builder;
        if (selectedToTranslate && activity instanceof WriteMailActivity) {
            reportManager = ReportManager.getInstance();
            account = ManagerProvider.getPrimaryManager().getCurrentAddress();
            builder = new AnalyticsEventBuilder("PETAL_MAIL_TRANSLATE_EDIT_SELECT_FAILURE");
        } else if (!selectedToTranslate && activity instanceof WriteMailActivity) {
            reportManager = ReportManager.getInstance();
            account = ManagerProvider.getPrimaryManager().getCurrentAddress();
            builder = new AnalyticsEventBuilder("PETAL_MAIL_TRANSLATE_EDIT_ALL_FAILURE");
        } else if (selectedToTranslate && activity instanceof EmailDetailActivity) {
            reportManager = ReportManager.getInstance();
            account = ManagerProvider.getPrimaryManager().getCurrentAddress();
            builder = new AnalyticsEventBuilder("PETAL_MAIL_TRANSLATE_DETAIL_SELECT_FAILURE");
        } else {
            return;
        }
        builder.setErrorCode(errorCode);
        builder.setErrorDesc(errorMessage);

        reportManager.reportMaintenance(account, builder);
    }

    public void addVisibilityListener(OnVisibilityChangedListener listener) {
        visibilityListeners.add(listener);
    }

    public enum SlideState {
        MIN, MIDDLE, MAX
    }

    /**
     * One instance is created for each half of a request; both halves share the outer arrays, and
     * the second one to finish decides the outcome.
     */
    private class TranslateCallback implements TextTranslateCallback {

        private boolean isEmailContent;

        private String language;

        private int errorCode;

        TranslateCallback(boolean isEmailContent, String language) {
            this.isEmailContent = isEmailContent;

            this.language = language;
        }

        /**
         * The error is raised only once both halves have finished, so two failures raise it once;
         * each failure is still reported to analytics.
         */
        @Override
        public void onTranslateFailed(int errorCode, String errorMessage) {
            Logger.error(TAG, "onTranslateFailed errorCode:" + errorCode + " errorMessage " + errorMessage + " isEmailContent " + isEmailContent, true);
            failedErrorCode = errorCode;

            if (isEmailContent) {
                translateFinished[INDEX_EMAIL] = true;
                translateSucceeded[INDEX_EMAIL] = false;
            } else {
                translateFinished[INDEX_SUBJECT] = true;
                translateSucceeded[INDEX_SUBJECT] = false;
            }

            if (translateFinished[INDEX_EMAIL] && translateFinished[INDEX_SUBJECT]) {
                onTranslateError(errorCode);
            }

            logTranslateFailure(errorCode, errorMessage);
            this.errorCode = errorCode;

        }

        @Override
        public void onTranslateSuccess(String result) {
            Logger.log(TAG, "onTranslateSuccess isEmailContent : " + isEmailContent, true);
            if (isEmailContent) {
                translateFinished[INDEX_EMAIL] = true;
                translateSucceeded[INDEX_EMAIL] = true;
                translatedResults[INDEX_EMAIL] = result;
            } else {
                translateFinished[INDEX_SUBJECT] = true;
                translateSucceeded[INDEX_SUBJECT] = true;
                translatedResults[INDEX_SUBJECT] = result;
            }

            if (translateFinished[INDEX_EMAIL] && translateFinished[INDEX_SUBJECT]) {
                if (translateSucceeded[INDEX_EMAIL] && translateSucceeded[INDEX_SUBJECT]) {
                    translatedContents.put(language, translatedResults[INDEX_EMAIL]);
                    translatedSubjects.put(language, translatedResults[INDEX_SUBJECT]);

                    showTranslateResult(translatedContents.get(language), translatedSubjects.get(language));
                } else {
                    onTranslateError(failedErrorCode);
                }
            }
        }

    }

    public interface OnVisibilityChangedListener {
        void onViewVisibilityChanged(View view, int visibility);
    }

    public interface OnViewItemClickListener {
        void onSentenceComparisonClick(View v, String originText);

        void onReplaceOriginalClick(View v, String bodyReplace, String subjectReplace);
    }

    /**
     * The flag is true only when the panel was closed through its close image.
     */
    public interface OnPanelCloseListener {
        void onPanelClosed(boolean isDoBackPressed);
    }

    public void addCloseListener(OnPanelCloseListener listener) {
        closeListeners.add(listener);
    }
}
