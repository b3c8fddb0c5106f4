/*
 * Holds the shared CAG state for the HTTP client's plugin system as one lazily created instance.
 * init starts an asynchronous config fetch through ConfManager, and the callback parses the
 * downloaded JSON into two maps: origin host to CAG host, and CAG host to preconnection count. It
 * then opens preconnections and restores error records from SharedPreferences. CAGInterceptor
 * reads these maps per request through getCagByHost and getCagErrorMap. downgrade and
 * preConnection add or remove error records, both in memory and persisted as "host#time#status"
 * strings under the CAG host key.
 */
package com.huawei.hms.framework.network.restclient.cag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.common.CreateFileUtil;
import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;
import com.huawei.hms.framework.network.restclient.conf.ConfCallBack;
import com.huawei.hms.framework.network.restclient.conf.ConfManager;
import com.huawei.hms.framework.network.restclient.conf.ConfParams;
import com.huawei.hms.framework.network.restclient.conf.MatcherParams;
import com.huawei.hms.framework.network.restclient.hwhttp.Callback;
import com.huawei.hms.framework.network.restclient.hwhttp.HttpClientGlobalInstance;
import com.huawei.hms.framework.network.restclient.hwhttp.Response;
import com.huawei.hms.framework.network.restclient.hwhttp.Submit;
import com.huawei.hms.framework.network.restclient.hwhttp.plugin.BasePlugin;
import com.huawei.hms.framework.network.restclient.hwhttp.plugin.PluginInterceptor;
import com.huawei.hms.framework.network.util.ContextUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CAGManager,manager of CAG class.
 *
 */
public class CAGManager implements BasePlugin {
    public static final String TAG = "CAGManager";

    /**
     * Upper bound on preconnections per CAG host; createConnection clamps larger configured counts
     * to this value.
     */
    public static final int MAX_CONNECTIONSIZE = 5;

    /**
     * A persisted error record must split on "#" into exactly this many parts (host, error time,
     * status), or mapStrToErrorinfo ignores it.
     */
    public static final int CAG_ERROR_INFO_SIZE = 3;

    public static final String SPLIT_FLAG = "#";

    public static final String FILE_PREFIX = "cag_";

    public CAGInterceptor cagInterceptor;

    public static volatile CAGManager instance;

    // Origin host to CAG host.
    public ConcurrentHashMap<String, String> cagConfigMap = new ConcurrentHashMap<>(8);

    // CAG host to preconnection count.
    public ConcurrentHashMap<String, Integer> cagConnectionMap = new ConcurrentHashMap<>(8);

    /**
     * CAG host to its latest error record; while an entry is younger than timeout, CAGInterceptor
     * sends matching requests direct.
     */
    public ConcurrentHashMap<String, CagInfo> cagErrorMap = new ConcurrentHashMap<>(8);

    // CAG error identification expiring time beyond 30 minute,and recover normal.
    public long timeout = 30 * 60 * 1000;

    // CAG error identification timeout,send a health probe.probe time beyond 10 minute and send probe request.
    public long probeTime = 10 * 60 * 1000;

    /**
     * Used when a host has no valid count (null or negative), both in createConnection and in
     * getConnectionCount.
     */
    public int defaultConnectionCount = 2;

    /**
     * Holds the gray domain from the last init call; a different non-empty value forces a fresh
     * initialisation.
     */
    public String preConfDomain;

    public boolean enablepreConnection = true;

    @SuppressLint("StaticFieldLeak")
    public ConfManager confManager = ConfManager.getInstance();

    public boolean isInited = false;

    /**
     * Set while readAndLoadConf runs, so an overlapping config load returns without reading.
     */
    public boolean isLoading = false;

    public ConfParams confParams;

    /**
     * Opens preconnections for each configured CAG host, unless preconnection is disabled, and
     * always reloads persisted error records for those hosts. It takes the count map as a
     * parameter, so it works on the map passed in by the config callback.
     */
    private void createConnection(Context context, Map<String, Integer> cagConnectionMap) {
        if (cagConnectionMap != null && cagConnectionMap.size() != 0) {
            if (isEnablepreConnection()) {
                for (Map.Entry<String, Integer> hostEntry : cagConnectionMap.entrySet()) {
                    int connectionSize;
                    if (hostEntry.getValue() == null || hostEntry.getValue() < 0) {
                        connectionSize = defaultConnectionCount;
                    } else {
                        connectionSize = hostEntry.getValue();
                    }

                    // For example, a configured count of 7 becomes 5, and -1 becomes
                    // defaultConnectionCount (2 unless changed).
                    connectionSize = connectionSize > MAX_CONNECTIONSIZE ? MAX_CONNECTIONSIZE : connectionSize;
                    Logger.v(TAG, hostEntry.getKey() + " connectionSize : %s", connectionSize);
                    preConnection(context, hostEntry.getKey(), connectionSize);
                }
            }
            // This runs even when preconnection is disabled, so error records saved before a
            // restart still force direct mode after it.
            for (String cagHost : cagConnectionMap.keySet()) {
                CagInfo cagInfo = mapStrToErrorinfo(context, cagHost);
                if (cagInfo != null) {
                    this.cagErrorMap.put(cagHost, cagInfo);
                    Logger.v(TAG, " cagErrorMap put cagHost: " + cagHost);
                }
            }
        } else {
            Logger.v(TAG, "cagConnectionMap is null.");
        }
    }

    /**
     * Get the unique instance of CAGManager.
     *
     * @return CAGManager instance.
     */
    public static CAGManager getInstance() {
        // Double-checked locking on the volatile field, so concurrent first callers create only
        // one instance.
        if (instance == null) {
            synchronized (CAGManager.class) {
                if (instance == null) {
                    instance = new CAGManager();
                }
            }
        }
        return instance;
    }

    private boolean isEnablepreConnection() {
        return enablepreConnection;
    }

    private void loadConfigToCache(String result) {
        try {
            Logger.v(TAG, "conf:" + result);
            JSONObject jsonObject = new JSONObject(result);
            // The expected layout is networkkit.networkkit_cag.services; any missing level throws
            // JSONException, which is logged, and the current maps are kept.
            JSONObject networkkit = jsonObject.getJSONObject("networkkit");
            JSONObject networkkitCag = networkkit.getJSONObject("networkkit_cag");
            JSONObject services = networkkitCag.getJSONObject("services");
            configJsonToCagMap(services);

        } catch (JSONException e) {
            Logger.w(TAG, "parse JSON occur error.", e);
        }

    }

    /**
     * Each services entry maps an origin host to "cagHost" or "cagHost,preConnection=N". Broken
     * entries are skipped one by one, and both maps are built fresh and then swapped in, so hosts
     * missing from the new config disappear.
     */
    private void configJsonToCagMap(JSONObject services) throws JSONException {
        Iterator<String> keys = services.keys();
        ConcurrentHashMap<String, String> newCagMap = new ConcurrentHashMap<>(8);
        ConcurrentHashMap<String, Integer> newCagConnection = new ConcurrentHashMap<>(8);
        while (keys.hasNext()) {
            String key = keys.next();
            String value = services.getString(key);
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                Logger.e(TAG, "config file has been broken.");
                continue;
            }
            // Only the first two comma-separated parts are read; anything after a second comma is
            // ignored.
            String[] hostAndConnection = value.split(",");
            String cagHost = hostAndConnection[0].trim();
            if (TextUtils.isEmpty(cagHost)) {
                Logger.e(TAG, "config file has been broken .");
                continue;
            }

            // -1 marks "no count given"; createConnection and getConnectionCount replace it with
            // defaultConnectionCount.
            int connectionSize = -1;
            // Configuration file includes maximum number of connections.
            if (hostAndConnection.length > 1) {
                String setting = hostAndConnection[1].toLowerCase(Locale.ENGLISH);
                Logger.v(TAG, "config info: " + setting);
                if (!setting.contains("preconnection")) {

                    Logger.e(TAG, "config file has been broken");
                    continue;
                }
                try {
                    // The value is lower-cased, and the text after the first "=" is parsed as an
                    // int. For example "preConnection= 3" gives 3, while "preconnection=x" throws
                    // NumberFormatException and the entry is skipped. A negative number is stored
                    // as -1.
                    String countText = StringUtils.substring(setting, setting.indexOf("=") + 1).trim();
                    connectionSize = Integer.parseInt(countText);
                    connectionSize = connectionSize < 0 ? (-1) : connectionSize;
                    if (connectionSize < 0) {
                        Logger.w(TAG, "The count of preconnection should not be negative number");
                    }

                } catch (IndexOutOfBoundsException | NumberFormatException e) {
                    Logger.e(TAG, "config file has been broken and analysis preconnection error.");
                    continue;
                }
            }

            // It's no need to check whether it is repeated.
            newCagMap.put(key, cagHost);
            // Several origin hosts can share one CAG host. Their counts are summed, but never
            // below the earlier count: 2 then 3 gives 5, 2 then -1 gives max(1, 2) = 2, and -1
            // then 4 gives 4.
            Integer count = newCagConnection.get(cagHost);
            if (count == null || count == -1) {
                newCagConnection.put(cagHost, connectionSize);
            } else {
                // If the config info has been repeated.
                connectionSize = connectionSize + count;
                connectionSize = Math.max(connectionSize, count);
                newCagConnection.put(cagHost, connectionSize);
            }
        }
        // Whole-map replacement, so callers holding the old map reference keep seeing the old
        // contents.
        cagConfigMap = newCagMap;
        cagConnectionMap = newCagConnection;
    }

    /**
     * Rebuilds an error record from the preferences string stored under cagHost. It returns null
     * when the context is null or the string does not have exactly three "#"-separated parts; an
     * absent record is stored as "", which splits into one part.
     */
    private CagInfo mapStrToErrorinfo(Context context, String cagHost) {
        if (null == context) {
            Logger.e(TAG, "context must be not null.");
            return null;
        }

        CagInfo errorInfo = new CagInfo();
        String value = SharePreferenceUtil.get(context, cagHost);
        // For example "#5000#false" splits into "", "5000" and "false", giving an empty host,
        // error time 5000 and status false.
        String[] cagErrorInfo = value.split(SPLIT_FLAG);
        if (cagErrorInfo.length != CAG_ERROR_INFO_SIZE) {
            return null;
        }
        errorInfo.setHost(cagErrorInfo[0]);
        String timeStr = cagErrorInfo[1];
        // A non-numeric or empty time leaves the record's default error time; a digit string too
        // large for a long falls back to the current time.
        if (!TextUtils.isEmpty(timeStr) && timeStr.matches("\\d+")) {
            try {
                errorInfo.setErrorTime(Long.parseLong(cagErrorInfo[1]));
            } catch (NumberFormatException e) {
                Logger.w(TAG, "convert errorTime from String to Long catch NumberFormatException.", e);
                errorInfo.setErrorTime(System.currentTimeMillis());
            }
        }
        errorInfo.setStatus(Boolean.parseBoolean(cagErrorInfo[2]));
        return errorInfo;
    }

    /**
     * Writes the record as host#errorTime#status, with a null host written as "", which is the
     * format mapStrToErrorinfo reads back. Nothing is written when the context is null.
     */
    private void persistenceErrorInfo(Context context, CagInfo cagErrorInfo, String host) {
        // Serialization string
        if (null != context) {
            StringBuffer cagErrorRecord = new StringBuffer(cagErrorInfo.getHost() == null ? "" : cagErrorInfo.getHost());
            cagErrorRecord.append(SPLIT_FLAG)
                .append(cagErrorInfo.getErrorTime())
                .append(SPLIT_FLAG)
                .append(cagErrorInfo.isStatus());
            // Persistence
            SharePreferenceUtil.set(context, host, cagErrorRecord.toString());
        }
    }

    /**
     * Disable the plugin.
     */
    public void disable() {
        // Clearing isInited makes CAGInterceptor pass every request straight through until init
        // runs again.
        isInited = false;
        cagConfigMap.clear();
        cagConnectionMap.clear();
        cagErrorMap.clear();
        Logger.v(TAG, "CAGManager disable");
    }

    /**
     * Downgrade the CAG server access.
     */
    public void downgrade(String cagHost, String finalHost, CAGManager cagManager) {
        // Marks cagHost as failed from now on, both in the given manager's error map and in
        // preferences, so requests go direct and the mark survives a restart until it expires or a
        // preconnect succeeds.
        CagInfo cagErrorInfo = new CagInfo();
        cagErrorInfo.setHost(finalHost);
        cagErrorInfo.setErrorTime(System.currentTimeMillis());
        cagErrorInfo.setStatus(false);
        cagManager.getCagErrorMap().put(cagHost, cagErrorInfo);
        persistenceErrorInfo(ContextUtil.getContext(), cagErrorInfo, cagHost);
    }

    public String getCagByHost(String originHost) {
        if (TextUtils.isEmpty(originHost)) {
            Logger.e(TAG, "origin host is null.");
            return "";
        }
        // Each lookup may start an asynchronous config refresh; the answer returned is from the
        // current map, not the refreshed one.
        if (confManager.isNeedUpdateConfig(getConfParams())) {
            confManager.getAsynConfig(getConfParams(), new ConfCallBack() {
                @Override
                public void onResponse(String path) {
                    readAndLoadConf(path);
                }
            });
        }

        // Returns null when the host has no mapping.
        return cagConfigMap.get(originHost);
    }

    public ConcurrentHashMap<String, CagInfo> getCagErrorMap() {
        return cagErrorMap;
    }

    public ConfParams getConfParams() {
        return confParams;
    }

    /**
     * Get connection size.
     *
     * @param cagHost CAG host.
     * @return Get connection size by this method.
     */
    public int getConnectionCount(String cagHost) {
        // Returns 0 for an unknown host and the default count for a stored negative value (the -1
        // "not given" marker).
        Integer count = cagConnectionMap.get(cagHost);
        if (null == count) {
            return 0;
        }
        return count < 0 ? defaultConnectionCount : count;
    }

    @Override
    public PluginInterceptor getInterceptor() {
        // Created lazily and reused, so every getInterceptor call returns the same interceptor.
        if (cagInterceptor == null) {
            cagInterceptor = new CAGInterceptor();
        }
        return cagInterceptor;
    }

    public long getProbeTime() {
        return probeTime;
    }

    public long getTimeout() {
        return timeout;
    }

    /**
     * Config file parsing and initialization.
     *
     * @param context app context.
     * @param preConfDomain Domain name for download file.
     */
    public void init(final Context context, String preConfDomain, String confGrayDomain) {
        // The exception message also mentions an endpoint, but only the context is checked.
        if (context == null) {
            throw new NullPointerException("context or endPoint must be not null.");
        }
        synchronized (this) {
            // Calling again with the same gray domain returns early; a different one after an
            // earlier non-empty domain resets isInited and starts a new config fetch.
            if (!TextUtils.isEmpty(this.preConfDomain) && !this.preConfDomain.equals(confGrayDomain)) {
                isInited = false;
            }
            this.preConfDomain = confGrayDomain;
            if (isInited) {
                Logger.v(TAG, "CAGManager has been inited ,return in synchronized of init");
                return;
            } else {
                isInited = true;
            }
        }

        // Use the application context.
        final Context appContext = context.getApplicationContext();
        // The application context is used here and in the callback, so the caller's own context is
        // not held.
        confManager.init(appContext, preConfDomain, confGrayDomain);
        Logger.v(TAG, "CAGManager begin to get config");

        MatcherParams matcherParams = new MatcherParams.Builder().enableSdkVersion(true)
            .enableGradID(true)
            .build();
        // The ConfParams built here are reused by getCagByHost to decide whether a refresh is
        // needed; before init they are null.
        String configID = ConfManager.getDefaultConfigID(context);
        confParams = new ConfParams(configID, matcherParams, null);
        // Parsing must finish before createConnection runs, because createConnection reads the
        // cagConnectionMap field that the parse just replaced.
        confManager.getAsynConfig(confParams, new ConfCallBack() {
            @Override
            public void onResponse(String path) {
                readAndLoadConf(path);
                createConnection(appContext, cagConnectionMap);
            }
        });
    }

    /**
     * Whether the manager has been initialized.
     *
     * @return isInited,whether inited or not.
     */
    public boolean isInited() {
        return isInited;
    }

    private void readAndLoadConf(String path) {
        String configInfo = null;
        // The check-and-set is done under the lock so that only one of several overlapping
        // callbacks reads the file; the others drop their path.
        synchronized (this) {
            if (isLoading) {
                return;
            }
            isLoading = true;
        }
        try {
            configInfo = readConfigFile(path);
            Logger.v(TAG, "load CAG config info success.");
        } catch (IOException e) {
            Logger.w(TAG, "read local cag cache occur error", e);
        }
        // An unreadable, missing or oversized file gives an empty string, so the current maps are
        // kept.
        if (!TextUtils.isEmpty(configInfo)) {
            loadConfigToCache(configInfo);
        } else {
            Logger.v(TAG, "configInfo is null or empty.");
        }
        // Reset outside the lock and not in a finally block.
        isLoading = false;
    }

    private String readConfigFile(String path) throws IOException {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        File configFile = CreateFileUtil.newFile(path);
        if (!configFile.exists() || !configFile.isFile()) {
            return "";
        }
        return readFromPath(path);

    }

    /**
     * Limit in characters (5 * 1024 * 1024 = 5,242,880) on the config text readFromPath will
     * build.
     */
    public static final int BUFFER_SIZE = 5 * 1024 * 1024;

    private String readFromPath(String path) throws IOException {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(CreateFileUtil.newFileInputStream(path), "UTF-8"));
            StringBuilder conf = new StringBuilder();
            char[] buffer = new char[1024];
            int len;
            // Reads in 1024-character chunks; once the total passes BUFFER_SIZE the partial text
            // is dropped and "" is returned.
            while ((len = reader.read(buffer)) > 0) {
                conf.append(new String(buffer, 0, len));
                if (conf.length() > BUFFER_SIZE) {
                    Logger.e(TAG, "readFromPath failed,file content is very big.");
                    return "";
                }
            }
            return conf.toString();

        } catch (IOException e) {
            Logger.e(TAG, "this method readToBuffer occur error.", e);
            throw e;
        } finally {
            // The finally block runs on success, on the oversized early return and on the rethrown
            // IOException.
            IoUtils.closeSecure(reader);
        }
    }

    /**
     * Time after which a CAG error record expires.
     * <p>
     * Default recover time is 30 minute.
     *
     * @param timeout expire time.
     */
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    /**
     * Time after a CAG error before a health probe is sent, default 10 minute.
     *
     * @param conProbeTime CAG probe time.
     */
    public void setProbeTime(long conProbeTime) {
        this.probeTime = conProbeTime;
    }

    /**
     * Default preconnection size is 2.
     * <p>
     * Used when a host has no valid preconnection count; counts above 5 are
     * capped at 5.
     *
     * @param connectionSize Preconnection size.
     */
    public void setConnectionCount(int connectionSize) {
        this.defaultConnectionCount = connectionSize;
    }

    /**
     * When false, createConnection skips preconnections but still restores error records.
     */
    public void setEnablepreConnection(boolean enablepreConnection) {
        this.enablepreConnection = enablepreConnection;
    }

    /**
     * Send connection pool request soon.
     *
     * @param context Application context.
     * @param cagHost CAG host.
     * @param connectionSize Preconnection size.
     */
    public void preConnection(final Context context, final String cagHost, final int connectionSize) {
        // connection 请求
        Callback preConnectionCallback = new Callback() {
            // A failed preconnect marks the host as failed with no origin host, so the persisted
            // record starts with "#".
            @Override
            public void onFailure(Submit submit, Throwable t) {
                Logger.e(TAG, "the CAG preConnection is error!", t);

                // Mark the CAG host as failed.
                downgrade(cagHost, null, CAGManager.getInstance());
            }

            @Override
            public void onResponse(Submit submit, Response response) {
                // A successful response clears the host's error state in memory and in
                // preferences, so CAGInterceptor routes through the gateway again; any other
                // response code marks it as failed.
                if (response.isSuccessful()) {
                    Logger.v(TAG, "CAG %s preconnect success.", cagHost);
                    if (cagErrorMap.containsKey(cagHost)) {
                        Logger.v(TAG, cagHost + " preconnect success and remove host from cag error info.");
                        cagErrorMap.remove(cagHost);
                    }
                    SharePreferenceUtil.remove(context, cagHost);
                } else {
                    Logger.v(TAG, "cag preconnect failed.And the error code is: %s", response.getCode());
                    // 失败时降级
                    downgrade(cagHost, null, CAGManager.getInstance());
                }
            }
        };
        // Preconnections always use HTTPS to the bare CAG host.
        String cagUrl = "https://" + cagHost;
        HttpClientGlobalInstance.getInstance().connect(cagUrl, connectionSize, preConnectionCallback);
    }
}
