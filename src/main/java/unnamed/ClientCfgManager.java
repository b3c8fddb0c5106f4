/*
 * Fetches remote client configuration for an account's registration country and stores the
 * returned keys in SysSettingStore. syncClientConfig decides whether a request is due, from the
 * last success timestamp and a query period, and then runs GetClientCfgUseCase on the account's
 * send executor. Both callbacks clear the shared gettingCfg flag and pass the result Bundle
 * through handleResponse to processResponse. processResponse checks that the transaction id
 * matches, reports the outcome, and then saves configuration or updates the version and timestamp
 * depending on retCode.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.mail.common.network.usecase.GetClientCfgUseCase;
import com.huawei.panshi.foundation.usecase.UseCase;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ClientCfgManager {
    /**
     * Set true just before a request is started and false in either callback, so it reads true
     * only while a request is outstanding.
     */
    public static boolean gettingCfg;

    public static void handleResponse(Bundle bundle, String regCountryCode, String transId) {
        processResponse(bundle, regCountryCode, transId);
    }

    public static void syncClientConfig(String accountName) {
        // When the one-time flag is not yet 1, the timestamp and data version are reset to 0, so
        // the throttle below lets the request through and the server is asked for a full
        // configuration.
        boolean isNeedSyncOneTime = isNeedSyncOneTime();
        Long defaultLong = Long.valueOf(0L);
        if (isNeedSyncOneTime) {
            Logger3.info("ClientCfgManager", "enter isNeedSyncOneTime", true);
            SysSettingStore.getInstance().putValue("configLastRequestSuccessTs", defaultLong);
            SysSettingStore.getInstance().putValue("configDataVer", defaultLong);
        }
        long now = System.currentTimeMillis();
        long lastRequestTs = SysSettingStore.getInstance().getLong("configLastRequestSuccessTs", 0L);
        // The stored period is a decrypted string, and 3600000 ms (one hour) is used when it is
        // absent or can't be parsed. Example: last success at 1,000,000 gives no request before
        // 4,600,000.
        long clientCfgQueryPeriod = TimeUtils.parseLongOrDefault(SysSettingStore.getInstance().getDecryptedString("clientCfgQueryPeriod", ""), 3600000L);
        long dataVer = SysSettingStore.getInstance().getLong("configDataVer", 0L);
        if (now < lastRequestTs + clientCfgQueryPeriod) {
            Logger3.info("ClientCfgManager", "Since last request no longer than " + clientCfgQueryPeriod + "ms, don't request.", true);
        }else {
            AccountCache accountCache = ManagerProvider.getPrimaryManager().getAccountInfoByAddress(accountName);
            // The account's cached registration country wins over the device-level country code;
            // if both are empty nothing is requested.
            String regCountryCode = accountCache != null && !TextUtils.isEmpty(accountCache.getRegCountry()) ? accountCache.getRegCountry() : AccountUtils.getCountryCode();
            Logger3.info("ClientCfgManager", "regCountryCode: " + regCountryCode + ", dataVer: " + dataVer, true);

            if (TextUtils.isEmpty(regCountryCode)) {
                Logger3.error("ClientCfgManager", " regCountryCode is null ", true);
            } else {
                setGettingCfg(true);
                // This id is sent with the request and compared against the response's transId in
                // processResponse.
                String transId = BaseUtil.generateNumericId();
                GetClientCfgUseCase.RequestValues params = new GetClientCfgUseCase.RequestValues(regCountryCode, dataVer, transId, accountName);
                UseCaseExecutor useCaseExecutor = new UseCaseExecutor(ManagerProvider.getSecondaryManager().getFolderCache(accountName).getSendExecutor());
                useCaseExecutor.execute(new GetClientCfgUseCase(), params, new UseCase.UseCaseCallback() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        ClientCfgManager.setGettingCfg(false);
                        Logger3.info("ClientCfgManager", " GetClientCfgRequest onSuccess ,isGetingCfg " + ClientCfgManager.isGettingCfg(), true);
                        // Stores now, the time captured when the sync began rather than the
                        // callback time, before the body is examined; processResponse may later
                        // overwrite it.
                        SysSettingStore.getInstance().putValue("configLastRequestSuccessTs", Long.valueOf(now));
                        // Setting the flag to 1 stops later syncs from forcing the reset at the
                        // top.
                        PreferenceStore.getInstance("sys_setting").put("syncClientCfgFlag", Integer.valueOf(1));
                        ClientCfgManager.handleResponse(bundle, regCountryCode, transId);
                    }

                    @Override
                    public void onError(Bundle bundle) {
                        ClientCfgManager.setGettingCfg(false);
                        // Unlike onSuccess, no timestamp is written here, so the throttle keeps
                        // its previous value.
                        Logger3.info("ClientCfgManager", " GetClientCfgRequest onError: code: " + bundle.getInt("retCode") + ",isGetingCfg " + ClientCfgManager.isGettingCfg(), true);
                        ClientCfgManager.handleResponse(bundle, regCountryCode, transId);
                    }
                });
            }
        }
    }

    /**
     * Copies every key of json[regCountryCode] into SysSettingStore as a string. target_language
     * is also saved through saveDaoSysSetting. A JSONException propagates after earlier keys were
     * already stored.
     */
    public static void saveClientConfig(String regCountryCode, JSONObject json) throws JSONException {
        JSONObject curJson = json.getJSONObject(regCountryCode);
        Iterator<String> iterator = curJson.keys();

        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = curJson.getString(key);
            if ("target_language".equals(key)) {
                Logger3.info("ClientCfgManager", " ClientCfgManager targetLanguageSet = " + value, true);
                SysSettingStore.getInstance().putValue("targetLanguage", value);
                Logger3.info("ClientCfgManager", "saveDaoSysSetting: " + ManagerProvider.getTertiaryManager().saveDaoSysSetting("target_language", value), true);
            } else {
                SysSettingStore.getInstance().putValue(key, value);
            }
        }

    }

    public static void setGettingCfg(boolean isGetingCfg) {
        gettingCfg = isGetingCfg;
    }

    public static boolean isGettingCfg() {
        return gettingCfg;
    }

    public static void processResponse(Bundle bundle, String regCountryCode, String transId) {
        String bundleTransId = bundle.getString("transId");
        // A mismatched or missing transId is only reported; nothing is stored.
        if (!transId.equals(bundleTransId)) {
            Logger3.error("ClientCfgManager", "transId not match: " + bundleTransId, true);
            ReportManager reportManager = ReportManager.getInstance();
            AnalyticsEventBuilder analyticsEventBuilder = new AnalyticsEventBuilder("PETAL_MAIL_GETCLIENT_CFG");
            analyticsEventBuilder.setTransId(bundleTransId);
            analyticsEventBuilder.setErrorDesc("transId not match.");
            reportManager.reportMaintenanceData(regCountryCode, analyticsEventBuilder);
        } else {
            // retCode defaults to -1 when absent, which matches neither branch below, so nothing
            // is saved.
            int retCode = bundle.getInt("retCode", -1);
            String retDesc = bundle.getString("retDesc", "");
            Logger3.info("ClientCfgManager", "handleResponse: retCode " + retCode, true);
            Logger3.info("ClientCfgManager", "handleResponse: retDesc:" + retDesc, false);
            ReportManager reportManager = ReportManager.getInstance();
            AnalyticsEventBuilder analyticsEventBuilder = new AnalyticsEventBuilder("PETAL_MAIL_GETGLOBAL_CFG");
            analyticsEventBuilder.setTransId(bundleTransId);
            analyticsEventBuilder.setErrorCode(retCode);
            analyticsEventBuilder.setErrorDesc(retDesc);
            reportManager.reportMaintenanceData(regCountryCode, analyticsEventBuilder);
            String strJson = bundle.getString("retResult", "");
            if (retCode == 0) {
                try {
                    JSONObject json = new JSONObject(strJson);
                    // DEFAULT is saved before the country entry, so a key present in both ends up
                    // with the country's value.
                    if (json.has("DEFAULT")) {
                        saveClientConfig("DEFAULT", json);
                    }

                    if (json.has(regCountryCode)) {
                        saveClientConfig(regCountryCode, json);
                    }

                    // The version is stored only after both sections were saved without a
                    // JSONException.
                    SysSettingStore.getInstance().putValue("configDataVer", Long.valueOf(bundle.getLong("configDataVer")));
                } catch (JSONException e) {
                    Logger3.info("ClientCfgManager", "JSONException.", true);
                    // Zeroing the timestamp lifts the throttle, so the next sync requests again
                    // instead of waiting a full period.
                    SysSettingStore.getInstance().putValue("configLastRequestSuccessTs", Long.valueOf(0L));
                }
            } else if (retCode == 20000071 || retCode == 20000073) {
                // Server reports the local configuration is already up to date
                Logger3.info("ClientCfgManager", "Local client configuration is newest", true);
                // Records the version and the current time without touching any configuration
                // keys.
                SysSettingStore.getInstance().putValue("configDataVer", Long.valueOf(bundle.getLong("configDataVer")));
                SysSettingStore.getInstance().putValue("configLastRequestSuccessTs", Long.valueOf(System.currentTimeMillis()));
            }

        }
    }

    public static boolean isClientCfgBusy() {
        // Returns the same flag as isGettingCfg.
        return gettingCfg;
    }

    public static boolean isNeedSyncOneTime() {
        int syncClientCfgFlag = SysSettingStore.getInstance().getInt("syncClientCfgFlag", 0);
        // An absent flag reads as 0, so this is true until a successful request has stored 1.
        return syncClientCfgFlag != 1;
    }
}
