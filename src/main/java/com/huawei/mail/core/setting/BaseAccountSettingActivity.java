/*
 * Base screen for one account's settings, built in onCreate by the overridable prepare hook,
 * EventBus registration, view setup, account lookup from the intent's "AccountAddress" extra, then
 * listener binding. EventBus account-state events for the current account toggle the
 * external-image icon and the invalid-account banner, and re-read curAccount. The delete button
 * opens a confirmation dialog whose positive action stops sync and logs out, then takes the
 * last-account path or switches the default and finishes. A global layout listener places the
 * external-image icon after its label, and a tap on it shows a bubble popup, scrolling first when
 * needed.
 */
package com.huawei.mail.core.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.mail.base.BaseActivity;
import com.huawei.mail.core.view.ClickSpan;
import com.huawei.mail.core.view.CustomDialog;
import com.huawei.mail.core.view.popwindow.BubblePopupWindow;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AccountCache;
import unnamed.AccountCacheCleaner;
import unnamed.AccountInvalidManager;
import unnamed.AccountManager;
import unnamed.AccountStateEvent;
import unnamed.AppContextHolder;
import unnamed.BaseUtil;
import unnamed.ClickThrottle;
import unnamed.ColorRes;
import unnamed.DisplayUtils;
import unnamed.IdRes;
import unnamed.LayoutDirectionUtils;
import unnamed.LayoutRes2;
import unnamed.Logger3;
import unnamed.ManagerProvider;
import unnamed.ObjectUtils;
import unnamed.PetalMailImapManager;
import unnamed.StringIds;
import unnamed.StyleRes;
import unnamed.UiUtil;

public class BaseAccountSettingActivity extends BaseActivity {

    private static final String TAG = "BaseAccountSettingActivity";

    /**
     * Primary account manager, set in initData; used for account lookups and for switching the
     * current account.
     */
    public AccountManager accountStore;

    /**
     * Address read from the launching intent; it keys every account lookup, the delete dialog text
     * and the logout.
     */
    public String curAddress;

    /**
     * Number of accounts when the screen opened; a value of 1 sends deletion down the last-account
     * path instead of choosing a new default.
     */
    public int accountCount;

    /**
     * Cached account for curAddress, re-read after each state event; its status gates the
     * external-image click in onClick.
     */
    public AccountCache curAccount;

    /**
     * Delete confirmation dialog; onDismissListener sets it back to null so dismissDialog skips an
     * already dismissed instance.
     */
    public CustomDialog dialog;

    public Intent intent;

    public View invalidAccountLayout;

    /**
     * Text inside invalidAccountLayout that carries the clickable remind span from setRemindText.
     */
    public TextView hintText;

    /// 拉取外部图片入口相关
    public ImageView loadImage;
    public TextView loadExtText;
    public ScrollView scrollView;
    /**
     * Last value given to setState; 2 swaps the popup text in showLoadImgPopup.
     */
    public int state;
    public BubblePopupWindow mBubblePop;
    /**
     * Orientation as last seen by the layout listener or onConfigurationChanged; decides whether a
     * tap scrolls before the popup appears.
     */
    public boolean mIsLandscape = false;
    /**
     * Kept in a field so onConfigurationChanged can remove and re-add the same listener rather
     * than stacking copies.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mLoadImgLayoutListener;

    public DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            Logger3.info(TAG, "onDismiss", true);
            // Clearing the field after any dismissal means the next showDeleteAccountDialog starts
            // from a new dialog.
            BaseAccountSettingActivity.this.dialog = null;
        }
    };

    /**
     * Empty hook that onCreate calls before any view lookup; subclasses can override it.
     */
    public void prepare() {}

    public void dismissDialog() {
        if (!ObjectUtils.isNull(dialog) && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Needs initViews to have run, since loadImage is null until then; both clicks are handled by
     * this activity's onClick.
     */
    public void bindListeners() {
        loadImage.setOnClickListener(this);
        View deleteAccountView = findViewById(IdRes.tv_delete_account);
        deleteAccountView.setOnClickListener(this);
    }

    public void initViews() {
        initTitle(StringIds.setting_account_set, ColorRes.petal_mail_color_setting_bg);
        setStatusBarConfig(IdRes.account_setting_layout,
                ColorRes.petal_mail_color_setting_bg, ColorRes.petal_mail_color_setting_bg);
        UiUtil.setActionBarColor(this, getActionBar(), ColorRes.petal_mail_color_setting_bg);
        applyStatusAndNavigationColors();
        this.invalidAccountLayout = findViewById(IdRes.ll_account_invalid);
        this.hintText = findViewById(IdRes.tv_hint);
        //外部图片加载相关
        scrollView = findViewById(IdRes.account_setting_scroll);
        loadImage =  findViewById(IdRes.load_img_message);
        loadExtText = findViewById(IdRes.load_ext_text);
        // Four trailing spaces leave room for the icon; the listener reads the offset five back
        // from the end, which is the last character before this padding. Example: an 11-character
        // label becomes 15 characters and the offset is 10.
        loadExtText.append("    ");
        mLoadImgLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取Spanned文字
                int index = loadExtText.getText().length() - 5;
                Layout mLayout = loadExtText.getLayout();
                Rect boundsRect = new Rect();
                int lineIndex = mLayout.getLineForOffset(index);
                mLayout.getLineBounds(lineIndex, boundsRect);
                // 获取文字指定坐标
                float X = mLayout.getSecondaryHorizontal(index);
                float Y = boundsRect.bottom;
                // The icon's top is set 18dp above the bottom of the line holding that character,
                // so it sits on the label's last line.
                loadImage.setY(Y - DisplayUtils.dpToPx(BaseAccountSettingActivity.this, 18.0F));
                // arr[0] is the screen width; portrait caps the label at three fifths of it, e.g.
                // 648 px on a 1080 px screen, landscape uses the full width.
                int[] arr = DisplayUtils.getScreenSize(BaseAccountSettingActivity.this);
                boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                // setMaxWidth and requestLayout below start a new layout each time: once the text
                // already has its maximum width, this pass places the icon until the next
                // configuration change.
                if (loadExtText.getMaxWidth() == (isPortrait ? arr[0] * 3 / 5 : arr[0])) {
                    loadExtText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    loadExtText.setMaxWidth(arr[0] * 3 / 5);
                    mIsLandscape = false;
                    if (LayoutDirectionUtils.isRtl(BaseAccountSettingActivity.this)) {
                        loadImage.setX(X - DisplayUtils.dpToPx(BaseAccountSettingActivity.this, 10.0F));
                    } else {
                        loadImage.setX(X + DisplayUtils.dpToPx(BaseAccountSettingActivity.this, 25.0F));
                    }
                } else {
                    loadExtText.setMaxWidth(arr[0]);
                    mIsLandscape = true;
                    // In right-to-left landscape the offset grows with screen width: the width
                    // divided by 9 is converted from dp and added to x.
                    if (LayoutDirectionUtils.isRtl(BaseAccountSettingActivity.this)) {
                        loadImage.setX(X + DisplayUtils.dpToPx(BaseAccountSettingActivity.this, arr[0] / 9.0F));
                    } else {
                        loadImage.setX(X + DisplayUtils.dpToPx(BaseAccountSettingActivity.this, 25.0F));
                    }
                }
                // Requests a layout so the new x and y take effect; this also triggers another
                // pass of this listener until it removes itself.
                loadImage.requestLayout();
            }
        };
        loadExtText.getViewTreeObserver().addOnGlobalLayoutListener(mLoadImgLayoutListener);
    }

    public void initData() {
        this.intent = new SafeIntent(getIntent());

        accountStore = ManagerProvider.getPrimaryManager();

        // Counted once here; later deletion logic relies on this snapshot rather than a fresh
        // count.
        accountCount = accountStore.getAllAccountInfo().size();

        curAddress = intent.getStringExtra("AccountAddress");

        curAccount = accountStore.getAccountInfoByAddress(curAddress);
    }

    /**
     * After this runs mBubblePop is always null, so showLoadImgPopup always builds a new window.
     */
    public final void dismissPopup() {
        if (mBubblePop != null) {
            mBubblePop.dismiss();
        }
        mBubblePop = null;
    }

    /**
     * Acts only when the viewed account is the manager's current one: distinct accounts are sorted
     * and the first is picked, or the second when the viewed account is itself first. Example:
     * sorted [A, B, C] with A viewed gives B; with C viewed gives A. It is reached only from the
     * multiple-account branch of the delete dialog, which keeps index 1 in range.
     */
    public void setDefaultAccount() {
        final String curAddressFromACSManager = accountStore.getCurrentAddress();
        final List<AccountCache> accounts = BaseUtil.distinct(accountStore.getAllAccountInfo().values());
        Collections.sort(accounts);
        if (curAddress.equals(curAddressFromACSManager)) {
            int indexOf = accounts.indexOf(this.curAccount);
            if (indexOf == -1) {
                Logger3.info(TAG, "setDefaultAccount indexOf = -1", true);
            } else {
                AccountCache newDefaultAccount = accounts.get(indexOf == 0 ? 1 : 0);
                Logger3.info(TAG, "setDefaultAccount" + " indexOf " + indexOf + ", mCurAddress " + curAddress,
                        false);
                // Both the stored current address and the active account are switched to the new
                // default.
                accountStore.setCurrentAddress(newDefaultAccount.getAddress());
                accountStore.changeAccount(newDefaultAccount.getAddress());
            }
        } else {
            Logger3.info(TAG, "setDefaultAccount not cur address.", true);
        }
    }

    public void showDeleteAccountDialog() {
        Logger3.info(TAG, "showDeleteAccountDialog", true);
        final String alertContent = getString(StringIds.multi_account_delete_account_dialog_tips_content, curAddress);
        dialog = new CustomDialog(this);
        dialog.setTitleText(getString(StringIds.setting_delete_account));
        dialog.setBodyText(alertContent);
        dialog.setPositiveText(getString(StringIds.petal_mail_dialog_delete));
        dialog.setNegativeText(getString(StringIds.petal_mail_dialog_cancel));
        dialog.setPosition(Gravity.BOTTOM, 0, 0, DisplayUtils.dpToPx(this, 16.0F));
        dialog.setOnDismissListener(onDismissListener);
        dialog.setListener(new CustomDialog.CustomDialogListener() {
            @Override
            public void onNegativeClick(AlertDialog dialog) {
                BaseAccountSettingActivity.this.dismissDialog();
                Logger3.info(TAG, "onClick BUTTON_NEGATIVE", true);
            }
            @Override
            public void onPositiveClick(AlertDialog dialog) {
                // The dialog is dismissed first; the remaining steps still run after
                // onDismissListener has cleared the field.
                BaseAccountSettingActivity.this.dismissDialog();
                PetalMailImapManager manager = ManagerProvider.getSecondaryManager()
                        .getAccount(curAddress, AppContextHolder.getInstance().getContext());
                if (manager != null) {
                    // Sync for the address is stopped before logout when a manager for it exists;
                    // a null manager just skips this step.
                    manager.freeSyncByAccount(curAddress);
                    Logger3.info(TAG, "showDeleteAccountDialog freeSync", true);
                }

                AccountCacheCleaner.getInstance().logout(curAddress);

                // accountCount was captured in initData, so this branch reflects the count when
                // the screen opened.
                if (accountCount == 1) {
                    Logger3.info(TAG, "BUTTON_POSITIVE Only one account.", true);
                    BaseActivity.handleLastAccountDeleted((Activity) BaseAccountSettingActivity.this);
                } else {
                    Logger3.info(TAG, "BUTTON_POSITIVE Multiple accounts.", true);
                    BaseAccountSettingActivity.this.setDefaultAccount();
                    finish();
                }
            }
        });
        if (ObjectUtils.isNull(dialog) || isFinishing()) {
            return;
        }
        dialog.show();
        dialog.setPositiveTextColor(getColor(ColorRes.mail_drawer_item_selected_color_ed4638));
    }

    /**
     * type is a format string whose argument is the clickable text from typeValue, and the span
     * covers the last occurrence of that text in the result. Example: for "Session ended. Log in
     * again" with "Log in again", the span runs from 15 to 27.
     */
    public final void setRemindText(int type, int typeValue, ClickSpan clickSpan) {
        String stringValue = getString(typeValue);
        /* 拉脱维亚语下把可点击的提示词转换为大写 */
        if (typeValue == StringIds.setting_account_top_remind_login_again && "lv".equals(BaseUtil.getLanguageCode(this))) {
            stringValue = stringValue.toUpperCase(Locale.ROOT);
        }

        String tips = getString(type, stringValue);

        SpannableString spanText = new SpannableString(tips);
        int end = tips.lastIndexOf(stringValue) + stringValue.length();
        spanText.setSpan(clickSpan, tips.lastIndexOf(stringValue), end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.hintText.setText(spanText);
        this.hintText.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps the tapped span from being tinted while LinkMovementMethod
        // dispatches the click.
        this.hintText.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * The previous popup is dismissed before the new one is created, so mBubblePop holds only one
     * window.
     */
    public void showLoadImgPopup(View v, int x, boolean isLandscape, boolean isMultiWindowMode) {
        View mRootView = LayoutInflater.from(this).inflate(LayoutRes2.layout_popup_view, null);
        if (state == 2) {
            TextView popupContent =  mRootView.findViewById(IdRes.tvContent);
            popupContent.setText(StringIds.load_ext_img_prompt_new_third);
        }
        dismissPopup();
        // 分屏时竖屏左移，非分屏时横屏左移
        int adjustX = (isMultiWindowMode ? !isLandscape : isLandscape) ? x - DisplayUtils.dpToPx(this, 40.0F) : x;
        mBubblePop = new BubblePopupWindow(this);
        mBubblePop.setBubbleContent(mRootView);
        mBubblePop.showBubbleAt(v, adjustX);
    }

    /**
     * location is the icon's on-screen position; screenHeightDp is converted to pixels and the
     * page scrolls when the icon sits below half that height. Example: 2400 px gives a 1200 px
     * midpoint, so an icon at y 1500 scrolls by 300.
     */
    public final void scrollAndShowPopup(int[] location, boolean isMultiWindowMode) {
        int configuration = getResources().getConfiguration().screenHeightDp;
        int dp = DisplayUtils.dpToPx(this, configuration);
        if (location[1] > dp * 0.5F) {
            scrollView.scrollBy(0, (int) (location[1] - dp * 0.5F));
            // The popup is shown 100 ms later so it anchors after the scroll; the earlier x still
            // applies because the scroll is only vertical.
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showLoadImgPopup(findViewById(IdRes.cl_load_external_img),
                            location[0] - DisplayUtils.dpToPx(BaseAccountSettingActivity.this, 3), mIsLandscape, isMultiWindowMode);
                }
            }, 100);
        } else {
            showLoadImgPopup(findViewById(IdRes.cl_load_external_img),
                    location[0] - DisplayUtils.dpToPx(this, 3), mIsLandscape, isMultiWindowMode);
        }
    }

    public void setLoadImgEnabled(boolean enabled) {
        // Dimmed and unclickable when disabled; onAccountStateChangeEvent enables it only for
        // state 0.
        loadImage.setAlpha(enabled ? 0.9f : 0.4f);
        loadImage.setClickable(enabled);
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * States 1 and 2 set different remind texts with the same AccountClickSpan; any non-zero state
     * shows the layout, including unknown ones that keep the previous text, and 0 hides it.
     */
    public void showAccountInvalidRemind(int state) {
        Logger3.info(TAG, "showAccountInvalidRemind status " + state, true);
        AccountClickSpan clickSpan = new AccountClickSpan(this);
        switch (state) {
            case 2:
                setRemindText(StringIds.multi_account_frozen_top_tip,
                        StringIds.multi_account_apply_for_unfreezing, clickSpan);
                break;
            case 1:
                setRemindText(StringIds.setting_account_top_remind,
                        StringIds.setting_account_top_remind_login_again, clickSpan);
                break;
            default:
                Logger3.info(TAG, "showAccountInvalidRemind default", true);
                break;
        }

        this.invalidAccountLayout.setVisibility(state != 0 ? View.VISIBLE : View.GONE);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountStateChangeEvent(AccountStateEvent event) {
        if (event == null) {
            Logger3.warn(TAG, "onAccountStateChangeEvent event is null", true);
            return;
        }
        int state = event.getAccountState();
        Logger3.info(TAG,
                "onAccountStateChangeEvent accountState " + state + " event.isCurAccount() "
                        + event.isCurAccount(), true);
        // Events for other accounts are dropped inside the runnable; icon, banner and curAccount
        // update together so onClick sees the new status.
        runOnUiThread(() -> {
            if (!event.isCurAccount()) {
                return;
            }
            setLoadImgEnabled(state == 0);
            showAccountInvalidRemind(state);
            BaseAccountSettingActivity.this.curAccount = BaseAccountSettingActivity.this
                    .accountStore.getAccountInfoByAddress(BaseAccountSettingActivity.this.curAddress);
        });
    }


    @Override
    public void onClick(View view) {
        // Taps repeated within the window given by 800 are dropped before any branch runs.
        if (ClickThrottle.isRapidRepeat(800)) {
            return;
        }
        // Delete stays available whatever the account status; the external-image icon below needs
        // status 0.
        if (view.getId() == IdRes.tv_delete_account) {
            Logger3.info(TAG, "delete account", true);
            this.showDeleteAccountDialog();
            return;
        }
        if (curAccount.getStatus() != 0) {
            return;
        }

        if (view.getId() == IdRes.load_img_message) {
            int[] location = new int[2];
            loadImage.getLocationOnScreen(location);
            boolean isMultiWindowMode = isInMultiWindowMode();

            // Portrait full-screen shows the popup directly; landscape or multi-window goes
            // through scrollAndShowPopup, which may scroll first.
            if (!mIsLandscape && !isMultiWindowMode) {
                showLoadImgPopup(findViewById(IdRes.cl_load_external_img),
                        location[0] - DisplayUtils.dpToPx(this, 3), mIsLandscape, isMultiWindowMode);
            } else {
                scrollAndShowPopup(location, isMultiWindowMode);
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(StyleRes.actionbar_style);
        prepare();

        // Registered before views are built and unregistered in onDestroy; initViews runs before
        // bindListeners because the listeners attach to views it finds.
        EventBus.getDefault().register(this);
        initViews();
        initData();
        bindListeners();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The popup is closed whenever the screen leaves the foreground.
        dismissPopup();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Removing before adding keeps one registration, so the listener runs again and
        // repositions the icon for the new size; the max width is also set here right away.
        loadExtText.getViewTreeObserver().removeOnGlobalLayoutListener(mLoadImgLayoutListener);
        loadExtText.getViewTreeObserver().addOnGlobalLayoutListener(mLoadImgLayoutListener);
        int[] arr = DisplayUtils.getScreenSize(this);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            loadExtText.setMaxWidth(arr[0] * 3 / 5);
            mIsLandscape = false;
        } else {
            loadExtText.setMaxWidth(arr[0]);
            mIsLandscape = true;
        }
        if (mBubblePop != null) {
            mBubblePop.dismiss();
        }
    }

    /**
     * Static, so it holds no activity reference; a throttled tap starts the login flow through
     * AccountInvalidManager for both remind texts.
     */
    public static class AccountClickSpan extends ClickSpan {

        public AccountClickSpan(Context context) {
            super(context);
        }

        @Override
        public void onClick(View widget) {
            if (!ClickThrottle.isClickAllowed()) {
                Logger3.warn(TAG, "setLoginAgainClick click is repeat.", true);
                return;
            } else {
                AccountInvalidManager.getInstance().goLogin();
                Logger3.info(TAG, "setLoginAgainClick onClick", true);
            }
        }
    }
}
