/*
 * Stand-in for the vendor's FAQ SDK entry (not served on any registry): it keeps the application,
 * the settings and the listener it is started with; its help pages are the SDK's and not part of
 * this stand-in, which opens a plain category screen (FaqCategoryActivity) in their place.
 */
package com.huawei.phoneservice.faq.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.phoneservice.faq.base.entity.Builder;
import com.huawei.phoneservice.faq.base.util.SdkListener;
import com.huawei.phoneservice.faq.ui.FaqCategoryActivity;

public class SdkFaqManager {
    private static final SdkFaqManager SDK = new SdkFaqManager();

    private Application application;

    private Builder settings = new Builder();

    private SdkListener listener;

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
        this.settings = builder;
        this.listener = listener;
        if (listener == null) {
            return;
        }
        boolean isComplete = !TextUtils.isEmpty(builder.get("logServerSecretKey"))
                && !TextUtils.isEmpty(builder.get("country")) && !TextUtils.isEmpty(builder.get("language"));
        listener.onSdkInit(0, isComplete ? 0 : 6, isComplete ? "init success" : "init params missing");
    }

    /**
     * One setting the SDK was started with, or null.
     */
    public String getSdk(String key) {
        return settings.get(key);
    }

    /**
     * The app's listener of the last start, or null (a silent start has none).
     */
    public SdkListener getListener() {
        return listener;
    }

    public static SdkFaqManager getManager() {
        return SDK;
    }

    public void goToFaqCateActivity(Activity activity) {
        activity.startActivity(new Intent(activity, FaqCategoryActivity.class));
    }
}
