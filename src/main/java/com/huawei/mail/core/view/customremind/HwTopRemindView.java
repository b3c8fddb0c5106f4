/*
 * Shows a one-line reminder banner above a mail list, choosing between refresh success or failure,
 * network loss, a 30-day auto-delete notice for Spam or Trash, and account problems that carry a
 * clickable link. refreshRemind picks the state from network, account, message data and folder in
 * that priority order, and then showHeadView switches on it and toggles the four child areas
 * through setRemindVisibility. The success and failure states schedule a return to DEFAULT two
 * seconds later on the Handler, so setHandler must be called before those states appear. Tapping
 * the close icon clears the spam or trash flag, and those notices stay hidden while the flag is
 * false.
 */
package com.huawei.mail.core.view.customremind;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.mail.core.view.ClickSpan;

import java.util.Locale;

import unnamed.AccountCache;
import unnamed.AccountInvalidManager;
import unnamed.AccountType;
import unnamed.BaseUtil;
import unnamed.HwSystemUtils;
import unnamed.IdRes;
import unnamed.Logger3;
import unnamed.LayoutRes2;
import unnamed.ManagerProvider;
import unnamed.NetworkUtils;
import unnamed.ObjectUtils;
import unnamed.PluralsRes;
import unnamed.RefreshViewType;
import unnamed.StringIds;
import unnamed.ClickThrottle;

public class HwTopRemindView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "HwTopRemindView";

    /**
     * Passed as the single format argument by getStringWithDays, so both the delete notice and the
     * network hint are formatted with 30.
     */
    private static final int DAYS = 30;

    /**
     * Set by casting the constructor context, so the view must be created with an Activity;
     * strings, network checks and the settings screen all go through it.
     */
    public Activity activity;

    // 消息列表里正在拉取邮件(刷新)的view
    public LinearLayout refreshRemindLayout;

    // 刷新成功提示view
    public TextView refreshRemindText;

    // 消息列表里正在拉取邮件(刷新)失败的view
    public ViewGroup errorRemindLayout;

    // 当前所在文件夹
    public String folderName = "INBOX";

    // 刷新到的新邮件数量
    public int refreshCount;

    /* 刷新成功之后,延迟刷新errorRemindLayout */
    public boolean refreshSucceeded;

    // 网络不可用的描述文本
    public TextView exceptionNameText;

    // 网络不可用整体View
    public View exceptionRemindView;

    // 当前显示元素
    public RefreshViewType currentViewType;

    // 设置网络按钮Layout
    public View setNetworkLayout;

    /**
     * Shared area for the 30-day delete notice and for the clickable account reminders;
     * setClickableRemindText hides its close icon.
     */
    public View timeoutToDeleteLayout;

    public TextView timeoutToDeleteText;

    public ImageView timeoutToDeleteIcon;

    public TopRemindClickListener topRemindClickListener;

    /**
     * Cleared when the close icon is tapped in Spam; while false, refreshRemind maps Spam to
     * DEFAULT.
     */
    public boolean spamRemindEnabled = true;

    /**
     * Same rule as spamRemindEnabled, for Trash.
     */
    public boolean trashRemindEnabled = true;

    /**
     * Required before any success or failure state, because postRefreshDefaultView calls
     * postDelayed on it without a null check.
     */
    public Handler handler;

    /**
     * Each constructor calls initView, which inflates the layout and binds the child views and
     * click listeners.
     */
    public HwTopRemindView(Context context) {
        super(context);
        initView(context);
    }

    public HwTopRemindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HwTopRemindView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public HwTopRemindView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * For example, a pattern containing %d yields text containing 30.
     */
    public String getStringWithDays(int id) {
        return activity.getString(id, DAYS);
    }

    /**
     * After 2000 ms it clears refreshSucceeded and reruns the full refreshRemind decision for the
     * last folder with isHasMsgData true. A network or account problem therefore replaces the
     * success or failure banner instead of simply hiding it.
     */
    public final void postRefreshDefaultView() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 刷新成功2s后,刷新下ErrorRemindLayout
                refreshSucceeded = false;
                refreshRemind(RefreshViewType.DEFAULT, folderName, true);
            }
        }, 2000);
    }

    /**
     * setRemindVisibility
     *
     * @param refreshReminder 正在拉取邮件(刷新)的view
     * @param networkReminder 网络不可用整体View
     * @param errorReminder 刷新失败的view
     */
    public void setRemindVisibility(int refreshReminder, int networkReminder, int errorReminder,
        int timeout) {
        // The container itself is made visible first, so a caller that passes GONE for all four
        // areas still leaves an empty visible banner.
        setVisibility(VISIBLE);
        refreshRemindLayout.setVisibility(refreshReminder);
        exceptionRemindView.setVisibility(networkReminder);
        errorRemindLayout.setVisibility(errorReminder);
        timeoutToDeleteLayout.setVisibility(timeout);
    }

    /**
     * Every child lookup below assumes the inflated layout contains these ids; the three listeners
     * registered here route to onClick.
     */
    public final void initView(Context context) {
        this.activity = (Activity) context;
        LayoutInflater.from(context).inflate(LayoutRes2.mail_remind_layout, this);

        findViewById(IdRes.ll_home_status_remind_layout);

        exceptionRemindView = findViewById(IdRes.ll_exception_remind);
        exceptionNameText = findViewById(IdRes.tv_exception_name);

        refreshRemindLayout = findViewById(IdRes.ll_refresh_remind);
        refreshRemindText = findViewById(IdRes.tv_refresh_remind);

        TextView errorRemindText = findViewById(IdRes.tv_error_remind);
        errorRemindLayout = findViewById(IdRes.tv_error_remind_layout);

        // 设置网络按钮Layout
        setNetworkLayout = findViewById(IdRes.ll_set_network);

        timeoutToDeleteLayout = findViewById(IdRes.ll_timeout_to_delete);
        timeoutToDeleteText = findViewById(IdRes.tv_timeout_to_delete_remind);
        timeoutToDeleteIcon = findViewById(IdRes.iv_timeout_to_delete);
        timeoutToDeleteIcon.setOnClickListener(this);
        exceptionRemindView.setOnClickListener(this);
        setNetworkLayout.setOnClickListener(this);
    }

    /**
     * Null or empty text leaves the previous text in place, so an empty quantity string keeps the
     * old success message.
     */
    public void setTextIfNotEmpty(TextView textView, String text) {
        if (textView != null && !TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }

    public void showHeadView(RefreshViewType headViewEnum, String curFolderName) {
        Logger3.info(TAG, "setHeadViewData headViewEnum " + headViewEnum, true);
        // 如果当前headViewEnum与传入的一致,则无变化,直接返回，如果是DEFAULT界面也需要刷新
        if (currentViewType == headViewEnum && RefreshViewType.DEFAULT != headViewEnum) {
            Logger3.info(TAG, "currentStatus == headViewEnum" + headViewEnum, true);
            return;
        }
        currentViewType = headViewEnum;
        int bgColor;
        switch (headViewEnum) {
            case REFRESH_SUCCESS_VIEW:
                Logger3.info(TAG, "setHeadViewData REFRESH_SUCCESS_VIEW " + refreshCount, true);
                // The flag is set even when no count is shown, so a DEFAULT request arriving
                // within the next two seconds re-posts the delay instead of hiding.
                refreshSucceeded = true;
                // The count appears only for INBOX: refreshCount 3 shows the plural text for 3 and
                // resets to 0. In any other folder the count is left unchanged.
                if (refreshCount > 0 && "INBOX".equals(curFolderName)) {
                    setRemindVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE);

                    setRefreshSuccessRemindStr(getResources().getQuantityString(
                        PluralsRes.mail_hint_update_sum, refreshCount, refreshCount));
                    refreshCount = 0;
                }
                postRefreshDefaultView();
                break;
            case REFRESH_FAIL_VIEW:
                Logger3.info(TAG, "showRefreshErrorRemind ", true);
                setRemindVisibility(View.GONE, View.GONE, View.VISIBLE, View.GONE);
                postRefreshDefaultView();

                break;
            case NETWORK_DISCONNECTED_VIEW:
                // bgColor holds a string resource id here and in the two delete cases, and it is
                // handed to the helper as such.
                bgColor = StringIds.mail_hint_network_disconnected;
                setNetworkHintBgColorAndText(bgColor);
                break;
            case DELETED_TOP_REMIND_VIEW:
                bgColor = StringIds.mail_deleted_over_30_days_tips;
                setDeleteAfter30Days(bgColor);
                break;
            case SPAM_TOP_REMIND_VIEW:
                bgColor = StringIds.mail_spam_over_30_days_tips;
                setDeleteAfter30Days(bgColor);
                break;
            case ACCOUNT_INVALID_VIEW:
                setAccountErrorView();
                break;
            case THIRD_ACCOUNT_INVALID_VIEW:
                setThirdAccountErrorView();
                break;
            case ACCOUNT_FROZEN_VIEW:
                setAccountFrozenView();
                break;
            default:
                Logger3.info(TAG, "setHeadViewData default", true);
                updateDefaultView();
                break;
        }
    }

    /**
     * 刷新topRemindView
     *
     */
    public void refreshRemind(RefreshViewType headViewEnum, String curFolderName,
        boolean isHasMsgData) {
        // Stored before any early return, so the delayed reset, setDeleteAfter30Days and onClick
        // all use the folder of the latest call.
        folderName = curFolderName;
        Logger3.info(TAG, "refreshRemind headViewEnum " + headViewEnum + " curFolderName "
            + curFolderName + " isHasMsgData " + isHasMsgData, true);
        if (!NetworkUtils.isNetworkConnected(activity)) {
            showHeadView(RefreshViewType.NETWORK_DISCONNECTED_VIEW, curFolderName);
            return;
        }
        AccountCache curAccountInfo = ManagerProvider.getPrimaryManager().getCurrentAccountInfo();
        if (ObjectUtils.isNull(curAccountInfo)) {
            Logger3.error(TAG, "refreshRemind curAccountInfo is null", true);
            // With no current account the banner is left exactly as it was.
            return;
        }
        // 来自消息列表先判断此账号状态，再处理后续逻辑
        if (curAccountInfo.getLoginKey() == AccountType.PetalMail.getValue()) {
            if (ManagerProvider.getPrimaryManager().isAccountInvalid()) {
                showHeadView(RefreshViewType.ACCOUNT_INVALID_VIEW, curFolderName);
                Logger3.info(TAG, "refreshRemind ACCOUNT_INVALID_VIEW  ", true);
                return;
            } else if (ManagerProvider.getPrimaryManager().isAccountFrozen()) {
                showHeadView(RefreshViewType.ACCOUNT_FROZEN_VIEW, curFolderName);
                Logger3.info(TAG, "refreshRemind ACCOUNT_FROZEN_VIEW  ", true);
                return;
            }
        } else {
            if (curAccountInfo.getConnectStatus().equals("failed")) {
                showHeadView(RefreshViewType.THIRD_ACCOUNT_INVALID_VIEW, curFolderName);
                Logger3.info(TAG, "refreshRemind THIRD_ACCOUNT_INVALID_VIEW  ", true);
                return;
            }
        }
        // An empty list shows DEFAULT, which hides the banner unless a success is still pending.
        if (!isHasMsgData) {
            Logger3.info(TAG, "refreshRemind EmptyView is Show,do nothing  ", true);
            showHeadView(RefreshViewType.DEFAULT, curFolderName);
            return;
        }
        // Spam and Trash notices apply only to the current PetalMail account with the folder flag
        // enabled. Otherwise those folders become DEFAULT; for example, Trash on another account
        // yields DEFAULT even if DELETED_TOP_REMIND_VIEW was passed. Every other folder keeps the
        // caller's type.
        if ("Spam".equals(curFolderName)
            && ManagerProvider.getPrimaryManager().isCurrentPetalMail()) {
            if (spamRemindEnabled) {
                headViewEnum = RefreshViewType.SPAM_TOP_REMIND_VIEW;
            } else {
                headViewEnum = RefreshViewType.DEFAULT;
            }
        } else {
            if ("Trash".equals(curFolderName)
                && ManagerProvider.getPrimaryManager().isCurrentPetalMail()) {
                if (trashRemindEnabled) {
                    headViewEnum = RefreshViewType.DELETED_TOP_REMIND_VIEW;
                } else {
                    headViewEnum = RefreshViewType.DEFAULT;
                }
            } else {
                if ("Spam".equals(curFolderName)
                    || "Trash".equals(curFolderName)) {
                    headViewEnum = RefreshViewType.DEFAULT;
                }
            }
        }

        showHeadView(headViewEnum, curFolderName);
    }

    /**
     * Reuses the delete-notice area with the icon hidden and links only the first occurrence of
     * clickedText. That text must occur in wholeText, because otherwise indexOf gives -1 and
     * setSpan gets a negative start. For example, "Tap Login again now" with "Login again" spans 4
     * to 15.
     */
    public final void setClickableRemindText(String clickedText, String wholeText, ClickSpan clickSpan) {
        setRemindVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE);
        timeoutToDeleteIcon.setVisibility(View.GONE);

        SpannableString span = new SpannableString(wholeText);
        // 限制跳转位置到
        int start = wholeText.indexOf(clickedText);
        int end = start + clickedText.length();
        span.setSpan(clickSpan, wholeText.indexOf(clickedText), end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        timeoutToDeleteText.setText(span);
        // 需要设置tv可点击,否则点击事件不起作用
        timeoutToDeleteText.setMovementMethod(LinkMovementMethod.getInstance());
        // 设置点击后的背景透明
        timeoutToDeleteText.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * While a success is pending, it reschedules instead of hiding. The delayed run clears the
     * flag first, so its own DEFAULT pass hides the banner.
     */
    public void updateDefaultView() {
        if (refreshSucceeded) {
            postRefreshDefaultView();
        } else {
            setVisibility(GONE);
        }
    }

    public final void setAccountErrorView() {
        String reAuthorizeKeyWord =
            activity.getString(StringIds.setting_account_top_remind_login_again);
        // For Latvian the keyword is uppercased before it is formatted into the whole string, so
        // the span search in setClickableRemindText still finds the same text.
        if ("lv".equals(BaseUtil.getLanguageCode(activity))) {
            reAuthorizeKeyWord = reAuthorizeKeyWord.toUpperCase(Locale.ROOT);
        }
        String wholeStr = activity.getString(StringIds.setting_account_top_remind,
            reAuthorizeKeyWord);
        setClickableRemindText(reAuthorizeKeyWord, wholeStr, new ClickSpan(activity) {
            @Override
            public void onClick(View widget) {
                // Rapid repeated taps are dropped by the shared throttle before the login flow
                // starts.
                if (!ClickThrottle.isClickAllowed()) {
                    Logger3.error(TAG, "setAccountError click is repeat.", true);
                    return;
                }
                Logger3.info(TAG, "setAccountError onClick", true);
                AccountInvalidManager.getInstance().goLogin();
            }
        });
    }

    public final void setAccountFrozenView() {
        // The keyword is the unfreeze phrase, but a tap starts the same goLogin flow as the
        // invalid-account reminder.
        String unfrozenKeyWord = activity.getString(StringIds.multi_account_apply_for_unfreezing);
        String frozenWholeTip = activity.getString(StringIds.multi_account_frozen_top_tip, unfrozenKeyWord);
        setClickableRemindText(unfrozenKeyWord, frozenWholeTip, new ClickSpan(activity) {
            @Override
            public void onClick(View widget) {
                if (!ClickThrottle.isClickAllowed()) {
                    Logger3.error(TAG, "setAccountFrozen click is repeat.", true);
                    return;
                }
                Logger3.info(TAG, "setAccountFrozen onClick", true);
                AccountInvalidManager.getInstance().goLogin();
            }
        });
    }

    public final void setThirdAccountErrorView() {
        String reAuthorizeKeyWord =
            activity.getString(StringIds.setting_account_top_remind_login_again);
        if ("lv".equals(BaseUtil.getLanguageCode(activity))) {
            reAuthorizeKeyWord = reAuthorizeKeyWord.toUpperCase(Locale.ROOT);
        }
        String wholeStr = activity.getString(StringIds.setting_account_top_remind_checking_server,
            reAuthorizeKeyWord);
        setClickableRemindText(reAuthorizeKeyWord, wholeStr, new ClickSpan(activity) {
            @Override
            public void onClick(View widget) {
                // This link uses an explicit 1200 ms interval instead of the default throttle
                // check, then starts the third-party login flow.
                if (!ClickThrottle.isIntervalPassed(1200L)) {
                    Logger3.error(TAG, "setThirdAccountError click is repeat.", true);
                    return;
                }
                AccountInvalidManager.getInstance().goThirdLogin();
                Logger3.info(TAG, "setThirdAccountError onClick", true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.ll_exception_remind || id == IdRes.ll_set_network) {
            if (ClickThrottle.isClickAllowed()) {
                // 打开设置wifi相关界面
                HwSystemUtils.openWifiSettings(activity);
            }
        } else if (id == IdRes.iv_timeout_to_delete) {
            // DEFAULT is shown first, and then the current folder's flag is cleared so later
            // refreshRemind calls map that folder to DEFAULT. The listener is notified only from
            // this branch.
            showHeadView(RefreshViewType.DEFAULT, folderName);
            if ("Spam".equals(folderName)) {
                spamRemindEnabled = false;
            } else {
                if ("Trash".equals(folderName)) {
                    trashRemindEnabled = false;
                }
            }
            if (!ObjectUtils.isNull(topRemindClickListener)) {
                topRemindClickListener.onDeleteRemindClick();
            }
        } else if (id == IdRes.tv_timeout_to_delete_remind) {
            // 打开设置wifi相关界面
            HwSystemUtils.openWifiSettings(activity);
        }
    }

    /**
     * Checks the stored folderName, not the caller's folder. Outside Spam and Trash it falls back
     * to updateDefaultView, so the delete notice never appears elsewhere.
     */
    public void setDeleteAfter30Days(int stringId) {
        if (!"Spam".equals(folderName)
            && !"Trash".equals(folderName)) {
            Logger3.info(TAG, "setDeleteAfter30Days is not spam or trash folder.", true);
            updateDefaultView();
            return;
        }
        setRemindVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE);
        timeoutToDeleteText.setText(getStringWithDays(stringId));
        timeoutToDeleteIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Formats the text through getStringWithDays like the delete notice, and also shows the
     * set-network button, which opens Wi-Fi settings from onClick.
     */
    public void setNetworkHintBgColorAndText(int exceptionStringID) {
        Logger3.info(TAG, "setNetworkHintBgColorAndText str " + getStringWithDays(exceptionStringID),
            true);
        setVisibility(VISIBLE);
        setRemindVisibility(GONE, View.VISIBLE, GONE, View.GONE);
        exceptionNameText.setText(getStringWithDays(exceptionStringID));
        setNetworkLayout.setVisibility(View.VISIBLE);
    }

    // 设置刷新的数量
    public void setRefreshCount(int count) {
        // Consumed and reset to 0 only when a success view actually displays it in INBOX.
        refreshCount = count;
    }

    // 设置刷新成功提示文本
    public void setRefreshSuccessRemindStr(String str) {
        setTextIfNotEmpty(refreshRemindText, str);
    }

    public void setTopRemindClickListener(TopRemindClickListener listener) {
        topRemindClickListener = listener;
    }

    public interface TopRemindClickListener {
        /**
         * 点击后的回调
         */
        void onDeleteRemindClick();
    }
}
