/*
 * Stand-in for the vendor analytics SDK's global settings (not served on any registry): the app id
 * events are reported under.
 */
package com.huawei.hianalytics.process;

public final class HiAnalyticsManager {
    private static volatile String appId;

    private HiAnalyticsManager() {
    }

    public static void setAppid(String id) {
        appId = id;
    }

    public static String getAppid() {
        return appId;
    }
}
