/*
 * Mail-service request that reports a device's push token: the constructor hands the access token,
 * account and report path to the superclass, and buildRequestBody packs the token, app id and
 * device name with the shared request info into one JSON object.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the device's push token for the account, so new-mail pushes reach this device.
 */
public class PushTokenRequest extends MailServiceRequest {
    public String pushToken;
    public String appId;
    public String deviceName;

    public PushTokenRequest(String pushToken, String accessToken, String appId, String deviceName, String account) {
        super(accessToken, account, "/mail-service/v1/open/reportPushToken");
        this.pushToken = pushToken;
        this.appId = appId;
        this.deviceName = deviceName;
    }

    @Override
    public String buildRequestBody() {
        try {
            JSONObject body = new JSONObject();
            body.put("pushToken", pushToken);
            body.put("appId", appId);
            body.put("deviceName", deviceName);
            body.put("commonRequestInfo", getCommonParams());
            return body.toString();
        } catch (JSONException e) {
            Logger3.error("PushTokenRequest", "pack JSONException " + e.getMessage(), true);
            return "";
        }
    }
}
