/*
 * Stand-in for the vendor's FAQ SDK entry (not served on any registry): it keeps the application
 * it is started with; the help pages themselves are the SDK's and are not part of this stand-in.
 */
package com.huawei.phoneservice.faq.utils;

import android.app.Application;

public class SdkFaqManager {
    private static final SdkFaqManager SDK = new SdkFaqManager();

    private Application application;

    public static SdkFaqManager getSdk() {
        return SDK;
    }

    public void init(Application app) {
        this.application = app;
    }
}
