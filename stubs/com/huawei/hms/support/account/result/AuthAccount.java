/*
 * Stand-in for the vendor account kit's signed-in account (not served on any registry).
 */
package com.huawei.hms.support.account.result;

public class AuthAccount {
    private final String displayName;

    private final String avatarUri;

    public AuthAccount(String displayName, String avatarUri) {
        this.displayName = displayName;
        this.avatarUri = avatarUri;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAvatarUriString() {
        return avatarUri;
    }
}
