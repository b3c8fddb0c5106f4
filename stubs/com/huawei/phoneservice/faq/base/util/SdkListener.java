/*
 * Stand-in for the vendor's FAQ SDK (not served on any registry): how the SDK reports its start
 * and its errors to the app.
 */
package com.huawei.phoneservice.faq.base.util;

public interface SdkListener {
    boolean haveSdkErr(String key);

    void onSdkErr(String key, String value);

    void onSdkInit(int type, int code, String message);
}
