/*
 * Sends the report data held by a DNKeeperCallable to analytics as a "dns_request" event, first
 * logging it as JSON at verbose level.
 */
package com.huawei.hms.framework.network.restclient.dnkeeper;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;

import org.json.JSONObject;

/**
 * aiops report runnable
 */

public class AiopsReportRunnable implements Runnable {

    public final DNKeeperCallable callable;

    public AiopsReportRunnable(DNKeeperCallable callable) {
        this.callable = callable;
    }

    @Override
    public void run() {
        // The report data is fetched separately for the log and for the event, so each reflects
        // what the callable holds at that call.
        Logger.v("DNKeeperCallable", "dnkeeper report data to aiops is: %s",
                new JSONObject(DNKeeperCallable.getReportData(callable).get()));
        HianalyticsHelper.getInstance().onEvent(DNKeeperCallable.getReportData(callable).get(), "dns_request");
    }
}
