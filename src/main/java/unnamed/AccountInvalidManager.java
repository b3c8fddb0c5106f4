/*
 * Shows account-error dialogs on whichever activity is at the top of the stack: session invalid,
 * frozen or send-limited, deregistered, common error, mailbox full and account limit. Afterwards
 * it sends the user to log in again, to third-party sign-in setup, or back to the home or welcome
 * screen. Each show method that looks up the top activity first passes it through isDialogAllowed
 * and builds its dialog inside runOnUiThread. Every dialog except the account-limit one goes into
 * the static openDialogs list, which hasShowingDialog reads and dismissAllDialogs empties. The
 * "later" buttons set laterHandled or stInvalidLater, which stop further frozen or session
 * dialogs, and loginStates records per address whether a cleanup is running.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.huawei.login.addaccount.OauthLoginActivity;
import com.huawei.login.addaccount.OutlookLoginActivity;
import com.huawei.login.addaccount.ThirdServerSettingActivity;
import com.huawei.login.guide.GuideActivity;
import com.huawei.mail.base.BaseActivity;
import com.huawei.mail.core.home.MailHomeActivity;
import com.huawei.mail.core.push.PushActivity;
import com.huawei.mail.core.setting.MailSettingActivity;
import com.huawei.mail.core.setting.thirdsetting.view.ThirdSettingActivity;
import com.huawei.mail.core.view.CustomDialog;
import com.huawei.mail.core.welcome.WelcomeActivity;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <根据服务端返回的错误码处理当前帐号>
 *
 */
public class AccountInvalidManager {

    private static final String TAG = "AccountInvalidManager";

    /**
     * Last dialog built by showStInvalidDialog; it is kept after dismissal, so only isShowing
     * tells whether it is on screen.
     */
    public AlertDialog stInvalidDialog;

    /**
     * Last frozen or send-limit dialog; showFrozenAccountDialog treats it as active only while
     * isShowing is true.
     */
    public AlertDialog frozenDialog;

    /**
     * Deregistration notice; a new one is not built while this one is showing.
     */
    public CustomDialog deregistrationDialog;

    /**
     * Common error dialog; a call to showCommonErrorDialog is dropped while this one is showing.
     */
    public AlertDialog commonErrorDialog;

    /**
     * Mailbox-full dialog; unlike the others it is built once and shown again on later calls.
     */
    public AlertDialog mailSpaceDialog;

    /**
     * Set to true by "later" on the session dialog and blocks further session dialogs; this class
     * only ever sets it to true.
     */
    public boolean stInvalidLater;

    /**
     * Set to true by "later" on the frozen dialog and blocks both frozen and session dialogs; this
     * class only ever sets it to true.
     */
    public boolean laterHandled;

    //记录所有打开的弹窗
    public static ArrayList<Dialog> openDialogs = new ArrayList<>();


    //记录登录
    public Map<String, Boolean> loginStates = new ConcurrentHashMap<>();

    /**
     * Holder class: INSTANCE is created when getInstance first reads this class, not when
     * AccountInvalidManager itself is loaded.
     */
    public static class SingletonHolder {
        /**
         * 静态初始化器，由JVM来保证线程安全
         */
        public static final AccountInvalidManager INSTANCE = new AccountInvalidManager();
    }

    /**
     * The static get/set pairs read or write one field of the given manager, and each setter
     * returns the value it stored; the anonymous runnables below reach the fields through them.
     */
    public static AlertDialog getStInvalidDialog(AccountInvalidManager accountInvalidManager) {
        return accountInvalidManager.stInvalidDialog;
    }

    public static AlertDialog setStInvalidDialog(AccountInvalidManager accountInvalidManager, AlertDialog dialogST) {
        accountInvalidManager.stInvalidDialog = dialogST;
        return dialogST;
    }

    /**
     * Static forwarders to the instance methods, called from inside listeners with
     * AccountInvalidManager.this.
     */
    public static String getSendLimitText(AccountInvalidManager manager, String error, Activity activity) { return manager.getSendLimitText(error, activity); }

    public static void showAccountLimitDialog(AccountInvalidManager manager, Activity activity) { manager.showUpperLimitDialog(activity); }

    public static boolean setStInvalidLater(AccountInvalidManager accountInvalidManager, boolean stInvalidLater) {
        accountInvalidManager.stInvalidLater = stInvalidLater;
        return stInvalidLater;
    }

    public static AlertDialog getFrozenDialog(AccountInvalidManager accountInvalidManager) {
        return accountInvalidManager.frozenDialog;
    }

    public static AlertDialog setFrozenDialog(AccountInvalidManager accountInvalidManager, AlertDialog dialog) {
        accountInvalidManager.frozenDialog = dialog;
        return dialog;
    }

    public static boolean setLaterHandled(AccountInvalidManager accountInvalidManager, boolean laterHandled) {
        accountInvalidManager.laterHandled = laterHandled;
        return laterHandled;
    }

    public static AlertDialog getCommonErrorDialog(AccountInvalidManager accountInvalidManager) {
        return accountInvalidManager.commonErrorDialog;
    }

    public static AlertDialog setCommonErrorDialog(AccountInvalidManager accountInvalidManager, AlertDialog dialog) {
        accountInvalidManager.commonErrorDialog = dialog;
        return dialog;
    }

    /**
     * Returns the shared static list itself, so a caller's add or remove changes what
     * hasShowingDialog and dismissAllDialogs see.
     */
    public static ArrayList getDialogs() {
        return openDialogs;
    }

    /**
     * 获取单例对象
     *
     * @return 单例对象
     */
    public static AccountInvalidManager getInstance() {
        return AccountInvalidManager.SingletonHolder.INSTANCE;
    }

    /**
     * Maps a send-limit code to a message: "1" formats the frozen-mail text with 24, "2" uses the
     * send-limited plural with quantity and argument 1, "3" and "4" use 24, and any other code
     * gives an empty string. A null error throws NullPointerException, as a switch on a null
     * String does.
     */
    public final String getSendLimitText(String error, Activity activity) {
        String limitText = "";
        switch (error) {
            case "1":
                limitText = activity.getString(StringIds.mail_inbox_frozenmail_new, 24);
                break;
            case "2":
                // getQuantityString picks the plural form from the second argument and formats the
                // third into the text, so "2" gives the form for 1 with 1 filled in.
                limitText = activity.getResources().getQuantityString(PluralsRes.mail_inbox_send_limited, 1,
                    1);
                break;
            case "3":
            case "4":
                limitText = activity.getResources().getQuantityString(PluralsRes.mail_inbox_send_limited, 24,
                    24);
                break;
            default:
                break;
        }
        return limitText;
    }

    /**
     * 获取帐号名称
     *
     * @param isCurrentAccount 当前帐号或非当前帐号
     * @param userName         异常时硬注销帐号
     * @return 帐号名称
     */
    public String getAccountName(boolean isCurrentAccount, String userName) {
        // For the current account the name is its current address; for any other account the
        // address is looked up from userName.
        if (isCurrentAccount) {
            return ManagerProvider.getPrimaryManager().getCurrentAddress();
        }
        return ManagerProvider.getPrimaryManager().getAddressByName(userName);
    }

    /**
     * 清理所有Dialog
     */
    public void dismissAllDialogs() {
        // Holds the list's lock while it dismisses only the dialogs that are still showing, then
        // empties the list so hidden entries are dropped as well.
        try {
            synchronized (openDialogs) {
                int size = openDialogs.size();
                for (int i = 0; i < size; i++) {
                    Dialog dialog = openDialogs.get(i);
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                openDialogs.clear();
            }
        } catch (IllegalArgumentException e) {
            // Errors are logged and swallowed; when one is thrown, clear is skipped and the list
            // keeps its entries.
            Logger3.error(TAG, "cleanUpAllDialogs IllegalArgumentException", true);
        } catch (Exception e) {
            Logger3.error(TAG, "cleanUpAllDialogs Exception" + e.getMessage(), true);
        }

    }

    /**
     * 帐号注销以后的流程
     *
     * @param activity 当前Activity
     */
    public void handleCurrentAccount(Activity activity) {
        // If accounts remain, the home and settings screens stay open and are told through an
        // EventBus event, while any other screen is replaced by the home screen.
        if (AccountManager.getInstance().getAllAccountInfo().size() > 0) {
            if (activity instanceof MailHomeActivity || activity instanceof MailSettingActivity) {
                Logger3.info(TAG, "dealCurrentAccountLogic ", true);
                org.greenrobot.eventbus.EventBus.getDefault().post(new AccountStateEvent(10, true));
            } else {
                Logger3.info(TAG, "dealCurrentAccountLogic，have other account,need back", true);
                returnToHome(activity);
            }
        } else {
            //清理所有Activity，重启到Welcome
            ActivityStackManager.getInstance().finishOthers(activity);
            BaseActivity.restartToWelcome(activity);
        }

    }

    /**
     * 清理帐号数据并重新登录
     */
    public void reLogin(String address) {
        // The state reads true while logout runs and false afterwards, so getLoginState
        // reports a clean in progress.
        getInstance().setLoginState(address, true);
        // The flags go through getInstance(), so they are always written on the singleton's map.
        AccountCacheCleaner.getInstance().logout(address);
        getInstance().setLoginState(address, false);
    }

    /**
     * <设置帐号登录状态>
     *
     * @param address 帐号地址
     */
    public synchronized void setLoginState(String address, boolean isLogining) {
        // A later call for the same address replaces the earlier state.
        loginStates.put(address, isLogining);
    }

    /**
     * <帐号被冻结、风控>
     */

    public void showFrozenAccountDialog(final String errorCode, final boolean isCurrentAccount, final String address) {
        Logger3.info(TAG, "showFrozenAccountDialog..", true);
        // The top activity is read once; the UI-thread runnable below captures it and uses it as
        // the dialog's context.
        final Activity activity = new WeakReference<>(ActivityStackManager.getInstance().getTopActivity()).get();
        if (!isDialogAllowed(activity)) {
            Logger3.info(TAG, "showFrozenAccountDialog top activity is null!", true);
            return;
        }
        // Skipped once the user has chosen "later", or while a frozen dialog is already on screen.
        if (!laterHandled && (frozenDialog == null || !frozenDialog.isShowing())) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // Checked again on the UI thread because the runnable runs later, and another
                    // call may have shown a frozen dialog in between.
                    if (frozenDialog != null && frozenDialog.isShowing()) {
                        return;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(StringIds.multi_account_login_invalidation);
                    // An empty errorCode means a frozen account, with buttons to log in again or
                    // postpone; any other code is a send limit, shown as text with a single
                    // acknowledge button.
                    if (ObjectUtils.isEmpty(errorCode)) {
                        builder.setMessage(activity.getString(StringIds.multi_account_frozen,
                            getAccountName(isCurrentAccount, address)));
                        builder.setPositiveButton(StringIds.multi_account_apply_for_unfreezing,
                            (di, position) -> {
                                Logger3.info(TAG, "showStInvalidDialog recheck ", true);
                                di.dismiss();
                                //重新登录。
                                goLogin();
                            });
                        builder.setNegativeButton(StringIds.multi_account_handling_later,
                            (di, position) -> {
                                Logger3.info(TAG, "showStInvalidDialog later check ", true);
                                di.dismiss();
                                //稍后处理
                                setLaterHandled(AccountInvalidManager.this, true);
                            });
                    } else {
                        builder.setMessage(getSendLimitText(AccountInvalidManager.this, errorCode, activity));
                        builder.setPositiveButton(StringIds.mail_common_known, null);
                    }
                    // Removing on dismiss keeps openDialogs to live dialogs, so hasShowingDialog
                    // does not count this one after it closes.
                    builder.setOnDismissListener(di -> getDialogs().remove(di));
                    // Not cancelable, and not closed by an outside touch after show, so only the
                    // buttons close it.
                    builder.setCancelable(false);
                    setFrozenDialog(AccountInvalidManager.this, builder.create());
                    getDialogs().add(getFrozenDialog(AccountInvalidManager.this));
                    getFrozenDialog(AccountInvalidManager.this).show();
                    getFrozenDialog(AccountInvalidManager.this).setCanceledOnTouchOutside(false);
                    // AlertDialog.getButton returns the buttons only after show has built the
                    // dialog's views, so the styling must come after show.
                    getFrozenDialog(AccountInvalidManager.this).getButton(DialogInterface.BUTTON_POSITIVE)
                        .setBackground(ResourceUtils.getDrawable(activity, DrawableResources
                            .sns_btn_click_bg));
                    getFrozenDialog(AccountInvalidManager.this).getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setBackground(ResourceUtils.getDrawable(activity,
                            DrawableResources.sns_btn_click_bg));
                }
            });
        } else {
            Logger3.error(TAG, "showFrozenAccountDialog isSTInvalidLaterHand " + stInvalidLater, true);
        }
    }

    /**
     * <重新登录>
     */

    public void goLogin() {
        // Starts a fresh login from the top activity. Success posts an AccountStateEvent, and
        // failure with code 100000010 shows the account-limit dialog on the same activity. The
        // interface has to be written as unnamed.LoginCallback because the nested class
        // LoginCallback below hides it inside this class.
        final Activity activity = new WeakReference<>(ActivityStackManager.getInstance().getTopActivity()).get();
        if (!isDialogAllowed(activity)) {
            Logger3.info(TAG, "goLogin top activity is null!", true);
            return;
        }
        //重新登录
        AccountCacheCleaner.getInstance().login(activity, BaseUtil.generateNumericId(),
            -1, true, new unnamed.LoginCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    Logger3.info(TAG, "goLogin onSuccess result " + result, false);
                    org.greenrobot.eventbus.EventBus.getDefault()
                    .post(new AccountStateEvent(0, true));
                }

                @Override
                public void onFailed(int retCode, Object result) {
                    Logger3.error(TAG, "goLogin onFailed retCode " + retCode, true);
                    //帐号数量上限
                    if (retCode == 100000010) {
                        showAccountLimitDialog(AccountInvalidManager.this, activity);
                    }
                }
            });
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing home activity in the task.
     * The zero transitions turn off the animation, and finishing the caller keeps it from staying
     * behind.
     */
    public final void returnToHome(Activity activity) {
        Intent intentToHome = new Intent(activity, MailHomeActivity.class);
        intentToHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intentToHome);
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }

    /**
     * 帐号注销、删除
     */
    public void showDeregistrationDialog(final boolean isExistAnotherAccount, final String deleteAddress) {
        Logger3.info(TAG, "showDeregistrationDialog..", true);
        final Activity activity = new WeakReference<>(ActivityStackManager.getInstance().getTopActivity()).get();
        if (!isDialogAllowed(activity)) {
            Logger3.info(TAG, "showDeregistrationDialog top activity is null!", true);
            return;
        }
        // A second call is ignored while the earlier deregistration dialog is on screen.
        if (deregistrationDialog != null && deregistrationDialog.isShowing()) {
            Logger3.error(TAG, "mDeregistrationDialog is show ", true);
            return;
        }
        // Only the positive button is shown; ClearDialogListener receives the removed address,
        // whether another account exists, and the activity.
        activity.runOnUiThread(() -> {
            deregistrationDialog = new CustomDialog(activity);
            deregistrationDialog.setTitleText(activity.getString(StringIds.multi_account_login_invalidation))
                    .setBodyText(activity.getString(StringIds.multi_account_removed_tip_content,
                            deleteAddress))
                    .setPositiveText(activity.getString(StringIds.mail_common_known))
                    .setHideNegativeButton(true)
                    .setListener(new ClearDialogListener(this, deleteAddress, isExistAnotherAccount, activity)
                            )
                    .create();
            deregistrationDialog.setCancelable(false);
            // No dismiss listener is set, so this dialog stays in openDialogs until
            // dismissAllDialogs clears the list.
            openDialogs.add(deregistrationDialog);
            deregistrationDialog.show();
        });
    }


    /**
     * <获取当前帐号登录状态>
     *
     * @param address 帐号地址
     */
    public boolean getLoginState(String address) {
        // Returns false for an address that was never set; otherwise it returns the stored flag,
        // which reLogin sets back to false when logout ends.
        boolean ret = false;
        if (!loginStates.containsKey(address)) {
            return false;
        }
        ret = loginStates.get(address);
        return ret;
    }


    /**
     * Opens the sign-in route that matches the current account's login key. Password and auth-code
     * accounts go to server settings with a LoginCallback. OAuth 2.0 accounts go to the Microsoft
     * or Gmail sign-in screen, and any other key or supplier does nothing.
     */
    public void goThirdLogin() {
        final Activity activity = new WeakReference<>(ActivityStackManager.getInstance().getTopActivity()).get();
        if (!isDialogAllowed(activity)) {
            Logger3.info(TAG, "goThirdLogin top activity is null!", true);
            return;
        }
        final AccountCache accountSp = AccountManager.getInstance()
                .getCurrentAccountInfo();
        if (ObjectUtils.isEmpty(accountSp)) {
            Logger3.error(TAG, "accountSp is null!", true);
            return;
        }
        int loginkey = accountSp.getLoginKey();
        if (loginkey == AccountType.Password.getValue()
                || loginkey == AccountType.AuthCode.getValue()) {
            ThirdServerSettingActivity.startSettings(activity, accountSp.getAddress(), "",
                    false, new LoginCallback(activity, accountSp.getAddress()));
        } else if (loginkey == AccountType.OAuth20.getValue()) {
            if (accountSp.getSupplier().equals("microsoft")) {
                OutlookLoginActivity.startForResult(activity, null, 10001, "microsoft", accountSp.getAddress());
            } else if (accountSp.getSupplier().equals("gmail")) {
                // Gmail sign-in needs a browser; without one, a toast asks the user to install one
                // and nothing starts.
                if (!BrowserUtils.hasBrowser(activity)){
                    Logger3.error(TAG, "there's no browser.", true);
                    UiUtil.showToastByResId((Context) activity, StringIds.petal_mail_please_install_browser);
                    return;
                }
                OauthLoginActivity.launchForResult(activity, null, 10002, "gmail", accountSp.getAddress());
            }
        }
    }

    /**
     * Callback for the server-settings flow; it keeps the context used to start
     * ThirdSettingActivity and the address passed to it.
     */
    public static class LoginCallback implements unnamed.LoginCallback<LoginResult> {
        public Context context;

        public String accountAddress;

        public LoginCallback(Context context, String accountAddress) {
            this.context = context;
            this.accountAddress = accountAddress;
        }

        @Override
        public void onSuccess(final LoginResult loginResult) {
            Logger3.info(TAG, "LoginCallback: Login success", true);
            try {
                // ThirdSettingActivity opens only when the result's address belongs to a known
                // account, but the extra carries the address given to the constructor; any
                // exception is logged and dropped.
                if (ManagerProvider.getPrimaryManager().getAccountInfoByAddress(
                        loginResult.getAddress()) != null) {
                    SafeIntent intent = new SafeIntent(new Intent());
                    // The class name is set against the context's own package, so the intent
                    // targets this app's activity.
                    intent.setClassName(context.getPackageName(), ThirdSettingActivity.class.getName());
                    intent.putExtra("AccountAddress", accountAddress);
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                Logger3.error(TAG, "LoginCallback: exception", true);
            }
        }

        @Override
        public void onFailed(int errorType, LoginResult loginResult) {
            Logger3.error(TAG, "LoginCallback: Login failed", true);
        }
    }

    /**
     * <错误提示弹框>
     */
    public void showCommonErrorDialog(final String accountAddr) {
        Logger3.info(TAG, "showCommonErrorDialog..", true);
        // Only one common error dialog is shown at a time; a call made while it is showing is
        // dropped before the top activity is looked up.
        if (commonErrorDialog != null && commonErrorDialog.isShowing()) {
            Logger3.error(TAG, "mCommonDialog is show ", true);
            return;
        }
        final Activity activity = new WeakReference<>(ActivityStackManager.getInstance().getTopActivity()).get();
        if (!isDialogAllowed(activity)) {
            Logger3.info(TAG, "showCommonErrorDialog top activity is null!", true);
            return;
        }

        activity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(StringIds.petal_mail_common_unable_get_data);
                builder.setPositiveButton(StringIds.mail_common_known,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int position) {
                                Logger3.info(TAG, " click showCommonErrorDialog", true);
                                di.dismiss();
                                // The single button is the only way to close the dialog, and it
                                // also asks for a refreshed access token for the same address.
                                ManagerProvider.getPrimaryManager().getAccessTokenWithRefresh(accountAddr, true);
                            }
                        });
                builder.setOnDismissListener(di -> getDialogs().remove(di));
                builder.setCancelable(false);
                commonErrorDialog = builder.create();
                getDialogs().add(getCommonErrorDialog(AccountInvalidManager.this));
                getCommonErrorDialog(AccountInvalidManager.this).show();
                getCommonErrorDialog(AccountInvalidManager.this).getButton(DialogInterface.BUTTON_POSITIVE)
                        .setBackground(ResourceUtils.getDrawable(activity, DrawableResources.sns_btn_click_bg));
                getCommonErrorDialog(AccountInvalidManager.this).setCanceledOnTouchOutside(false);
            }
        });
    }


    /**
     * 登录态失效
     *
     * @param isCurrentAccount 非硬注销帐号
     * @param userName         硬注销帐号
     */
    public void showStInvalidDialog(boolean isCurrentAccount, final String userName) {
        Logger3.info(TAG, "showStInvalidDialog..", true);
        final Activity activity = new WeakReference<>(ActivityStackManager.getInstance().getTopActivity())
                .get();
        if (!isDialogAllowed(activity)) {
            Logger3.error(TAG, "showStInvalidDialog top activity is null!", true);
            return;
        }
        // The session dialog is suppressed after "later" on either the session dialog or the
        // frozen dialog.
        if (!stInvalidLater && !laterHandled) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // Unlike the frozen dialog, it gives way to any tracked dialog on screen, not
                    // only to an earlier dialog of its own kind.
                    if (hasShowingDialog()) {
                        return;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(StringIds.multi_account_login_invalidation);
                    builder.setMessage(activity.getString(StringIds.multi_account_login_invalidation_tips,
                            getAccountName(isCurrentAccount, userName)));
                    // Recheck closes this dialog, starts goLogin, which reads the top activity
                    // first, and then dismisses every other tracked dialog.
                    builder.setPositiveButton(StringIds.multi_account_recheck, (di, position) -> {
                        Logger3.info(TAG, "showStInvalidDialog recheck ", true);
                        di.dismiss();
                        goLogin();
                        dismissAllDialogs();
                    });
                    builder.setNegativeButton(StringIds.multi_account_handling_later, (di, position) -> {
                        Logger3.info(TAG, "showStInvalidDialog later check ", true);
                        di.dismiss();
                        //稍后处理
                        setStInvalidLater(AccountInvalidManager.this, true);
                    });
                    builder.setOnDismissListener(di -> getDialogs().remove(di));
                    builder.setCancelable(false);
                    setStInvalidDialog(AccountInvalidManager.this, builder.create());
                    getDialogs().add(getStInvalidDialog(AccountInvalidManager.this));
                    getStInvalidDialog(AccountInvalidManager.this).show();
                    getStInvalidDialog(AccountInvalidManager.this).setCanceledOnTouchOutside(false);
                    getStInvalidDialog(AccountInvalidManager.this).getButton(
                            DialogInterface.BUTTON_POSITIVE).setBackground(ResourceUtils.getDrawable(activity,
                            DrawableResources.sns_btn_click_bg));
                    getStInvalidDialog(AccountInvalidManager.this).getButton(
                            DialogInterface.BUTTON_NEGATIVE).setBackground(ResourceUtils.getDrawable(activity,
                            DrawableResources.sns_btn_click_bg));

                }
            });
        } else {
            Logger3.error(TAG, "showStInvalidDialog isSTInvalidLaterHand " + stInvalidLater, true);
        }
    }

    /**
     * Dialogs are refused when there is no activity and on the guide, welcome and push screens.
     */
    public final boolean isDialogAllowed(Activity activity) {
        return !(activity == null || activity instanceof GuideActivity
                || activity instanceof WelcomeActivity || activity instanceof PushActivity);
    }

    /**
     * 判断有无dialog展示
     *
     * @return true：有dialog展示
     */
    public boolean hasShowingDialog() {
        // Returns true as soon as one tracked dialog is showing; null entries are skipped, and an
        // empty list gives false.
        for (Dialog dialog : openDialogs) {
            if (dialog != null && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 存满弹窗
     */
    public void showMailSpaceFullDialog() {
        Logger3.info(TAG, "showMailSpaceFullDialog ", true);
        final Activity activity = new WeakReference<>(ActivityStackManager.getInstance().getTopActivity())
                .get();
        if (!isDialogAllowed(activity)) {
            Logger3.info(TAG, "showMailSpaceFullDialog top activity is null!", true);
            return;
        }
        // Once built, the dialog is reused: a hidden one is shown again and a showing one is left
        // alone, so its listeners are attached only once.
        if (mailSpaceDialog != null) {
            if (!mailSpaceDialog.isShowing()) {
                mailSpaceDialog.show();
            }
            return;
        }
        activity.runOnUiThread(() -> {
            // Themed through UiUtil.getDialogThemeId, while the frozen, session and common dialogs
            // use the default theme.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, UiUtil.getDialogThemeId(activity));
            builder.setMessage(StringIds.mail_inbox_mailspace);
            builder.setPositiveButton(StringIds.mail_common_known, new MailSpaceOkListener(this));
            builder.setOnDismissListener(new MailSpaceDismissListener(this));
            builder.setCancelable(false);
            mailSpaceDialog = builder.create();
            openDialogs.add(mailSpaceDialog);
            mailSpaceDialog.show();
            mailSpaceDialog.setCanceledOnTouchOutside(false);
            mailSpaceDialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackground(
                    ResourceUtils.getDrawable(activity, DrawableResources.sns_btn_click_bg));
        });
    }

    /**
     * 帐号超过上限
     *
     * @param activity 当前Activity
     */
    public final void showUpperLimitDialog(Activity activity) {
        // Builds a fresh dialog on every call and never adds it to openDialogs, so
        // hasShowingDialog and dismissAllDialogs do not see it. Its only button is the negative
        // one, which is why that button gets the background.
        activity.runOnUiThread(() -> {
            String message = activity.getString(StringIds.petal_mail_account_upper_limit_remind);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, UiUtil.getDialogThemeId(activity));
            builder.setMessage(message);
            builder.setNegativeButton(StringIds.mail_common_known, (di, which) -> {
                Logger3.info(TAG, "click createCommonErrorDialog", true);
                di.dismiss();
            });
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackground(
                    ResourceUtils.getDrawable(activity, DrawableResources.sns_btn_click_bg));
        });
    }
}
