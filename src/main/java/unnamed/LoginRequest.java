/*
 * Builds and parses the vendor-ID sign-in call against the default account domain.
 * getGlobalHostUrl adds clientId, version and cVersion from the base request as query parameters
 * and records the full URL with setHostUrl. buildRequestBody packs the LoginParams fields with a
 * commonRequestInfo block. parseResponse fills code, msg and data, and toBundle flattens them onto
 * the base bundle. buildRequestBody reads params without a null check, so params must be non-null
 * by the time the body is built.
 */
package unnamed;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in with a vendor-ID auth code. The reply {"code","msg","data":{…}} carries the session:
 * accessToken, sessionId, uid, regCountry, siteDomain, siteIMAPServer, siteSMTPServer, timestamp
 * (token lifetime), encrypedRT, encryptedUcsRT, loginStatus, loadExtImg, sendWithNickname.
 */
public class LoginRequest extends BaseRequest {
    private static final String TAG = "LoginRequest";

    public LoginParams params;
    public boolean crossSite;
    /**
     * Stays -1 until a reply with an integer code is parsed, so -1 also marks a reply that was not
     * JSON or had no code.
     */
    public int code = -1;
    public String msg;
    /**
     * Starts as an empty object so toBundle can read defaults when the reply had no data or could
     * not be parsed.
     */
    public JSONObject data = new JSONObject();

    public LoginRequest(LoginParams params) {
        // A plain sign-in is never cross-site; a null params gives a null transId here instead of
        // throwing.
        this(false, params == null ? null : params.transId, params);
    }

    public LoginRequest(boolean crossSite, String transId, LoginParams params) {
        this.crossSite = crossSite;
        this.transId = transId;
        this.params = params;
    }

    @Override
    public String getUrl() {
        // An empty address is passed, so the host comes from the default account domain, not from
        // any account's own site.
        return GrsUrlManager.getInstance().getDefaultAccountDomainUrl("") + "/mail-account/v1/hwid/login";
    }

    @Override
    public String getGlobalHostUrl(android.content.Context context) {
        String url = getUrl() + "?clientId=" + clientId + "&version=" + version + "&cVersion=" + cVersion;
        setHostUrl(url);
        return url;
    }

    @Override
    public String buildRequestBody() {
        try {
            JSONObject body = new JSONObject();
            body.put("authCode", params.authCode);
            body.put("loginType", params.loginType);
            body.put("crossSite", crossSite);
            body.put("siteDomain", params.siteDomain);
            body.put("clientInfo", params.clientInfo);
            body.put("commonRequestInfo", commonRequestInfo());
            return body.toString();
        } catch (JSONException e) {
            Logger3.error(TAG, "JSONException occurred during pack.", true);
            // When packing fails, the error is logged and the request goes out with an empty body.
            return "";
        }
    }

    /**
     * Adds the app's package name, the locale tag of the request's context and the stored uuid,
     * sent with every sign-in body.
     */
    public final JSONObject commonRequestInfo() throws JSONException {
        JSONObject info = new JSONObject();
        info.put("sourceApp", BaseUtil.getPackageName());
        info.put("lang", BaseUtil.getLocaleTag(context));
        info.put("uuid", SysSettingStore.getInstance().getUuid());
        return info;
    }

    @Override
    public void parseResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // getInt throws when code is absent, which skips msg, setRetCode and data and leaves
            // them at their prior values.
            code = json.getInt("code");
            msg = json.optString("msg");
            setRetCode(code);
            // data is optional; without it the empty object, or any earlier value, stays in place.
            if (json.has("data")) {
                data = json.getJSONObject("data");
            }
        } catch (JSONException e) {
            Logger3.error(TAG, "JSONException occurred during unPack.", true);
        }
        Logger3.info(TAG, "transId = " + transId + ", code = " + code + ", responseCode = " + responseCode, true);
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = super.toBundle();
        bundle.putInt("code", code);
        bundle.putString("msg", msg);
        // Missing string keys come out as null, not as empty strings, because optString is given a
        // null fallback.
        for (String key : new String[] {"accessToken", "sessionId", "regCountry", "siteDomain", "siteIMAPServer",
            "siteSMTPServer", "encrypedRT", "encryptedUcsRT"}) {
            bundle.putString(key, data.optString(key, null));
        }
        // Absent numeric fields become 0, while loadExtImg and sendWithNickname default to true
        // below.
        bundle.putLong("uid", data.optLong("uid"));
        bundle.putLong("timestamp", data.optLong("timestamp"));
        bundle.putInt("loginStatus", data.optInt("loginStatus"));
        bundle.putInt("requestTimes", data.optInt("requestTimes"));
        bundle.putBoolean("loadExtImg", data.optBoolean("loadExtImg", true));
        bundle.putBoolean("sendWithNickname", data.optBoolean("sendWithNickname", true));
        return bundle;
    }
}
