/*
 * Requests account profile details for one user and turns the JSON reply into fields and a Bundle.
 * A request is built either from a login result or from an explicit token, user id and host key.
 * getGlobalHostUrl and getUrl pick the endpoint, getHeaders adds a Bearer Authorization header,
 * and buildRequestBody sends the user id with package, locale and uuid info. parseResponse fills
 * the public fields plus the inherited mailAddr and retCode, and toBundle exports them, adding
 * profile details only when the result code is 0.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class GetAccountInfoHttpRequest extends BaseRequest {
    /**
     * hostUrl is taken from the site domain here, so getUrl uses it directly instead of resolving
     * hostKey.
     */
    public GetAccountInfoHttpRequest(String transId, LoginResult loginResult) {
        this.transId = transId;
        this.token = loginResult.getAccessToken();
        this.userId = loginResult.getUid();
        this.hostUrl = loginResult.getSiteDomain();
        this.hostKey = loginResult.getAddress();
    }

    /**
     * hostUrl stays null, so getUrl resolves the domain from hostKey.
     */
    public GetAccountInfoHttpRequest(String transId, String token, long userId, String hostKey) {
        this.transId = transId;
        this.token = token;
        this.userId = userId;
        this.hostKey = hostKey;
    }

    public long userId;

    public String resultMessage;

    public String token;

    public String nickName;

    public String avatarUrl;

    public int resultCode;

    public int childRefuseFlag;

    public int needBirthdayFlag;

    public int needPetalMailFlag;

    public String hostUrl;

    public String hostKey;

    public String hashUsername;

    public String anonymousInfo;

    @Override
    public Map<String, String> getHeaders(Context context) {
        Map<String, String> header = super.getHeaders(context);
        if (!TextUtils.isEmpty(token)) {
            // The prefix is written back into token, so repeated calls never double it: "abc"
            // becomes "Bearer abc" once. A null or empty token adds no header.
            if (!token.startsWith("Bearer ")) {
                token = "Bearer " + token;
            }
            header.put("Authorization", token);
        }
        return header;
    }

    @Override
    public void parseResponse(String rspBody) throws XmlPullParserException, IOException {
        try {
            JSONObject jsonObject = new JSONObject(rspBody);
            // code and msg are required: if either is missing, getInt or getString throws
            // JSONException, which the catch below handles.
            resultCode = jsonObject.getInt("code");
            setRetCode(resultCode);
            resultMessage = jsonObject.getString("msg");

            if (resultCode == 0) {
                // The top-level userId replaces the constructor's value only when present. The
                // data object itself is required, while each of its fields is optional.
                if (jsonObject.has("userId")) {
                    userId = jsonObject.getLong("userId");
                }
                JSONObject data = jsonObject.getJSONObject("data");
                if (data.has("nickName")) {
                    nickName = data.getString("nickName");
                }
                if (data.has("mailAddr")) {
                    mailAddr = data.getString("mailAddr");
                }
                if (data.has("avatarUrl")) {
                    avatarUrl = data.getString("avatarUrl");
                }
                parseAccountFields(data);
            } else {
                Logger3.warn("GetAccountInfoHttpRequest", "getAccountInfo error, errCode = " + resultCode, true);
            }
        } catch (JSONException e) {
            Logger3.error("GetAccountInfoHttpRequest", "JSONException occurred during unPack.", true);
            // resultCode keeps whatever it held when parsing stopped, so a failure after "code"
            // was read still reports that code.
            setRetCode(resultCode);
        }
        Logger3.info("GetAccountInfoHttpRequest", "transId = " + transId + ", retCode =" + resultCode + ", mResultCode =" + retCode + ", mResponseCode =" + responseCode, true);
    }

    public final void parseAccountFields(JSONObject data) throws JSONException {
        // Keys missing from data leave the previous field values in place.
        if (data.has("isChildRefuse")) {
            childRefuseFlag = data.getInt("isChildRefuse");
        }
        if (data.has("needBirthday")) {
            needBirthdayFlag = data.getInt("needBirthday");
        }
        if (data.has("needPetalMail")) {
            needPetalMailFlag = data.getInt("needPetalMail");
        }
        if (data.has("hashUsername")) {
            hashUsername = data.getString("hashUsername");
        }
        if (data.has("anonymousInfo")) {
            anonymousInfo = data.getString("anonymousInfo");
        }
    }

    @Override
    public Bundle toBundle() {
        Bundle result = super.toBundle();
        result.putInt("code", resultCode);
        result.putString("msg", resultMessage);
        result.putLong("uid", userId);
        // On a non-zero code, the Bundle carries only the base entries plus code, msg and uid.
        if (resultCode == 0) {
            result.putString("mailAddr", mailAddr);
            result.putInt("isChildRefuse", childRefuseFlag);
            result.putInt("needBirthday", needBirthdayFlag);
            result.putInt("needPetalMail", needPetalMailFlag);
            result.putString("nickName", nickName);
            result.putString("avatarUrl", avatarUrl);
            result.putString("hashUsername", hashUsername);
            result.putString("anonymousInfo", anonymousInfo);
        }
        Logger3.info("GetAccountInfoHttpRequest", "unPack : " + resultCode + ", " + resultMessage, false);
        return result;
    }

    @Override
    public String buildRequestBody() throws IllegalArgumentException, IllegalStateException {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("commonRequestInfo", buildCommonRequestInfo(context));
            String packedString = jsonObject.toString();
            Logger3.info("GetAccountInfoHttpRequest", "pack packedString ==" + packedString, false);
            return packedString;
        } catch (JSONException e) {
            // On JSONException, the body falls back to an empty string.
            Logger3.error("GetAccountInfoHttpRequest", "JSONException occurred during pack.", true);
        }
        return "";
    }

    public final JSONObject buildCommonRequestInfo(Context context) {
        JSONObject commonRequestInfo = new JSONObject();
        // A failure part way leaves the entries added so far, and the object is still returned.
        try {
            commonRequestInfo.put("sourceApp", BaseUtil.getPackageName());
            commonRequestInfo.put("lang", BaseUtil.getLocaleTag(context));
            commonRequestInfo.put("uuid", SysSettingStore.getInstance().getUuid());
        } catch (JSONException e) {
            Logger3.error("GetAccountInfoHttpRequest", "JSONException occurred", true);
        }
        return commonRequestInfo;
    }

    @Override
    public String getUrl() {
        StringBuilder result = new StringBuilder();
        String accountUrl;
        if (hostUrl == null) {
            if (TextUtils.isEmpty(hostKey)) {
                Logger3.error("GetAccountInfoHttpRequest", " getHostUrl exception ", true);
                return "";
            }
            result.append(GrsUrlManager.getInstance().getAccountDomainUrl(hostKey));
        } else {
            result.append("https://").append(hostUrl);
        }
        accountUrl = "/mail-account/v1/hwid/getAccountInfo";
        result.append(accountUrl).append("?clientId=").append(clientId).append("&version=").append(version).append("&cVersion=").append(cVersion);
        return result.toString();
    }

    @Override
    public String getGlobalHostUrl(Context context) {
        // The URL is rebuilt on each of the three getUrl calls and handed to setHostUrl before
        // being returned.
        setHostUrl(getUrl());
        Logger3.info("GetAccountInfoHttpRequest", "getGlobalHostUrl : " + getUrl(), true);
        return getUrl();
    }
}
