/*
 * Stand-in for the vendor account kit's sign-in parameters (not served on any registry): the
 * scopes a sign-in asks for.
 */
package com.huawei.hms.support.account.request;

import java.util.Collections;
import java.util.Set;

public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM =
            new AccountAuthParams(Collections.singleton("openid"));

    private final Set<String> scopes;

    public AccountAuthParams(Set<String> scopes) {
        this.scopes = scopes;
    }

    public Set<String> getScopes() {
        return scopes;
    }
}
