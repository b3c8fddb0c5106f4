/*
 * Stand-in for the vendor account picker's service (not served on any registry): signIn gives the
 * intent that opens the picker screen, carrying the request parameters.
 */
package com.huawei.hms.support.picker.service;

import android.content.Context;
import android.content.Intent;

import com.huawei.hms.support.picker.request.AccountPickerParams;

public class AccountPickerService {
    public static final String ACTION_SIGN_IN = "com.huawei.hms.account.picker.SIGN_IN";

    private final Context context;

    private final AccountPickerParams params;

    private final int pickerType;

    public AccountPickerService(Context context, AccountPickerParams params, int pickerType) {
        this.context = context;
        this.params = params;
        this.pickerType = pickerType;
    }

    public Intent signIn() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.setPackage(context.getPackageName());
        intent.putExtras(params.getValues());
        intent.putExtra("pickerType", pickerType);
        return intent;
    }
}
