/*
 * Stand-in for the vendor account kit's permission scope (not served on any registry): one scope
 * URI.
 */
package com.huawei.hms.support.api.entity.auth;

public class Scope {
    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }

    public String getScopeUri() {
        return scopeUri;
    }

    @Override
    public String toString() {
        return scopeUri;
    }
}
