/*
 * Stand-in for the vendor's FAQ SDK (not served on any registry): its interface object, which here
 * only keeps whether the SDK may log in release builds.
 */
package com.huawei.phoneservice.faq.base.util;

public class FaqSdk {
    private static final FaqSdk I_SDK = new FaqSdk();

    private boolean releaseLog;

    public static FaqSdk getISdk() {
        return I_SDK;
    }

    public void showReleaseLog(boolean show) {
        this.releaseLog = show;
    }
}
