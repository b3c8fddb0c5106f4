/*
 * Stand-in for the vendor UCS credential SDK's entry points (not served on any registry): clients
 * per UCS environment (the analytics domain of a country), the device description sent with a
 * sign-in, and removing a signed-out user's binding.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import com.huawei.wisesecurity.ucs.sms.SmsClient;

import org.json.JSONException;
import org.json.JSONObject;

public final class UcsClientFactory {
    private UcsClientFactory() {
    }

    public static SmsClient createSmsClient(Context context, String environmentUrl) {
        return new SmsClient(context, environmentUrl);
    }

    public static String getDeviceInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("deviceId", SysSettingStore.getInstance().getUuid());
            info.put("deviceModel", Build.MODEL);
            info.put("osVersion", Build.VERSION.RELEASE);
        } catch (JSONException e) {
            Logger3.error("UcsClientFactory", "device info: " + e.getMessage(), true);
        }
        return info.toString();
    }

    /**
     * Unbinds the user in the UCS environment of its country. When removeAll is set (the last
     * vendor account is gone) every binding of that environment goes.
     */
    public static void removeUcsUser(String userId, String regCountry, boolean removeAll) {
        Context context = AppContextHolder.getInstance().getContext();
        String environmentUrl = GrsUrlManager.getInstance().getHianalyticsDomainUrl(regCountry);
        SmsClient client = createSmsClient(context, environmentUrl);
        if (removeAll) {
            client.unbindAll();
        } else {
            client.unbindUser(userId);
        }
    }
}
