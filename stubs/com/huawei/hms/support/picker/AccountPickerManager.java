/*
 * Stand-in for the vendor account picker (not served on any registry): it hands out the picker's
 * service for the given parameters, and reads the picker screen's result: the extras
 * "authorizationCode" and "accountAttr" on success, else "statusCode" (cancelled when absent).
 */
package com.huawei.hms.support.picker;

import android.content.Context;
import android.content.Intent;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.picker.request.AccountPickerParams;
import com.huawei.hms.support.picker.result.AuthAccountPicker;
import com.huawei.hms.support.picker.service.AccountPickerService;

import unnamed.SignInTask;

public class AccountPickerManager {
    private static final int STATUS_CANCELLED = 2012;

    public static AccountPickerService getService(Context context, AccountPickerParams params, int pickerType) {
        return new AccountPickerService(context, params, pickerType);
    }

    public static SignInTask<AuthAccountPicker> parseAuthResultFromIntent(Intent data) {
        SignInTask<AuthAccountPicker> task = new SignInTask<>();
        String code = data == null ? null : data.getStringExtra("authorizationCode");
        if (code != null && !code.isEmpty()) {
            task.setResult(new AuthAccountPicker(code, data.getIntExtra("accountAttr", 0)));
        } else {
            int status = data == null ? STATUS_CANCELLED : data.getIntExtra("statusCode", STATUS_CANCELLED);
            task.setException(new ApiException(status, "picker returned no authorization code"));
        }
        return task;
    }
}
