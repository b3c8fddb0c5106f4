/*
 * Stand-in for the vendor analytics SDK's debugging switch (not served on any registry).
 */
package com.huawei.hianalytics.util;

import android.content.Context;
import android.util.Log;

public final class HiAnalyticTools {
    private HiAnalyticTools() {
    }

    public static void enableLog(Context context) {
        Log.i("HiAnalytics", "analytics logging on for " + context.getPackageName());
    }
}
