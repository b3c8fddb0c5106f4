/*
 * Request that sends a birth date and user id to the setBirthday endpoint on the host passed in as
 * social. The overrides supply each part of the call. getHeaders adds the Bearer token,
 * getGlobalHostUrl appends client id and versions to getUrl, and buildRequestBody writes the JSON
 * body. parseResponse stores code and msg, which toBundle exports together with userId and data.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetBirthdayRequest extends BaseRequest {
    private static final String TAG = "SetBirthdayRequest";
    public String accessToken;
    public int code;
    public String data;
    public String msg;
    public int userId;
    public String clientVersion = "";
    public String birthDate = "";

    public SetBirthdayRequest(String birthDate, String transId, String accessToken, int userId, String social) {
        this.birthDate = birthDate;
        this.transId = transId;
        this.clientVersion = BaseUtil.getPetalMailTag(this.context);
        this.accessToken = accessToken;
        this.userId = userId;
        // host holds the social argument and is the only variable part of getUrl.
        this.host = social;
    }

    @Override
    public Map<String, String> getHeaders(Context context) {
        Map<String, String> headers = super.getHeaders(context);
        try {
            if (TextUtils.isEmpty(this.accessToken)) {
                Logger3.info(TAG, "get at failed ", true);
            } else if (!this.accessToken.startsWith("Bearer ")) {
                headers.put("Authorization", "Bearer " + this.accessToken);
            } else {
                headers.put("Authorization", this.accessToken);
            }
            // Only header names are logged so the access token never reaches the log
            Logger3.info(TAG, "header : " + headers.keySet(), false);
            return headers;
        } catch (Exception e) {
            Logger3.info(TAG, "header exception " + e.getMessage(), true);
            return headers;
        }
    }

    @Override
    public String getGlobalHostUrl(Context context) {
        // The query appends clientId, version and cVersion to getUrl, and setHostUrl stores the
        // full string.
        String url = getUrl() + "?clientId=" + this.clientId + "&version=" + this.version + "&cVersion=" + this.clientVersion;
        setHostUrl(url);
        Logger3.info(TAG, "getGlobalHostUrl : " + url, true);
        return url;
    }

    @Override
    public String getUrl() {
        return "https://" + this.host + "/mail-account/v1/hwid/setBirthday";
    }

    @Override
    public void parseResponse(String response) {
        Logger3.info(TAG, "unPack ", true);
        try {
            JSONObject json = new JSONObject(response);
            // code is read and passed to setRetCode before msg is read, so a reply missing msg
            // still keeps its code. Any JSONException leaves the remaining fields at their earlier
            // values.
            this.code = json.getInt("code");
            setRetCode(this.code);
            this.msg = json.getString("msg");
            Logger3.info(TAG, "unPack: " + json.toString(), false);
        } catch (JSONException exp) {
            Logger3.error(TAG, "JSONException occurred during unPack.", true);
        }
        Logger3.info(TAG, "transId = " + this.transId + ", retCode =" + this.code + ", mResultCode =" + this.retCode + ", mResponseCode =" + this.responseCode, true);
    }

    @Override
    public Bundle toBundle() {
        // Adds code, msg, userId and data to the base bundle.
        Bundle bundle = super.toBundle();
        bundle.putInt("code", this.code);
        bundle.putString("msg", this.msg);
        bundle.putInt("userId", this.userId);
        bundle.putString("data", this.data);
        Logger3.info(TAG, "unPack : " + this.code, false);
        return bundle;
    }

    @Override
    public String buildRequestBody() throws IllegalArgumentException, IllegalStateException, IOException {
        JSONObject pack = new JSONObject();
        // body stays "" until every put has succeeded, so a JSONException returns an empty body.
        String body = "";
        // A zero userId is only logged; the body is still built with it.
        if (this.userId == 0) {
            Logger3.info(TAG, "UID is invalid", true);
        }
        try {
            pack.put("birthDate", this.birthDate);
            pack.put("userId", this.userId);
            JSONObject commonRequestInfo = new JSONObject();
            commonRequestInfo.put("sourceApp", BaseUtil.getPackageName());
            PreferenceStore instance = PreferenceStore.getInstance("Account");
            String uuid = SysSettingStore.getInstance().getUuid();
            // The uuid saved in the "Account" preferences wins; the system setting uuid is used
            // only when none is stored.
            String uuid2 = instance.getString("uuid", uuid);
            commonRequestInfo.put("uuid", uuid2);
            String lang = BaseUtil.getLocaleTag(this.context);
            commonRequestInfo.put("lang", lang);
            pack.put("commonRequestInfo", commonRequestInfo);
            body = pack.toString();
            Logger3.info(TAG, "pack:" + body, false);
            return body;
        } catch (JSONException exp) {
            Logger3.error(TAG, "JSONException occurred during pack.", true);
            return body;
        }
    }
}
