/*
 * Resolves domain names to IP addresses by trying a host cache, an HTTP DNS service and the system
 * resolver, in that order of preference. queryIpsSync serves fresh cache entries directly, serves
 * stale or lazily updated ones while refreshing them on lazyExecutor, and otherwise runs a
 * blocking server query on syncExecutor. Both paths share pendingFutures under lock, so one domain
 * has at most one pending query that both paths reuse. Back-off windows kept in shared preferences
 * block server queries, and the sync path then falls back to the system resolver.
 */
package com.huawei.hms.network.embedded;

import android.text.TextUtils;

import com.huawei.hms.framework.common.ContextHolder;
import com.huawei.hms.framework.common.ExecutorsUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.PLSharedPreferences;
import com.huawei.hms.framework.common.Utils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpDnsClient {
    public static final String DOMAINS_PARAM = "?domains=";

    public static final String LAZY_THREAD_NAME = "HttpDnsClient_lazy";

    public static final String LOG_TAG = "HttpDnsClient";

    public static final String SYNC_THREAD_NAME = "HttpDnsClient_sync";

    /**
     * Fixed size of lazyExecutor, so at most five background refreshes run at once and the rest
     * queue.
     */
    public static final int THREAD_POOL_SIZE = 5;

    public static final String VERSION_PATH = "/v1/";

    public static final int SOURCE_LOCAL = 0;

    public static final int SOURCE_CACHE = 1;

    public static final int SOURCE_SERVER = 2;

    public static final String BATCH_RESOLVE_PATH = "/batch-resolve";

    public String baseUrl;

    public final HostCache hostCache;

    public final HttpDnsHelper httpDnsHelper;

    public ExecutorService lazyExecutor;

    public final Object lock = new Object();

    /**
     * Keyed by domain and shared by the sync and lazy paths, so queryIpsSync may wait on a future
     * that updateLazily created.
     */
    public ConcurrentHashMap<String, Future<DnsResult>> pendingFutures;

    public PLSharedPreferences sharedPreferences;

    public final HttpDnsRequest requestClient;

    public ExecutorService syncExecutor;

    public HttpDnsClient() {
        this.hostCache = new HostCache();
        this.httpDnsHelper = new HttpDnsHelper();
        this.syncExecutor = ExecutorsUtils.newCachedThreadPool(SYNC_THREAD_NAME);
        this.lazyExecutor = ExecutorsUtils.newFixedThreadPool(THREAD_POOL_SIZE, LAZY_THREAD_NAME);
        this.pendingFutures = new ConcurrentHashMap<>();
        // Must be assigned before requestClient, which receives it.
        this.sharedPreferences =
            new PLSharedPreferences(ContextHolder.getAppContext(), "networkkit_httpdns");
        // Gets the base URL computed at construction time.
        this.requestClient = new HttpDnsRequest(getBaseUrl(), sharedPreferences);
    }

    public static HttpDnsRequest getRequestClient(HttpDnsClient client) {
        return client.requestClient;
    }

    public static HostCache getHostCache(HttpDnsClient client) {
        return client.hostCache;
    }

    /**
     * Builds "<url>/v1/<accountId>/batch-resolve?domains=" once and reuses it; if either part is
     * missing it stores an empty string, which fails the isEmpty check, so the next call tries
     * again.
     */
    public String getBaseUrl() {
        if (!TextUtils.isEmpty(this.baseUrl)) {
            return this.baseUrl;
        }
        String httpDnsUrl = this.httpDnsHelper.getHttpDnsUrl();
        String accountId = this.httpDnsHelper.getAccountId();
        if (TextUtils.isEmpty(httpDnsUrl) || TextUtils.isEmpty(accountId)) {
            this.baseUrl = "";
        } else {
            this.baseUrl = httpDnsUrl + VERSION_PATH + accountId + BATCH_RESOLVE_PATH + DOMAINS_PARAM;
        }
        return this.baseUrl;
    }

    /**
     * Without a cache entry this returns a bare DnsResult with no addresses; with an entry, the
     * emergency JSON's "values" become type "A" addresses.
     */
    public DnsResult getEmergencyResult(String domain) {
        CacheEntry cacheEntry = this.hostCache.lookup(domain);
        DnsResult result = new DnsResult();
        if (cacheEntry != null && !cacheEntry.isEmpty()) {
            result.setCreateTime(cacheEntry.getCreateTime());
            result.setSource(8);
            result.setCache(SOURCE_CACHE);
            String emergency = cacheEntry.getEmergency();
            if (!TextUtils.isEmpty(emergency)) {
                try {
                    JSONObject jsonObject = new JSONObject(emergency);
                    int ttlSeconds = jsonObject.getInt("ttl");
                    // Clamps the TTL to at most 604800 seconds and maps negative values to 600, so
                    // a TTL of 700000 becomes 604800000 ms, which still fits in an int.
                    if (ttlSeconds > 604800) {
                        ttlSeconds = 604800;
                    } else if (ttlSeconds < 0) {
                        ttlSeconds = 600;
                    }
                    int ttlMillis = ttlSeconds * 1000;
                    JSONArray valuesArray = jsonObject.getJSONArray("values");
                    List<DnsResult.DnsAddress> addressList = new ArrayList<>();
                    for (int index = 0; index < valuesArray.length(); index++) {
                        addressList.add(new DnsResult.DnsAddress.AddressBuilder().type("A").value(valuesArray.getString(index)).ttl(ttlMillis).build());
                    }
                    // Set only after the whole loop, so a JSONException on any element leaves no
                    // address list rather than a partial one.
                    result.setAddressList(addressList);
                } catch (JSONException e) {
                    Logger.w(LOG_TAG, "JSONException", e.getClass().getSimpleName());
                }
            }
            Logger.v(LOG_TAG, "domain is " + domain + ", getEmergencyResult is " + result);
        }
        return result;
    }

    /**
     * Never returns null; a miss gives an empty CacheEntry, which isIpListEmpty callers treat as
     * no result.
     */
    private CacheEntry getCachedResult(String domain) {
        CacheEntry cacheEntry = this.hostCache.lookup(domain);
        if (cacheEntry == null || cacheEntry.isEmpty()) {
            Logger.v(LOG_TAG, "domain is " + domain + ", result from cache is empty");
            return new CacheEntry();
        }
        cacheEntry.setCache(SOURCE_CACHE);
        return cacheEntry;
    }

    private boolean isRetryAfterActive() {
        return isWithinDelay("RetryAfter");
    }

    // The stored value has the form "<timestamp>-<duration>"; expired entries are removed.
    private boolean isWithinDelay(String key) {
        String spKey = "delay_" + key;
        String spValue = this.sharedPreferences.getString(spKey);
        if (!TextUtils.isEmpty(spValue)) {
            String[] parts = spValue.split("-");
            boolean withinDelay = false;
            // Values that do not split into two parts are neither honoured nor removed. With
            // "1000-500", a time of 1300 is within the delay, and 1600 removes the key.
            if (parts.length == 2) {
                try {
                    long startTime = Long.parseLong(parts[0]);
                    long duration = Long.parseLong(parts[1]);
                    // Math.abs also treats a start time in the future as elapsed time, so a clock
                    // set backwards cannot keep the window open forever.
                    if (Math.abs(Utils.getCurrentTime(false) - startTime) < duration) {
                        withinDelay = true;
                    }
                } catch (NumberFormatException e) {
                    Logger.v(LOG_TAG, "isSpExpire spValue NumberFormatException.");
                }
                if (withinDelay) {
                    return true;
                }
                this.sharedPreferences.remove(spKey);
                return false;
            }
        }
        return false;
    }

    /**
     * On resolver failure this returns an empty DnsResult, still marked SOURCE_LOCAL.
     */
    private DnsResult queryLocal(String domain) {
        DnsResult result = new DnsResult();
        try {
            result = DnsUtils.convertAddress(InetAddress.getAllByName(domain));
        } catch (UnknownHostException | IllegalArgumentException | NullPointerException e) {
            Logger.w(LOG_TAG, "LocalCallable query failed:" + domain, e);
        }
        result.setCache(SOURCE_LOCAL);
        return result;
    }

    private void updateLazily(String domain) {
        if (TextUtils.isEmpty(domain)) {
            Logger.w(LOG_TAG, "queryIpsAsync error, param is null ");
            return;
        }
        Logger.v(LOG_TAG, "lazyUpdate: " + domain);
        boolean inDelay = isWithinDelay(domain);
        boolean retryAfterActive = isRetryAfterActive();
        if (inDelay || retryAfterActive) {
            return;
        }
        synchronized (this.lock) {
            Future<DnsResult> future = this.pendingFutures.get(domain);
            // A finished future is replaced, so each domain has at most one running query at a
            // time.
            if (future == null || future.isDone()) {
                Logger.i(LOG_TAG, "create asyncHttpDNS future");
                Future<DnsResult> submit =
                    this.lazyExecutor.submit(new QueryTask(domain, this.requestClient, this.lazyExecutor, this.hostCache));
                this.pendingFutures.put(domain, submit);
            }
        }
    }

    /**
     * Skips the whole batch while RetryAfter is active, and otherwise drops domains that are in
     * their own delay window; batches are not deduplicated against pendingFutures.
     */
    public void batchQueryAsync(List<String> list, String label) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (!isRetryAfterActive()) {
            List<String> arrayList = new ArrayList<>();
            for (String it : list) {
                if (!isWithinDelay(it)) {
                    arrayList.add(it);
                }
            }
            if (!arrayList.isEmpty()) {
                this.syncExecutor.execute(new BatchQueryTask(this, arrayList, label));
            }
        }
    }

    public HostCache getHttpDnsCache() {
        return this.hostCache;
    }

    public HttpDnsHelper getHttpDnsHelper() {
        return this.httpDnsHelper;
    }

    private DnsResult getOrQueryIps(String domain) {
        DnsResult cachedResult = getCachedResult(domain);
        return DnsUtils.isIpListEmpty(cachedResult) ? queryLocal(domain) : cachedResult;
    }

    public DnsResult queryIpsSync(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return new DnsResult();
        }
        // The HTTP DNS service's own hostname never goes through the service; it is answered from
        // the cache or the system resolver.
        if (domain.equals(this.httpDnsHelper.getHttpDnsHostname())) {
            return getOrQueryIps(domain);
        }
        CacheEntry cachedResult = getCachedResult(domain);
        if (!DnsUtils.isIpListEmpty(cachedResult)) {
            int cacheStatus = cachedResult.getStatus();
            // Status 0 is served as is; status 1 or the lazy flag serves the cached value and
            // starts a background refresh, and any other status falls through to a fresh query.
            if (cacheStatus == 0) {
                return cachedResult;
            }
            if (cachedResult.isLazyUpate() || cacheStatus == 1) {
                updateLazily(domain);
                return cachedResult;
            }
        }
        boolean inDelay = isWithinDelay(domain);
        boolean retryAfterActive = isRetryAfterActive();
        // While a back-off window is active, the system resolver answers instead of the server.
        if (inDelay || retryAfterActive) {
            return queryLocal(domain);
        }
        Future<DnsResult> future;
        synchronized (this.lock) {
            future = this.pendingFutures.get(domain);
            if (future == null || future.isDone()) {
                Logger.i(LOG_TAG, "create httpDNS future");
                future = this.syncExecutor
                    .submit(new QueryTask(domain, this.requestClient, this.syncExecutor, this.hostCache));
                this.pendingFutures.put(domain, future);
            }
        }
        try {
            // Waits at most DnsUtils.getDnstime() milliseconds; a timeout does not cancel the
            // task, but removing the map entry lets the next call submit a new one.
            DnsResult dnsResult = future.get(DnsUtils.getDnstime(), TimeUnit.MILLISECONDS);
            this.pendingFutures.remove(domain);
            return dnsResult;
        } catch (InterruptedException | ExecutionException | TimeoutException | CancellationException e) {
            Logger.w(LOG_TAG, "combinedDns query failed", e);
            this.pendingFutures.remove(domain);
            // Callers must handle null here, unlike the other paths, which return an empty
            // DnsResult.
            return null;
        }
    }
}
