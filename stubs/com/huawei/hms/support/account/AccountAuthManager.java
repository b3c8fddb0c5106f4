/*
 * Stand-in for the vendor account kit (a sign-in service, not served on any registry): this host
 * has no vendor account signed in, so the silent sign-in answers that there is none.
 */
package com.huawei.hms.support.account;

import android.content.Context;

import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.service.AccountAuthService;

public class AccountAuthManager {
    public static AccountAuthService getService(Context context, AccountAuthParams params) {
        return new AccountAuthService(context, params);
    }
}
