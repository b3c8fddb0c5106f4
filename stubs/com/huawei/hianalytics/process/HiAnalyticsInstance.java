/*
 * Stand-in for the vendor analytics SDK's reporting instance (not served on any registry). With no
 * analytics collector here, onEvent keeps each event (type, id, parameters) and onReport hands the
 * kept events of one type on by writing them to the log.
 */
package com.huawei.hianalytics.process;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class HiAnalyticsInstance {
    private static final String TAG = "HiAnalytics";

    private final HiAnalyticsConfig operConfig;

    private final HiAnalyticsConfig maintConfig;

    private final String tag;

    private final List<Object[]> pending = new ArrayList<>();

    private String appId;

    private HiAnalyticsInstance(HiAnalyticsConfig operConfig, HiAnalyticsConfig maintConfig, String tag) {
        this.operConfig = operConfig;
        this.maintConfig = maintConfig;
        this.tag = tag;
    }

    public void setAppid(String appId) {
        this.appId = appId;
    }

    public synchronized void onEvent(int type, String eventId, LinkedHashMap<String, String> params) {
        pending.add(new Object[] {type, eventId, new LinkedHashMap<>(params)});
    }

    /**
     * Type 0 events go to the operation collector, others to the maintenance collector.
     */
    public synchronized void onReport(int type) {
        HiAnalyticsConfig config = type == 0 ? operConfig : maintConfig;
        List<Object[]> sent = new ArrayList<>();
        for (Object[] event : pending) {
            if ((Integer) event[0] == type) {
                sent.add(event);
                Log.i(TAG, tag + "/" + appId + " -> " + (config == null ? "" : config.getCollectUrl())
                        + ": " + event[1] + " " + event[2]);
            }
        }
        pending.removeAll(sent);
    }

    public static final class Builder {
        private HiAnalyticsConfig operConfig;

        private HiAnalyticsConfig maintConfig;

        public Builder(Context context) {
        }

        public Builder setOperConf(HiAnalyticsConfig config) {
            this.operConfig = config;
            return this;
        }

        public Builder setMaintConf(HiAnalyticsConfig config) {
            this.maintConfig = config;
            return this;
        }

        public HiAnalyticsInstance create(String tag) {
            return new HiAnalyticsInstance(operConfig, maintConfig, tag);
        }
    }
}
