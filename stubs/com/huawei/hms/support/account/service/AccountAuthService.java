/*
 * Stand-in for the vendor account kit's sign-in service (not served on any registry): the device
 * has no vendor account, so a silent sign-in fails.
 */
package com.huawei.hms.support.account.service;

import android.content.Context;

import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;

import unnamed.SignInTask;

public class AccountAuthService {
    private final Context context;

    private final AccountAuthParams params;

    public AccountAuthService(Context context, AccountAuthParams params) {
        this.context = context;
        this.params = params;
    }

    public SignInTask<AuthAccount> silentSignIn() {
        SignInTask<AuthAccount> task = new SignInTask<>();
        task.setException(new IllegalStateException("no account signed in on this device"));
        return task;
    }
}
