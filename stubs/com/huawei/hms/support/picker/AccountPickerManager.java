/*
 * Stand-in for the vendor account picker (not served on any registry): it hands out the picker's
 * service for the given parameters.
 */
package com.huawei.hms.support.picker;

import android.content.Context;

import com.huawei.hms.support.picker.request.AccountPickerParams;
import com.huawei.hms.support.picker.service.AccountPickerService;

public class AccountPickerManager {
    public static AccountPickerService getService(Context context, AccountPickerParams params, int pickerType) {
        return new AccountPickerService(context, params, pickerType);
    }
}
