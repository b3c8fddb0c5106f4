/*
 * Stand-in for the vendor account picker's parameter builder (not served on any registry).
 */
package com.huawei.hms.support.picker.request;

import android.os.Bundle;

import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.ArrayList;
import java.util.List;

public class AccountPickerParamsHelper {
    private final Bundle values;

    public AccountPickerParamsHelper(AccountPickerParams params) {
        this.values = params.getValues();
    }

    public AccountPickerParamsHelper setRedirecturl(String redirectUrl) {
        values.putString("redirectUrl", redirectUrl);
        return this;
    }

    public AccountPickerParamsHelper setAuthorizationCode() {
        values.putBoolean("authorizationCode", true);
        return this;
    }

    public AccountPickerParamsHelper setProfile() {
        values.putBoolean("profile", true);
        return this;
    }

    public AccountPickerParamsHelper setMobileNumber() {
        values.putBoolean("mobileNumber", true);
        return this;
    }

    public AccountPickerParamsHelper setScopeList(List<Scope> scopes) {
        ArrayList<String> uris = new ArrayList<>();
        for (Scope scope : scopes) {
            uris.add(scope.getScopeUri());
        }
        values.putStringArrayList("scopes", uris);
        return this;
    }

    public AccountPickerParamsHelper setDeviceInfo(Object deviceInfo) {
        values.putString("deviceInfo", String.valueOf(deviceInfo));
        return this;
    }

    public AccountPickerParamsHelper setLoginUrl(String loginUrl) {
        values.putString("loginUrl", loginUrl);
        return this;
    }

    public AccountPickerParams createParams() {
        return new AccountPickerParams(values);
    }
}
