/*
 * Handles a tapped mail notification. It looks up the account named in the intent, shows a toast
 * and stops if the account no longer exists, and otherwise makes that account the current one. The
 * notification type extra then picks what opens: the home or mail detail screen, the third-party
 * server settings, or an OAuth login for Microsoft or Gmail accounts. When server settings are
 * saved successfully, ThirdSettingLoginCallback opens the account settings screen.
 */
package com.huawei.mail.core.broadcast;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.huawei.login.addaccount.OauthLoginActivity;
import com.huawei.login.addaccount.OutlookLoginActivity;
import com.huawei.login.addaccount.ThirdServerSettingActivity;
import com.huawei.mail.core.detail.view.EmailDetailActivity;
import com.huawei.mail.core.home.MailHomeActivity;
import com.huawei.mail.core.setting.thirdsetting.view.ThirdSettingActivity;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.secure.android.common.intent.SafeIntent;

import unnamed.AccountCache;
import unnamed.AccountManager;
import unnamed.ActivityStackManager;
import unnamed.BrowserUtils;
import unnamed.LoginCallback;
import unnamed.LoginResult;
import unnamed.Logger3;
import unnamed.ManagerProvider;
import unnamed.ObjectUtils;
import unnamed.StringIds;
import unnamed.UiUtil;

/**
 * Handles clicks on mail notifications.
 */
public class NotificationClickReceiver extends SafeBroadcastReceiver {
    private static final String TAG = "push-NotificationClickReceiver";

    public AccountManager accountService;

    @Override
    public void onReceiveMsg(final Context context, final Intent intent) {
        Logger3.info(TAG, "onReceiveMsg", true);
        // Fetched before the intent check on each broadcast and kept in a field.
        accountService = ManagerProvider.getPrimaryManager();
        if (ObjectUtils.isEmpty(intent)) {
            Logger3.error(TAG, "intent is null ", true);
            return;
        }

        String accountAddress = intent.getStringExtra("hmail_address");
        AccountCache notificationAccountSp = accountService.getAccountInfoByAddress(accountAddress);
        // No cached account matches the address, so the mail_has_removed string is shown as a
        // toast and nothing opens.
        if (ObjectUtils.isEmpty(notificationAccountSp)) {
            Logger3.error(TAG, "notificationAccountSp is null ", true);
            UiUtil.showToast(context, context.getString(StringIds.mail_has_removed));
            return;
        }

        // Makes the notified account current before any screen is opened for it.
        if (!accountService.isSameWithCurrentAccount(notificationAccountSp.getLocalHashName())) {
            accountService.changeAccount(accountAddress);
        }

        String notificationType = intent.getStringExtra("MAIL_ACTION_NOTIFICATION_KEY");
        if ("com.huawei.petalmail.action.MAIL_HOME_ACTIVITY".equals(notificationType)) {
            Logger3.info(TAG, "startActivity CommonConstants.MAIL_INTENT_ACTION_HOME", true);
            // The received intent is reused as the launch intent for the home or detail screen.
            SafeIntent exchangeIntent = new SafeIntent(intent);

            Class activityCls;
            // If the home screen is already on top, the detail screen opens over it. Otherwise the
            // home screen opens with CLEAR_TOP. setFlags replaces any flags that came with the
            // received intent.
            if (ActivityStackManager.getInstance().getTopActivity() instanceof MailHomeActivity) {
                Logger3.info(TAG, "startActivity EmailDetailActivity", true);
                activityCls = EmailDetailActivity.class;
            } else {
                Logger3.info(TAG, "startActivity MailHomeActivity", true);
                exchangeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activityCls = MailHomeActivity.class;
            }

            exchangeIntent.setClassName(context.getPackageName(), activityCls.getName());
            // A receiver's context is not an activity, so NEW_TASK is required to start an
            // activity from it.
            exchangeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(exchangeIntent);
            } catch (ActivityNotFoundException activityNotFoundException) {
                Logger3.error(TAG, "ActivityNotFoundException error", true);
            } catch (Exception exception) {
                Logger3.error(TAG, "exception:" + exception.getMessage(), true);
            }
        } else if ("com.huawei.petalmail.action.ThirdServerSettingActivity".equals(notificationType)) {
            Logger3.info(TAG, "startActivity ThirdServerSettingActivity", true);
            // The callback carries the context and address so it can open the account settings
            // after a successful save.
            ThirdServerSettingActivity.startSettings(context, accountAddress, "", false,
                    new ThirdSettingLoginCallback(context, accountAddress));
        } else if ("com.huawei.petalmail.action.OauthLoginActivity".equals(notificationType)) {
            Logger3.info(TAG, "startActivity OauthLoginActivity", true);
            // Only the "microsoft" and "gmail" suppliers open a login screen. Any other supplier,
            // or any unknown notification type, does nothing beyond the account switch.
            if (notificationAccountSp.getSupplier().equals("microsoft")) {
                OutlookLoginActivity.startFromContext(context, null, "microsoft", accountAddress);
            } else if (notificationAccountSp.getSupplier().equals("gmail")) {
                // Gmail login needs a browser. Without one, the user sees a toast asking them to
                // install a browser, and nothing opens.
                if (!BrowserUtils.hasBrowser(context)) {
                    Logger3.error(TAG, "there's no browser.", true);
                    UiUtil.showToastByResId(context, StringIds.petal_mail_please_install_browser);
                    return;
                }
                OauthLoginActivity.launch(context, null, "gmail", accountAddress);
            }
        }
    }

    /**
     * Login callback for the server settings flow. A failure is only logged. A success opens
     * ThirdSettingActivity for the stored address in a new task.
     */
    public static class ThirdSettingLoginCallback implements LoginCallback<LoginResult> {
        public Context context;
        public String accountAddress;

        public ThirdSettingLoginCallback(Context context, String accountAddress) {
            this.context = context;
            this.accountAddress = accountAddress;
        }

        @Override
        public void onFailed(int error, LoginResult failedResp) {
            Logger3.error(TAG, "LoginCallback : onFailed", true);
        }

        @Override
        public void onSuccess(LoginResult result2) {
            try {
                SafeIntent exchangeintent = new SafeIntent(new Intent());
                exchangeintent.setClassName(context.getPackageName(), ThirdSettingActivity.class.getName());
                exchangeintent.putExtra("AccountAddress", accountAddress);
                // NEW_TASK is needed because the stored context came from a broadcast receiver,
                // not from an activity.
                exchangeintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(exchangeintent);
                Logger3.info(TAG, "LoginCallback : onSuccess", true);
            } catch (ActivityNotFoundException activityNotFoundException) {
                Logger3.error(TAG, "ActivityNotFoundException error", true);
            } catch (Exception exception) {
                Logger3.error(TAG, "exception:" + exception.getMessage(), true);
            }
        }
    }
}
