/*
 * Completes a successful login on the activity. PetalMailLoginActivity.loginCallbackOnSuccess
 * posts this task with a delay, and run hands it to the UI thread through FinishRunnable.
 * finishLogin then clears the dialogs, records the account, reports to the static callback and
 * closes the activity.
 */
package com.huawei.login.welcome;

import android.text.TextUtils;

import unnamed.AccountManager;
import unnamed.AnimRes;
import unnamed.LoginResult;
import unnamed.ObjectUtils;

public class LoginSuccessTask implements Runnable {
    public final PetalMailLoginActivity activity;

    public final String accountName;

    public final int resultCode;

    public LoginSuccessTask(PetalMailLoginActivity activity, String accountName, int resultCode) {
        this.activity = activity;
        this.accountName = accountName;
        this.resultCode = resultCode;
    }

    public static void invokeFinish(LoginSuccessTask task) {
        task.finishLogin();
    }

    public final void finishLogin() {
        activity.cleanUpAllDialogs();
        // An empty or null name leaves the current address unchanged, yet the result is still
        // built and reported with that name.
        if (!TextUtils.isEmpty(this.accountName)) {
            AccountManager.getInstance().setCurrentAddress(this.accountName);
        }

        LoginResult result = new LoginResult();
        result.setAddress(this.accountName);
        result.setCode(this.resultCode);
        // The callback is a static field that may be unset, so success is reported only when it is
        // present; the activity closes either way.
        if (!ObjectUtils.isNull(PetalMailLoginActivity.loginCallback)) {
            PetalMailLoginActivity.getTypedLoginCallback().onSuccess(result);
        }

        activity.overridePendingTransition(0, AnimRes.anim_rtl_exit);
        activity.dismissLoadingDialog();
        // -1 is Activity.RESULT_OK, which the launching screen receives.
        activity.setResult(-1);
        activity.finish();
    }

    @Override
    public void run() {
        activity.runOnUiThread(new FinishRunnable(this));
    }
}
