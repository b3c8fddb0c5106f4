/*
 * Stand-in for the vendor ID's web sign-in parameter builder (an SDK type, not served on any
 * registry): the values end up as extras of the web picker's intent.
 */
package unnamed;

import android.os.Bundle;

public final class AuthParamsBuilder {
    private final Bundle values = new Bundle();

    public AuthParamsBuilder setPickerType(int pickerType) {
        values.putInt("pickerType", pickerType);
        return this;
    }

    public AuthParamsBuilder setLoginUrl(String loginUrl) {
        values.putString("loginUrl", loginUrl);
        return this;
    }

    public AuthParamsBuilder setRedirectUrl(String redirectUrl) {
        values.putString("redirectUrl", redirectUrl);
        return this;
    }

    public AuthParamsBuilder setScopes(String[] scopes) {
        values.putStringArray("scopes", scopes);
        return this;
    }

    public AuthParamsBuilder setAccountHint(String accountHint) {
        values.putString("accountHint", accountHint);
        return this;
    }

    public AuthParamsBuilder setDeviceInfo(AccountCenterParams deviceInfo) {
        values.putString("deviceId", deviceInfo.getUid());
        return this;
    }

    public Bundle build() {
        return new Bundle(values);
    }
}
