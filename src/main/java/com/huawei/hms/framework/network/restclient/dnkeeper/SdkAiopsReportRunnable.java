/*
 * Sends the report data held by a DNKeeperCallable to analytics as a "dns_request" event, logging
 * it as JSON first. Its log text says "dnkeepersdk" but the event name matches the non-SDK report.
 */
package com.huawei.hms.framework.network.restclient.dnkeeper;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;

import org.json.JSONObject;

/**
 * SDK aiops report runnable
 */

public class SdkAiopsReportRunnable implements Runnable {

    public final DNKeeperCallable callable;

    public SdkAiopsReportRunnable(DNKeeperCallable callable) {
        this.callable = callable;
    }

    @Override
    public void run() {
        // The report data is fetched separately for this log and for the event below, so each
        // shows its value at that call.
        Logger.v("DNKeeperCallable", "dnkeepersdk report data to aiops is: %s",
                new JSONObject(DNKeeperCallable.getReportData(callable).get()));
        HianalyticsHelper.getInstance().onEvent(DNKeeperCallable.getReportData(callable).get(), "dns_request");
    }
}
