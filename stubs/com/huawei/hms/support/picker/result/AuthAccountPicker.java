/*
 * Stand-in for the vendor account picker's result (not served on any registry): the authorization
 * code the picker got for the chosen account, and the account's kind.
 */
package com.huawei.hms.support.picker.result;

public class AuthAccountPicker {
    private final String authorizationCode;

    private final int accountAttr;

    public AuthAccountPicker(String authorizationCode, int accountAttr) {
        this.authorizationCode = authorizationCode;
        this.accountAttr = accountAttr;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public int getAccountAttr() {
        return accountAttr;
    }
}
