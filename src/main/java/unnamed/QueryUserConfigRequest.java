/*
 * Request to the user-config endpoint: it sends an empty cfgs array with the common parameters,
 * reads three boolean settings from the response and copies them into the result Bundle. Each
 * setting starts as true and is overwritten only when the response carries that key.
 */
package unnamed;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryUserConfigRequest extends MailServiceRequest {
    public boolean expImprove = true;
    public boolean loadExtImg = true;
    public boolean sendWithNickname = true;

    public QueryUserConfigRequest(String accessToken, String globalHost) {
        super(accessToken, globalHost, "/mail-account/v1/profile/getUserConfigs");
    }

    @Override
    public void parseResponse(String data) {
        super.parseResponse(data);
        try {
            JSONObject inObj = new JSONObject(data);
            // Relies on resultCode and resultData set by super.parseResponse; a nonzero code or a
            // body without "data" returns here, which also skips the closing info log.
            if (resultCode != 0 || !inObj.has("data")) {
                return;
            }
            // getBoolean accepts JSON booleans and the strings "true" or "false"; any other value
            // throws, so flags read after it keep their current values.
            JSONObject resultObj = new JSONObject(resultData);
            if (resultObj.has("loadExtImg")) {
                loadExtImg = resultObj.getBoolean("loadExtImg");
            }
            if (resultObj.has("sendWithNickname")) {
                sendWithNickname = resultObj.getBoolean("sendWithNickname");
            }
            if (resultObj.has("expImprove")) {
                this.expImprove = resultObj.getBoolean("expImprove");
            }
        } catch (JSONException e) {
            Logger3.error("QueryUserConfigRequest", "JSONException occurred during unPack.", true);
        }
        Logger3.info("QueryUserConfigRequest", "transId = " + this.transId + ", retCode =" + this.resultCode + ", mResultCode =" + this.retCode + ", mResponseCode =" + this.responseCode, true);
    }

    @Override
    public Bundle toBundle() {
        // Uses the same keys as the response fields, so a Bundle reader sees true for any setting
        // the response lacked.
        Bundle bundle = super.toBundle();
        bundle.putBoolean("loadExtImg", loadExtImg);
        bundle.putBoolean("sendWithNickname", sendWithNickname);
        bundle.putBoolean("expImprove", expImprove);
        Logger3.info("QueryUserConfigRequest", "unPack : " + this.resultCode, false);
        return bundle;
    }

    @Override
    public String buildRequestBody() throws IllegalArgumentException, IllegalStateException {
        try {
            JSONObject outObj = new JSONObject();
            outObj.put("cfgs", new JSONArray());
            outObj.put("commonRequestInfo", getCommonParams());
            String body = outObj.toString();
            Logger3.info("QueryUserConfigRequest", "request body is:" + body, false);
            return body;
        } catch (JSONException e) {
            Logger3.error("QueryUserConfigRequest", "JSONException occurred during pack.", true);
            return "";
        }
    }
}
