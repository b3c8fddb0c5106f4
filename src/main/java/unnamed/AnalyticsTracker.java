/*
 * Sends app events to an analytics SDK. There is one tracker per collect URL, resolved from a
 * country code and kept in a static concurrent map. Each tracker builds its SDK instance in the
 * constructor. report queues a request onto that tracker's single-thread executor, which stamps a
 * TransId on the parameters and passes them to the SDK. reportPending, or reportAll across every
 * tracker, then asks the SDK to report what it holds. In test mode SDK logging is on, and each
 * report is followed at once by reportPending.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hianalytics.process.HiAnalyticsConfig;
import com.huawei.hianalytics.process.HiAnalyticsInstance;
import com.huawei.hianalytics.process.HiAnalyticsManager;
import com.huawei.hianalytics.util.HiAnalyticTools;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class AnalyticsTracker {
    /**
     * Keyed by collect URL and shared across threads. reportAll is the only code here that
     * iterates it.
     */
    public static ConcurrentHashMap<String, AnalyticsTracker> trackers = new ConcurrentHashMap<>();
    /**
     * One worker per tracker, so that tracker's events are dispatched off the caller's thread in
     * the order they were submitted.
     */
    public final Executor executor = Executors.newSingleThreadExecutor();
    public Context context;
    public String url;
    public String countryCode;
    /**
     * Stays null when the URL is empty, and then trackEvent and reportPending do nothing.
     */
    public HiAnalyticsInstance hiAnalyticsInstance;

    public AnalyticsTracker(String url, String countryCode) {
        LogUtil.log("Tracker", "Tracker creating", true);
        // The context comes from the app-wide holder, not from the caller.
        this.context = AppContextHolder.getInstance().getContext();
        this.url = url;
        this.countryCode = countryCode;
        if (BaseUtil.isTest) {
            HiAnalyticTools.enableLog(context);
        }

        initInstance(context, this.url);
        LogUtil.log("Tracker", "Tracker is created. url:" + this.url + " CountryCode:" + this.countryCode, true);
    }

    // One tracker per collect url.
    public static AnalyticsTracker getTracker(String countryCode) {
        // Country codes that resolve to the same URL share one tracker, and that tracker keeps the
        // country code it was first created with.
        String url = GrsUrlManager.getInstance().getHianalyticsDomainUrl(countryCode);
        if (!trackers.containsKey(url)) {
            trackers.putIfAbsent(url, new AnalyticsTracker(url, countryCode));
        }
        return trackers.get(url);
    }

    public static void dispatchEvent(AnalyticsTracker tracker, int version, String endPoint, LinkedHashMap<String,
            String> params) {
        tracker.trackEvent(version, endPoint, params);
    }

    public static void reportAll(int version) {
        for (Map.Entry<String, AnalyticsTracker> mapEntry : trackers.entrySet()) {
            mapEntry.getValue().reportPending(version);
        }
    }

    public final String getAppId() {
        // Only "cn", in any letter case, gets the bare id. Other codes add an underscore and the
        // lowercased code, so "FR" ends in "_fr".
        if (!"cn".equalsIgnoreCase(countryCode)) {
            return "YOUR_APP_ID_" + countryCode.toLowerCase(Locale.ENGLISH);
        }
        return "YOUR_APP_ID";
    }

    /**
     * 上报本地缓存的所有事件
     */
    public void reportPending(int version) {
        if (hiAnalyticsInstance != null) {
            hiAnalyticsInstance.onReport(version);
        }
    }

    public final void trackEvent(int version, String endPoint, LinkedHashMap<String, String> params) {
        if (hiAnalyticsInstance != null) {
            // This writes TransId into the caller's own map, so the value logged below is the one
            // that was sent.
            ensureTransId(params);
            hiAnalyticsInstance.onEvent(version, endPoint, params);
            LogUtil.log("Tracker", "hianalytics report, type:" + version + " eventId:" + endPoint + " url:" + url + " country:" + countryCode + " transId:" + params.get(
                    "TransId"), true);
        }
    }

    public final void initInstance(Context context, String collectUrl) {
        if (TextUtils.isEmpty(url)) {
            LogUtil.log("Tracker", "mHiAnalyticsUrl is empty.", true);
            return;
        }

        // The operation and maintenance configs both point at the same collect URL.
        HiAnalyticsConfig operConfig = new HiAnalyticsConfig.Builder().setCollectURL(collectUrl).build();
        HiAnalyticsConfig maintConfig = new HiAnalyticsConfig.Builder().setCollectURL(collectUrl).build();
        this.hiAnalyticsInstance = new HiAnalyticsInstance.Builder(context)
            .setOperConf(operConfig)
            .setMaintConf(maintConfig)
            .create(getAppId());
        if (this.hiAnalyticsInstance != null) {
            // The instance and the global manager get the same app id, which is separate from the
            // getAppId value used to create the instance.
            this.hiAnalyticsInstance.setAppid("YOUR_HIANALYTICS_APP_ID");
        }

        HiAnalyticsManager.setAppid("YOUR_HIANALYTICS_APP_ID");
    }

    public final void ensureTransId(Map<String, String> params) {
        // An empty TransId counts as missing and is replaced with a generated numeric id. A
        // non-empty one is kept.
        if (TextUtils.isEmpty(params.get("TransId"))) {
            params.put("TransId", BaseUtil.generateNumericId());
        }
    }

    public void report(ApiRequest reportBuilder) {
        final LinkedHashMap params;
        if (reportBuilder == null) {
            LogUtil.log("Tracker", "report reportBuilder is null.", true);
        } else {
            // The params map is taken on the caller's thread. The request's version and endpoint
            // are read later, on the executor.
            params = reportBuilder.getParams();
            if (context == null) {
                LogUtil.log("Tracker", "report 1 failed context is null.", true);
            } else {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        AnalyticsTracker.dispatchEvent(AnalyticsTracker.this, reportBuilder.getVersion(), reportBuilder.getEndpoint(), params);
                        // In test mode the SDK is asked to report right after each event instead
                        // of waiting for reportAll.
                        if (BaseUtil.isTest) {
                            AnalyticsTracker.this.reportPending(reportBuilder.getVersion());
                        }
                    }
                });
            }
        }
    }
}
