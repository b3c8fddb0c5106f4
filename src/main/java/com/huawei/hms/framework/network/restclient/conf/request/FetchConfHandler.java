/*
 * Fetches remote configuration for one config ID and stores it as local files. fetchRemoteConfig
 * sends a list query with app, trace, cached ETag and verify headers plus matcher query
 * parameters, and getStoragePath then branches on the HTTP result. A 304 only refreshes the saved
 * duration; a success either writes a text body straight to a file, or parses a JSON list of file
 * entries and downloads, verifies and keeps each one. State is shared through the
 * ConfSharePreference under the hash key (lastModified, duration, ifNoneMatch, fileVersion,
 * storagePath), and every file is written under savePath.
 */
package com.huawei.hms.framework.network.restclient.conf.request;

import android.text.TextUtils;

import com.huawei.hms.framework.common.CreateFileUtil;
import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;
import com.huawei.hms.framework.network.restclient.Headers;
import com.huawei.hms.framework.network.restclient.conf.ConfManager;
import com.huawei.hms.framework.network.restclient.conf.ConfParams;
import com.huawei.hms.framework.network.restclient.conf.ConfSharePreference;
import com.huawei.hms.framework.network.restclient.conf.ConfigFile;
import com.huawei.hms.framework.network.restclient.conf.MatcherParams;
import com.huawei.hms.framework.network.restclient.conf.VerifyParams;
import com.huawei.hms.framework.network.restclient.conf.hianalytics.NetworkHelper;
import com.huawei.hms.framework.network.restclient.hwhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchConfHandler {

    public final static String TAG = "FetchConfHandler";

    public String domain;

    public String savePath;

    /**
     * Preference key for every value this handler reads or writes, copied once from confParams in
     * the constructor.
     */
    public String hashKey;

    public ConfRequest confRequest = new ConfRequest();

    public ConfSharePreference sp;

    public ConfParams confParams;

    /**
     * Each stored file is named savePath + separator + this prefix + current millis, e.g. a write
     * at 1234 ms gives ".../networkkit_config_1234".
     */
    public String fileNamePrefix;

    public FetchConfHandler(String domain, ConfParams confParams, String savePath) {
        this.domain = domain;
        this.confParams = confParams;
        this.hashKey = confParams.getHashKey();
        this.savePath = savePath;
        this.fileNamePrefix = "networkkit_config_";
        // Taken from the ConfManager singleton at construction, so ConfManager must already hold
        // its preference object when a handler is built.
        sp = ConfManager.getInstance().getSharePreference();
    }

    /**
     * Returns null when the request fails; the null is only logged here and handled by the caller.
     */
    private Response download(ConfigFile configInfo){
        String downloadUrl = configInfo.getDownloadUrl();
        Response response = this.confRequest.downloadConfigFile(downloadUrl);
        if (response == null) {
            Logger.e(TAG, "download Method{" + "configInfo == null}");
        }
        return response;
    }

    private String downloadAndStorage(ConfigFile config) {
	if (config == null) {
            Logger.v(TAG, "config lists is null.");
            return "";
        }
        String downloadUrl = config.getDownloadUrl();
        if (TextUtils.isEmpty(downloadUrl)) {
            Logger.v(TAG, "downloadUrl is null or empty.");
            return "";
        } else if (!downloadUrl.startsWith("https://") && !downloadUrl.startsWith("http://")) {
            Logger.v(TAG, "downloadUrl is not https or http.");
            return "";
        }
        Response res = download(config);
        return res == null ? "" : storage(res, config);
    }

    /**
     * If-None-Match carries the ETag saved after an earlier successful fetch, letting the server
     * answer 304 when nothing changed. Verify parameters are added last, so any key they share
     * with the fixed headers replaces it.
     */
    private Map<String, String> getHeaderParams() {
        Map<String, String> headers = new HashMap<>();
        headers.put("App-ID", ConfManager.getInstance().getAppID());
        headers.put("traceId", ConfManager.getInstance().getTraceId());
        String ifNoneMatch = sp.get(hashKey, "ifNoneMatch");
        if (!TextUtils.isEmpty(ifNoneMatch)){
            headers.put("If-None-Match", ifNoneMatch);
            Logger.v(TAG, "query config platform use a http request header with Etag: " + headers.get("If-None-Match"));
        }

        VerifyParams verifyParams = confParams.getVerifyParams();
        if (verifyParams != null) {
            Map<String, String> vp = verifyParams.getVerifyParams();
            if (vp != null && vp.size() > 0) {
                headers.putAll(vp);
            }
        }
        return headers;
    }

    /**
     * Entries whose download or storage fails add nothing, so the result can be shorter than the
     * input while keeping input order.
     */
    private List<String> getPathLists(List<ConfigFile> configInfos) {
        List<String> paths = new ArrayList<>();
        for (ConfigFile info : configInfos) {
            String storagePath = downloadAndStorage(info);
            if (!TextUtils.isEmpty(storagePath)) {
                paths.add(storagePath);
            }
        }
        return paths;
    }

    /**
     * May return null when no matcher parameters are configured.
     */
    private Map<String, String> getQueryParams() {
        MatcherParams matchParams = confParams.getMatcherParams();
        return matchParams == null ? null : matchParams.getAllMatcherParams();
    }

    /**
     * Returns "" for a 304, a non-successful code, missing headers or body, or any failure in
     * storing. lastModified is stamped before the code is inspected, so every response counts as a
     * fetch time.
     */
    private String getStoragePath(Response response) {
        String id = confParams.getHashKey();
        sp.set(id, "lastModified", System.currentTimeMillis() + "");
        int code = response.getCode();
        Logger.v(TAG, "query config platform return a httpcode: %s", code);
        String storagePath = "";

        // Not modified: the existing files and saved ETag stay, and only the duration header is
        // recorded.
        if (HttpURLConnection.HTTP_NOT_MODIFIED == code) {
            Logger.v(TAG, "query config platform return a httpcode: %s", code);
            Headers responseHeaders = response.getHeaders();
            if (responseHeaders != null) {
                sp.set(id, "duration", responseHeaders.get("duration"));
            }
        } else if (response.isSuccessful()) {
            Logger.v(TAG, "ConfManager's queryConfigList method is successful.");
            Headers responseHeaders = response.getHeaders();
            if (responseHeaders != null && response.getBody() != null) {
                String eTag = responseHeaders.get("ETag");
                // Result-Type "0" means the body is a JSON array of downloadable file entries; any
                // other value, or no header, treats the body as the config text itself.
                if ("0".equals(responseHeaders.get("Result-Type"))) {
                    Logger.v(TAG, "config info's result type is file.");
                    List<ConfigFile> configLists = new ArrayList<>();
                    try {
                        // On IOException the list stays empty, so no path is produced and
                        // storagePath remains "".
                        String info = StringUtils.byte2Str(response.getBody().bytes());
                        configLists = parseConfigList(info);
                    } catch (IOException e) {
                        Logger.w(TAG, "parseConfigList {IOException}", e);
                    }
                    // Every listed file is downloaded and stored, but only the last stored path
                    // is returned, matching the saved storagePath.
                    List<String> paths = getPathLists(configLists);
                    if (!paths.isEmpty()) {
                        storagePath = paths.get(paths.size() - 1);
                    }
                } else {
                    Logger.v(TAG, "config info's result type is text.");
                    byte[] info = null;
                    try {
                        info = response.getBody().bytes();
                    } catch (IOException e) {
                        Logger.w(TAG, "info getBody() {IOException}", e);
                    }
                    // A null body array from a failed read makes writeFile return "" without
                    // writing.
                    storagePath = writeFile(id, info);
                }
                // The duration is saved whenever headers and body exist; the ETag only when
                // a path was produced above.
                sp.set(id, "duration", responseHeaders.get("duration"));
                if (!TextUtils.isEmpty(storagePath)) {
                    sp.set(id, "ifNoneMatch", eTag);
                }
            } else {
                Logger.e(TAG, "response header is null.");
            }
        }

        return storagePath;
    }

    /**
     * Each array element must hold the four string keys; a missing key throws JSONException, which
     * ends the loop but keeps entries already added. For three entries where the second lacks
     * "signature", only the first is returned. fileVersion is overwritten per entry, so the last
     * parsed one wins.
     */
    private List<ConfigFile> parseConfigList(String body) {
        List<ConfigFile> configList = new ArrayList<>();
        if (!TextUtils.isEmpty(body)) {
            try {
                JSONArray configs = new JSONArray(body);
                int len = configs.length();
                for (int i = 0; i < len; i++) {
                    JSONObject config = configs.getJSONObject(i);
                    if (config != null) {
                        ConfigFile configFile = new ConfigFile();
                        configFile.setVer(config.getString("ver"));
                        configFile.setSignature(config.getString("signature"));
                        configFile.setDownloadUrl(config.getString("downloadUrl"));
                        configFile.setFileId(config.getString("fileId"));
                        sp.set(hashKey, "fileVersion", config.getString("ver"));
                        configList.add(configFile);
                    }
                }
            } catch (JSONException e) {
                Logger.w(TAG, "parse config list body catch JSONException.", e);
            }
        }
        return configList;
    }

    /**
     * The file is written before its signature is checked and deleted again if the check fails, so
     * only a verified file's path is saved as storagePath and returned.
     */
    private String storage(Response response, ConfigFile configFile) {
        String storagePath = "";
        if (!response.isSuccessful() || response.getBody() == null) {
            Logger.v(TAG, "Http code is failure or response body is null");
            return storagePath;
        }

        // mkdir creates only the last directory level; its result is only logged, and a missing
        // parent surfaces later as an IOException in the write.
        File saveDir = CreateFileUtil.newFile(savePath);
        if (!saveDir.exists()) {
            Logger.v(TAG, "save directory isn't exists.");
            boolean ifSave = saveDir.mkdir();
            Logger.v(TAG, "save directory is created:" + ifSave);
        }

        InputStream inputStream = response.getBody().getInputStream();
        if (inputStream == null) {
            Logger.v(TAG, "inputStream of download is null");
            return storagePath;
        }

        long curTime = System.currentTimeMillis();
        // Two stores within the same millisecond would pick the same name.
        storagePath = saveDir + File.separator + fileNamePrefix + curTime;
        File configFileSave = CreateFileUtil.newFile(storagePath);
        FileOutputStream fos = null;
        try {
            fos = CreateFileUtil.newFileOutputStream(configFileSave);
            byte[] res = NetworkHelper.readInputStream(inputStream);
            fos.write(res);
            fos.flush();
            // The stream is closed before verification so the file is complete; the closeSecure
            // call in finally closes it again.
            fos.close();
            boolean flag = configFile.verifySignature(res);
            if (!flag) {
                Logger.w(TAG, "Fail to verify signature");
                boolean ifDel = configFileSave.delete();
                Logger.v(TAG, "config file is deleted:" + ifDel);
                storagePath = "";
            } else {
                sp.set(hashKey, "storagePath", storagePath);
            }
        } catch (IOException e) {
            Logger.w(TAG, "storage config file occur error.", e);
            storagePath = "";
        } finally {
            IoUtils.closeSecure(fos);
            IoUtils.closeSecure(inputStream);
        }

        return storagePath;
    }

    /**
     * Unlike storage, no signature is checked here. Null or empty content returns "" and nothing
     * is written or saved.
     */
    private String writeFile(String id, byte[] content) {
        String configFilePath = "";
        if (content == null || content.length == 0) {
            return configFilePath;
        }

        File configDir = CreateFileUtil.newFile(savePath);
        if (!configDir.exists()) {
            boolean ifDir = configDir.mkdir();
            Logger.v(TAG, "config dictory is created:" + ifDir);
        }

        long curTime = System.currentTimeMillis();
        configFilePath = configDir + File.separator + fileNamePrefix + curTime;
        File configFile = CreateFileUtil.newFile(configFilePath);
        FileOutputStream fos = null;
        try {
            // A file left from a write in the same millisecond is deleted and recreated so the new
            // content replaces it.
            if (configFile.exists()) {
                Logger.v(TAG, "config file has existed.");
                boolean ifExist = configFile.delete();
                Logger.v(TAG, "config file is deleted:" + ifExist);
                ifExist = configFile.createNewFile();
                Logger.v(TAG, "config file is created:" + ifExist);
            }
            fos = CreateFileUtil.newFileOutputStream(configFile);
            fos.write(content);
            // storagePath is saved right after the write, before the stream is closed in finally.
            sp.set(id, "storagePath", configFilePath);
        } catch (IOException e) {
            Logger.w(TAG, "write file occur error.", e);
            configFilePath = "";
        } finally {
            IoUtils.closeSecure(fos);
        }
        return configFilePath;
    }

    /**
     * Returns the path of the newly stored config, or "" when nothing new was stored, including on
     * a 304.
     */
    public String fetchRemoteConfig() {
        Response configList = confRequest.getConfigList(domain, confParams.getConfigID(), getHeaderParams(),
                getQueryParams());
        if (configList == null) {
            Logger.e(TAG, "get config info occur error.");
            // When the list request yields no response, a duration of "24" and the current time
            // are saved so the next fetch is timed from these values.
            sp.set(confParams.getHashKey(), "duration", "24");
            sp.set(confParams.getHashKey(), "lastModified", System.currentTimeMillis() + "");
            return "";
        }

        return getStoragePath(configList);
    }
}
