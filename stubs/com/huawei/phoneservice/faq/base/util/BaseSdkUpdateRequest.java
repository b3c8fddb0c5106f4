/*
 * Stand-in for the vendor's FAQ SDK (not served on any registry): a request that waits for a
 * renewed SDK setting (registered with FaqSdk) and is then sent again.
 */
package com.huawei.phoneservice.faq.base.util;

public abstract class BaseSdkUpdateRequest<T> {
    private final T request;

    public BaseSdkUpdateRequest(T request) {
        this.request = request;
    }

    public abstract void onCallback(String sdkInfoKey, String errCodeKey, String errMsgKey, T updateRequest);
}
