/*
 * Stand-in for the vendor analytics SDK's global settings (not served on any registry): it keeps the
 * app id that the app sets (each HiAnalyticsInstance logs its events under its own).
 */
package com.huawei.hianalytics.process;

public final class HiAnalyticsManager {
    private static volatile String appId;

    private HiAnalyticsManager() {
    }

    public static void setAppid(String id) {
        appId = id;
    }
}
