/*
 * Stand-in for the vendor account picker's request parameters (not served on any registry): the
 * values the app sets, kept as intent extras for the picker.
 */
package com.huawei.hms.support.picker.request;

import android.os.Bundle;

public class AccountPickerParams {
    public static final AccountPickerParams DEFAULT_AUTH_REQUEST_PARAM = new AccountPickerParams(new Bundle());

    private final Bundle values;

    AccountPickerParams(Bundle values) {
        this.values = values;
    }

    public Bundle getValues() {
        return new Bundle(values);
    }
}
