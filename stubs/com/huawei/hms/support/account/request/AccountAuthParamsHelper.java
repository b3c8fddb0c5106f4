/*
 * Stand-in for the vendor account kit's parameter builder (not served on any registry).
 */
package com.huawei.hms.support.account.request;

import java.util.HashSet;
import java.util.Set;

public class AccountAuthParamsHelper {
    private final Set<String> scopes;

    public AccountAuthParamsHelper(AccountAuthParams params) {
        scopes = new HashSet<>(params.getScopes());
    }

    public AccountAuthParams createParams() {
        return new AccountAuthParams(scopes);
    }
}
