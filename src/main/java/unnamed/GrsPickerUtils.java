/*
 * Initializes the GrsApi SDK on a new background thread each time initGrs is called, using the
 * static grsBaseInfo shared by all callers. It then logs the URLs resolved for one root key. The
 * singleton instance holds no state of its own.
 */
package unnamed;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

public class GrsPickerUtils {
    private static final String TAG = "GrsPickerUtils";

    public static final GrsPickerUtils instance = new GrsPickerUtils();

    public static GrsBaseInfo grsBaseInfo = new GrsBaseInfo();

    public static GrsPickerUtils getInstance() {
        return instance;
    }

    public void initGrs() {
        Context context = AppContextHolder.getInstance().getContext();
        // Without an application context, no thread is started.
        if (context == null) {
            return;
        }
        Logger3.info(TAG, "init grs", true);
        new Thread(() -> {
            try {
                Logger3.info(TAG, "create a GrsBaseInfo instance", true);
                String appName = "com.huawei.petalmail";
                grsBaseInfo.setAppName(appName);
                Logger3.info(TAG, "appName = " + appName, true);
                grsBaseInfo.setCountrySource("APP");
                GrsApi.grsSdkInit(context, grsBaseInfo);
                String rootKey = "com.huawei.cloud.hwid";
                // Each lookup is synchronous and runs on this worker thread, not on the caller's.
                Logger3.info(TAG, "ROOT = " + GrsApi.synGetGrsUrl(rootKey, "Root"), false);
                Logger3.info(TAG, "CASDomainUrl = " + GrsApi.synGetGrsUrl(rootKey, "CASDomainUrl"), false);
                Logger3.info(TAG, "CASAuthorizeUrl = " + GrsApi.synGetGrsUrl(rootKey, "CASAuthorizeUrl"), false);
                Logger3.info(TAG, "CASGetResourceUrl = " + GrsApi.synGetGrsUrl(rootKey, "CASGetResourceUrl"), false);
                Logger3.info(TAG, "GwSilentCodeUrl = " + GrsApi.synGetGrsUrl(rootKey, "GwSilentCodeUrl"), false);
                Logger3.info(TAG, "grsSdkInit success", true);
            } catch (NoClassDefFoundError no) {
                Logger3.error(TAG, "NoClassDefFoundError", true);
            }
        }).start();
    }
}
