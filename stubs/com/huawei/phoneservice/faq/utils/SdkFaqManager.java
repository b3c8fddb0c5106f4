/*
 * Stand-in for the vendor's FAQ SDK entry (not served on any registry): it keeps the application
 * it is started with; the help pages themselves are the SDK's and are not part of this stand-in.
 */
package com.huawei.phoneservice.faq.utils;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.huawei.phoneservice.faq.base.entity.Builder;
import com.huawei.phoneservice.faq.base.util.SdkListener;

public class SdkFaqManager {
    private static final SdkFaqManager SDK = new SdkFaqManager();

    private Application application;

    public static SdkFaqManager getSdk() {
        return SDK;
    }

    public void init(Application app) {
        this.application = app;
    }

    /**
     * The SDK starts (code 0) once it has the keys it can't work without: the log server's key
     * and the country and language of the help pages; else it reports code 6 (settings missing).
     */
    public void init(Application app, Builder builder, SdkListener listener) {
        this.application = app;
        if (listener == null) {
            return;
        }
        boolean isComplete = !TextUtils.isEmpty(builder.get("logServerSecretKey"))
                && !TextUtils.isEmpty(builder.get("country")) && !TextUtils.isEmpty(builder.get("language"));
        listener.onSdkInit(0, isComplete ? 0 : 6, isComplete ? "init success" : "init params missing");
    }

    public static SdkFaqManager getManager() {
        return SDK;
    }

    /**
     * The help pages are the SDK's own and not part of this stand-in: nothing is opened.
     */
    public void goToFaqCateActivity(Activity activity) {
    }
}
