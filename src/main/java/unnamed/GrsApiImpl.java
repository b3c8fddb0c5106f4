package unnamed;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;

/**
 * Provide implementation for 'GrsClient2' using grsSDK.
 */
public class GrsApiImpl implements GrsClient2 {
    @Override
    public String getUrl(String subCountry, String grsAction, String baseUrl) {

        Logger3.info("GRSApiImpl", "enter syncQueryGRS", true);
        // First of all, check input
        if (grsAction != null && baseUrl != null) {
            // Create a GrsBaseInfo instance with the subCountry as parameter, used to create a GrsClient
            GrsBaseInfo info = new GrsBaseInfo();
            info.setSerCountry(subCountry);
            // Set the app name
            info.setAppName("com.huawei.petalmail");
            // A new client is built for every call.
            GrsClient grsClient = new GrsClient(AppContextHolder.getInstance().getContext(), info);
            try {
                // Sync GRS API, get the accurate origin
                return grsClient.synGetGrsUrl(grsAction, baseUrl);
            } catch (RuntimeException e) {
                // On error, fall back to an empty string
                Logger3.error("GRSApiImpl", "GRS get url exception", true);
            }
        } else {
            // Only grsAction and baseUrl are checked; subCountry is passed on as given, including
            // null.
            throw new IllegalArgumentException("params, service, key must not be null");
        }
        return "";
    }
}
