/*
 * Stand-in for the vendor's FAQ SDK (not served on any registry): the answer of one SDK service
 * call, a response of the given type or a throwable.
 */
package com.huawei.phoneservice.faq.base.network;

import android.app.Activity;

public abstract class FaqCallback<T> {
    private final Class<T> responseType;

    private final Activity activity;

    public FaqCallback(Class<T> responseType, Activity activity) {
        this.responseType = responseType;
        this.activity = activity;
    }

    public abstract void onResult(Throwable throwable, T response);
}
