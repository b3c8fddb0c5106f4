/*
 * Stand-in for the vendor's FAQ SDK (not served on any registry): the settings the app starts the
 * SDK with, key by key.
 */
package com.huawei.phoneservice.faq.base.entity;

import java.util.HashMap;
import java.util.Map;

public class Builder {
    private final Map<String, String> values = new HashMap<>();

    public Builder set(String key, String value) {
        values.put(key, value);
        return this;
    }

    public String get(String key) {
        return values.get(key);
    }
}
