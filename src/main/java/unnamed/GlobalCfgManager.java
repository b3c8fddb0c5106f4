/*
 * Keeps one process-wide area configuration. It is parsed from either the bundled asset XML or a
 * locally downloaded XML, whichever has the higher version code. The download is refreshed from
 * the server at most once per query period. requestGlobalCfgInBackground queues a request carrying
 * the stored Last-Modified value. Its callback routes the result to handleResponse, which reports
 * the outcome. On retCode 0 with a non-empty Last-Modified, handleResponse writes the new XML,
 * re-parses it for the account's registration country and stores the new Last-Modified.
 * mapCountryArea, getAttachmentConfig and getWebViewWhiteUrls read the static areaConfig that
 * every parse fills.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.huawei.panshi.foundation.network.base.RequestCallback;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

public class GlobalCfgManager {
    private static final String TAG = "GlobalCfgManager";

    /**
     * Key for the last successful query time, written both to the settings store and through the
     * DAO settings.
     */
    private static final String LAST_TS = "lastSuccessTs";

    /**
     * Serves both as the key read from the response bundle and as the key of the stored setting.
     */
    private static final String LAST_MODIFIED = "Last-Modified";

    public Context context;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object.
     */
    public static volatile GlobalCfgManager instance;

    /**
     * Static, so every parse passes this same object to parseConfigXml and every getter reads from
     * it.
     */
    public static GlobalConfig areaConfig = new GlobalConfig();

    public GlobalCfgManager(Context context) {
        this.context = context;
        // init global configuration with the current country code
        String country = AccountUtils.getCountryCode();
        // Passing false lets the asset XML be parsed when its version code is the higher one.
        parseGlobalCfg(country, false);
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * the argument.
     */
    public static GlobalCfgManager getInstance(Context context) {
        if (instance == null) {
            synchronized (GlobalCfgManager.class) {
                if (instance == null) {
                    instance = new GlobalCfgManager(context);
                }
            }
        }
        return instance;
    }

    public final void saveLastSuccessTime(long time) {
        SysSettingStore.getInstance().saveLastTs(time);
        // The DAO result is only logged; a false result does not undo the settings-store write
        // above it.
        boolean result =
            ManagerProvider.getTertiaryManager().saveDaoSysSetting(LAST_TS, time);
        Logger3.info(TAG, "saveDaoSysSetting: " + result, true);
    }

    public final void handleResponse(Bundle bundle, String transId, String accountAddress) {
        String resultTransId = bundle.getString("transId");
        // 返回的transId不一致
        if (!transId.equals(resultTransId)) {
            Logger3.error(TAG, "transId not match: " + resultTransId, true);
            // 上报LogEvent
            ReportManager reportManager = ReportManager.getInstance();
            AnalyticsEventBuilder analyticsEventBuilder
                = new AnalyticsEventBuilder("PETAL_MAIL_GETGLOBAL_CFG");
            analyticsEventBuilder.setTransId(resultTransId);
            analyticsEventBuilder.setErrorDesc("transId not match.");
            reportManager.reportMaintenance(accountAddress, analyticsEventBuilder);
            return;
        }

        // A missing retCode becomes -1, which matches neither branch below, so only the report is
        // made.
        int retCode = bundle.getInt("retCode", -1);
        String retDesc = bundle.getString("retDesc", "");

        Logger3.info(TAG, "handleResponse: retCode " + retCode + ", retDesc:" + retDesc, false);

        ReportManager reportManager = ReportManager.getInstance();
        // 上报LogEvent
        AnalyticsEventBuilder analyticsEventBuilder
            = new AnalyticsEventBuilder("PETAL_MAIL_GETGLOBAL_CFG");
        analyticsEventBuilder.setTransId(resultTransId);
        analyticsEventBuilder.setErrorCode(retCode);
        analyticsEventBuilder.setErrorDesc(retDesc);
        reportManager.reportMaintenance(accountAddress, analyticsEventBuilder);

        if (retCode == 0) {
            // 有最新版本的globalconfig
            String retResult = bundle.getString("retResult", "");
            String lastModified = bundle.getString(LAST_MODIFIED, "");
            // With an empty Last-Modified nothing is written. Otherwise the file is written before
            // loadGlobalCfg so the re-parse reads the new local file, and Last-Modified is stored
            // last.
            if (!TextUtils.isEmpty(lastModified)) {
                GlobalCfgFileWriter.writeGlobalConfig(context, retResult);
                loadGlobalCfg(accountAddress);
                saveLastModified(lastModified);
            }
        } else if (retCode == 20000071) {
            Logger3.info(TAG, "Local global xml is already newest", true);
            saveLastSuccessTime(System.currentTimeMillis());
        }
    }

    /**
     * Static forwarders that the anonymous callback in requestGlobalCfgInBackground calls.
     */
    public static void dispatchResponse(GlobalCfgManager instance, Bundle bundle, String transId,
                                        String accountAddress) {
        instance.handleResponse(bundle, transId, accountAddress);
    }

    public static void saveSuccessTime(GlobalCfgManager instance, long time) {
        instance.saveLastSuccessTime(time);
    }

    public static void saveLastModified(String lastModified) {
        SysSettingStore.getInstance().saveLastModifiedTs(lastModified);
        boolean result =
            ManagerProvider.getTertiaryManager().saveDaoSysSetting(LAST_MODIFIED, lastModified);
        Logger3.info(TAG, "saveDaoSysSetting: " + result, true);
    }

    public void requestGlobalCfgInBackground(final String accountAddress) {
        final long now = System.currentTimeMillis();
        long lastTs = SysSettingStore.getInstance().getLastTs();

        // default query period is seven days
        long period = TimeUtils.parseLongOrDefault(SysSettingStore.getInstance().getDecryptedString("globalCfgQueryPeriod", ""),
            604800000L);

        // Example with the default period of 604800000: lastTs 1000000 and now 500000000 gives
        // 500000000 < 605800000, so no request is sent.
        if (now < lastTs + period) {
            Logger3.info(TAG, "Since last request no longer than " + period + "ms, don't request.",
                true);
            return;
        }

        String lastModified = SysSettingStore.getInstance().getLastModifiedTs();
        Logger3.info(TAG, " doGetGlobalCfgBackground Last-Modified: " + lastModified, true);
        // The id is captured by the callback so handleResponse can match it against the response's
        // transId.
        final String transId = BaseUtil.generateNumericId();
        GlobalConfigRequest request = new GlobalConfigRequest(transId, lastModified);

        RequestAgent.getInstance(context).addTask(new RequestTask.Builder(context, request,
            new RequestCallback(context) {
                @Override
                public void onSuccess(Bundle result) {
                    Logger3.info(TAG, " doGetGlobalCfgBackground success ", true);
                    dispatchResponse(GlobalCfgManager.this, result, transId, accountAddress);
                    // Saves the time taken before the request, whatever retCode was. For retCode
                    // 20000071 this overwrites the time just saved in handleResponse.
                    saveSuccessTime(GlobalCfgManager.this, now);
                }

                @Override
                public void onFailure(Bundle result) {
                    Logger3.error(TAG, " doGetGlobalCfgBackground fail ", true);
                    // The failure bundle is still reported through handleResponse. No success time
                    // is saved here, so the next call is not throttled.
                    dispatchResponse(GlobalCfgManager.this, result, transId, accountAddress);
                }
            }).build());
    }

    /**
     * assetXml holds the asset config and localXml the local file; xmlAssetsFileCode and
     * xmlDataFileCode are their version codes.
     */
    public final void parseGlobalCfg(final String countryCode,
                                     final boolean loadGlobalfromAssetXml) {
        String assetXml = GlobalConfigXmlReader.readAssetConfig(context);
        String localXml = GlobalConfigXmlReader.readLocalConfigFile(context);

        // Example: asset code 5 and local code 3 selects the asset; equal codes select the local
        // file.
        int xmlAssetsFileCode = GlobalConfigXmlReader.parseVersionCode(assetXml, false);
        int xmlDataFileCode = GlobalConfigXmlReader.parseVersionCode(localXml, true);
        if (xmlDataFileCode < xmlAssetsFileCode) {
            Logger3.info(TAG,
                "The newest version-code is xmlAssetsFileCode " + xmlAssetsFileCode,
                true);
            // When the asset wins and the flag is true, nothing is parsed and areaConfig keeps its
            // previous contents.
            if (!loadGlobalfromAssetXml) {
                GlobalConfigXmlReader.parseConfigXml(
                    assetXml.getBytes(StandardCharsets.UTF_8), areaConfig, countryCode);
            }
        } else {
            Logger3.info(TAG, "The newest version-code is xmlDataFileCode" + xmlDataFileCode,
                true);
            GlobalConfigXmlReader.parseConfigXml(localXml.getBytes(StandardCharsets.UTF_8),
                areaConfig, countryCode);

        }

        Logger3.info(TAG, "Parser global cfg finished." + areaConfig.toString(), false);
    }

    /**
     * An empty country returns the default at once. Otherwise the first pair whose first matches
     * wins. On a miss the config is re-parsed for that country and searched once more before
     * falling back to the default.
     */
    public String mapCountryArea(final String originCountry, final String dafaultArea) {
        Logger3.info(TAG, "countryCode is " + originCountry, true);
        if (!TextUtils.isEmpty(originCountry)) {
            int size = areaConfig.getPairList().size();
            Logger3.info(TAG, "current pair size: " + size, true);
            if (size > 0) {
                for (Pair<String, String> pair : areaConfig.getPairList()) {
                    if (TextUtils.equals(originCountry, pair.first)) {
                        return pair.second;
                    }
                }
            }

            Logger3.info(TAG, "account register area not same rom area.", true);
            // parse the config again for this country and retry the mapping
            parseGlobalCfg(originCountry, false);
            for (Pair<String, String> pair : areaConfig.getPairList()) {
                if (TextUtils.equals(originCountry, pair.first)) {
                    return pair.second;
                }
            }

            Logger3.info(TAG, "uses default area.", true);
            return dafaultArea;
        }

        return dafaultArea;
    }

    public String[] getAttachmentConfig() {
        Logger3.info(TAG, " getAttachmentConfig ", true);
        // Returns areaConfig's values array.
        return areaConfig.getValues();
    }

    public String[] getWebViewWhiteUrls() {
        Logger3.info(TAG, " getWebViewWhiteUrls ", true);
        // Returns areaConfig's keys array.
        return areaConfig.getKeys();
    }

    public final void loadGlobalCfg(String emailAddress) {
        AccountCache account =
            ManagerProvider.getPrimaryManager().getAccountInfoByAddress(emailAddress);

        // Stays empty when no account is found for the address, and that empty country is then
        // passed to the parse.
        String originCountry = "";
        if (account != null) {
            originCountry = account.getRegCountry();
        }

        // Passing true means an asset XML with a higher version code is not parsed here.
        parseGlobalCfg(originCountry, true);
    }
}
