/*
 * Stand-in for the vendor's FAQ SDK (not served on any registry): its logger, on Android's log.
 */
package com.huawei.phoneservice.faq.base.util;

import android.util.Log;

public final class FaqLogger {
    private FaqLogger() {
    }

    public static void e(String tag, String msg) {
        Log.e("FaqSdk-" + tag, String.valueOf(msg));
    }
}
