/*
 * Stand-in for the vendor ML kit (machine translation and language detection), which no registry
 * serves. It does not translate: see MLRemoteTranslator. This class keeps the API key the app sets.
 */
package com.huawei.hms.mlsdk.common;

public final class MLApplication {
    private static final MLApplication INSTANCE = new MLApplication();

    private volatile String apiKey;

    private MLApplication() {
    }

    public static MLApplication getInstance() {
        return INSTANCE;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getApiKey() {
        return apiKey;
    }
}
