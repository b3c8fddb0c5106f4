/*
 * Stand-in for the vendor UCS credential SDK's client (not served on any registry). The SDK binds
 * a user id to the device with the credential the server issued; here a binding is the user id and
 * its credential, kept in the app's private preferences (one store per UCS environment URL), so it
 * outlives the process like the SDK's; getCredential gives a bound user's credential ("" if none).
 */
package com.huawei.wisesecurity.ucs.sms;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.wisesecurity.ucs.common.exception.UcsException;

public class SmsClient {
    private final SharedPreferences bindings;

    public SmsClient(Context context, String environmentUrl) {
        this.bindings = context.getSharedPreferences("ucs_bindings_" + Integer.toHexString(
                String.valueOf(environmentUrl).hashCode()), Context.MODE_PRIVATE);
    }

    public void bindUser(String credential, String userId) throws UcsException {
        if (TextUtils.isEmpty(credential) || TextUtils.isEmpty(userId)) {
            throw new UcsException(1001L, "credential and user id are required");
        }
        bindings.edit().putString(userId, credential).commit();
    }

    public String getCredential(String userId) {
        return bindings.getString(userId, "");
    }

    public boolean isUserBound(String userId) {
        return !TextUtils.isEmpty(userId) && bindings.contains(userId);
    }

    public void unbindUser(String userId) {
        bindings.edit().remove(userId).commit();
    }

    public void unbindAll() {
        bindings.edit().clear().commit();
    }
}
