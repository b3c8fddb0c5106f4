/*
 * Builds a request that sets one boolean mail-account option through the profile setUserConfigs
 * path and reads the loadExtImg and sendWithNickname flags from the reply. buildRequestBody writes
 * configValue only under a key named loadExtImg or sendWithNickname, plus the common request info.
 * parseResponse fills the two flags, which stay true when absent, and toBundle exports them.
 */
package unnamed;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class SetUserConfigRequest extends MailServiceRequest {

    public boolean loadExtImg = true;

    public boolean sendWithNickname = true;

    public String configKey = "";

    public boolean configValue = true;

    public SetUserConfigRequest(String transid, String configKey, Boolean configValue, String itsid) {
        super(transid,itsid, "/mail-account/v1/profile/setUserConfigs");
        this.configKey = configKey;
        // configValue is unboxed here, so a null Boolean throws NullPointerException.
        this.configValue = configValue;
    }

    @Override
    public void parseResponse(String responseJsonData) {
        super.parseResponse(responseJsonData);
        try {
            JSONObject mJSONObject = new JSONObject(responseJsonData);
            // Relies on resultCode and resultData set by the superclass parse; a nonzero code or a
            // reply without data leaves both flags at their defaults.
            if (resultCode != 0 || !mJSONObject.has("data")) {
                return;
            }
            // The flags are read from resultData, not from the outer reply object.
            JSONObject dataObject = new JSONObject(resultData);

            if (dataObject.has("loadExtImg")) {
                loadExtImg = dataObject.getBoolean("loadExtImg");
            }
            if (dataObject.has("sendWithNickname")) {
                sendWithNickname = dataObject.getBoolean("sendWithNickname");
            }
        } catch (JSONException e) {
            Logger3.error("SetUserConfigRequest", "JSONException occurred during unPack.", true);
        }
        Logger3.debug("SetUserConfigRequest", "transId = " + transId + ", retCode =" + resultCode + ", mResultCode =" + retCode + ", mResponseCode =" + responseCode, true);

    }

    @Override
    public Bundle toBundle() {
        Bundle bundle =  super.toBundle();
        bundle.putBoolean("loadExtImg", loadExtImg);
        bundle.putBoolean("sendWithNickname", sendWithNickname);
        Logger3.debug("SetUserConfigRequest", "unPack : " + resultCode, false);
        return bundle;
    }

    @Override
    public String buildRequestBody() throws IllegalArgumentException, IllegalStateException {
        try {
            JSONObject reqJsonObject =  new JSONObject();
            // Any other configKey sends a body with only commonRequestInfo.
            if (!ObjectUtils.isEmpty(configKey) && "loadExtImg".equals(configKey)) {
                reqJsonObject.put("loadExtImg", configValue);
            }
            if (!ObjectUtils.isEmpty(configKey) && "sendWithNickname".equals(configKey)) {
                reqJsonObject.put("sendWithNickname", configValue);
            }

            reqJsonObject.put("commonRequestInfo", getCommonParams());
            String request = reqJsonObject.toString();
            Logger3.debug("SetUserConfigRequest","request body is:" + request,false);
            return request;
        } catch (JSONException e) {
            Logger3.error("SetUserConfigRequest", "JSONException occurred during pack.", true);
        }

        // Reached only after a JSONException, giving an empty body.
        return "";
    }
}
