/*
 * Sends a request to the agreement service for a mail account that signs, revokes or queries two
 * agreement types, chosen by serviceName. buildRequestBody looks up the account's registration
 * country and access token. getRequestJsonObject builds the JSON agreement list using putLanguage
 * and fillAgreementArray, and buildQueryString joins everything as form parameters. parseResponse
 * reads the reply into resultCode, resultDesc and resultData, which toBundle hands back, while
 * getUrl and getGlobalHostUrl give the endpoint from the account's terms domain.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class MailAgreementRequest extends BaseRequest
{
    public String serviceName;
    public int mode;
    public String accountName;
    public int resultCode;
    public String resultDesc;
    public String resultData;
    
    /**
     * mode matters only when signing, where it selects which agreements are sent.
     */
    public MailAgreementRequest(final String serviceName, final int mode, final String accountName) {
        this.serviceName = "";
        this.resultData = "";
        this.serviceName = serviceName;
        this.mode = mode;
        this.accountName = accountName;
    }
    
    /**
     * mode keeps its default of 0, which for signing sends both agreements.
     */
    public MailAgreementRequest(final String serviceName, final String accountName) {
        this.serviceName = "";
        this.resultData = "";
        this.serviceName = serviceName;
        this.accountName = accountName;
    }
    
    /**
     * Joins entries as key=value pairs separated by "&" and drops the trailing "&"; an empty map
     * gives "". Values go in unchanged, so callers encode them first, and HashMap iteration order
     * decides the parameter order.
     */
    public final String buildQueryString(final Map<String, String> map) {
        final Iterator<String> iterator = map.keySet().iterator();
        final StringBuilder sb = new StringBuilder("");
        while (iterator.hasNext()) {
            final String s = iterator.next();
            sb.append(s);
            sb.append("=");
            sb.append(map.get(s));
            sb.append("&");
        }
        String substring;
        final String s2 = substring = sb.toString();
        if (s2.length() > 1) {
            substring = s2.substring(0, s2.length() - 1);
        }
        return substring;
    }
    
    /**
     * Both agreement entries get the same locale key, while query requests leave language out.
     */
    public final void putLanguage(final JSONObject jsonObject, final JSONObject jsonObject2) throws JSONException {
        if (!"as.user.query".equals(this.serviceName)) {
            final String localeKey = BaseUtil.getLocaleKey(context);
            jsonObject.put("language", localeKey);
            jsonObject2.put("language", localeKey);
        }
    }
    
    // When signing, the mode selects which of the two agreements are included.
    public final void fillAgreementArray(final JSONObject jsonObject, final JSONObject jsonObject2, final JSONArray jsonArray) {
        if ("as.user.sign".equals(this.serviceName)) {
            // Mode 0 or 4 sends both agreements, 1 only the first, 2 only the second, and any
            // other mode sends none, leaving the array empty. Revoke and query requests always
            // send both.
            switch (this.mode) {
                case 0:
                case 4: {
                    jsonArray.put(jsonObject);
                    break;
                }
                case 1: {
                    jsonArray.put(jsonObject);
                    return;
                }
                case 2: {
                    break;
                }
                default: {
                    return;
                }
            }
        }
        else {
            jsonArray.put(jsonObject);
        }
        jsonArray.put(jsonObject2);
    }
    
    @Override
    public String getGlobalHostUrl(final Context context) {
        final String serverUrl = this.getUrl();
        this.setHostUrl(serverUrl);
        Logger3.info("MailAgreementRequest", "getGlobalHostUrl : " + serverUrl, true);
        return serverUrl;
    }
    
    @Override
    public String getUrl() {
        return GrsUrlManager.getInstance().getTermsDomainUrl(this.accountName) + "/agreementservice/user";
    }
    
    @Override
    public void parseResponse(final String s) throws XmlPullParserException, IOException {
        // The "error" path returns early with 4099 and skips the final log. Both exception paths
        // set -1 and log only the exception class name. The finally block passes resultCode to
        // setRetCode on every path.
        parsing: {
            try {
                String message;
                try {
                    final JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.has("error")) {
                        this.resultDesc = jsonObject.getString("error");
                        this.resultCode = 4099;
                        return;
                    }
                    // A reply without errorCode counts as -1. On 0, a missing signInfo array
                    // throws JSONException, and the catch turns the result into -1.
                    this.resultCode = jsonObject.optInt("errorCode", -1);
                    if (this.resultCode == 0) {
                        this.resultDesc = "success";
                        this.resultData = jsonObject.getJSONArray("signInfo").toString();
                    }
                    else {
                        this.resultDesc = jsonObject.optString("errorMessage");
                    }
                    Logger3.info("MailAgreementRequest", "unPack : " + this.resultCode + ", " + this.resultDesc + ", " + this.resultData, false);
                    break parsing;
                }
                catch (JSONException ex) {
                    this.resultCode = -1;
                    message = "mail agreement unPack JSONException\uff1a" + ex.getClass().getSimpleName();
                }
                catch (Exception ex2) {
                    this.resultCode = -1;
                    message = "mail agreement unPack Exception\uff1a" + ex2.getClass().getSimpleName();
                }
                Logger3.info("MailAgreementRequest", message, false);
            }
            finally {
                this.setRetCode(this.resultCode);
            }
        }
        Logger3.info("MailAgreementRequest", "transId = " + this.transId + ", retCode =" + this.resultCode + ", mResultCode =" + this.retCode + ", mResponseCode =" + this.responseCode, true);
    }
    
    /**
     * s is the registration country. A null country removes the "country" key, since org.json put
     * with a null value removes the mapping. The two agreement objects join the array before
     * isAgree and branchId are set, and these fields still appear in the output because the array
     * holds references to the same objects.
     */
    public final String getRequestJsonObject(final String s) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        final JSONArray jsonArray = new JSONArray();
        final JSONObject jsonObject2 = new JSONObject();
        jsonObject2.put("agrType", 430);
        jsonObject2.put("country", s);
        final JSONObject jsonObject3 = new JSONObject();
        jsonObject3.put("agrType", 10195);
        jsonObject3.put("country", s);
        this.putLanguage(jsonObject2, jsonObject3);
        this.fillAgreementArray(jsonObject2, jsonObject3, jsonArray);
        // An unrecognized service name adds no key, so the request is "{}".
        if ("as.user.sign".equals(this.serviceName)) {
            jsonObject2.put("isAgree", true);
            jsonObject2.put("branchId", 0);
            jsonObject3.put("isAgree", true);
            jsonObject3.put("branchId", 0);
            jsonObject.put("signInfo", jsonArray);
        }
        else if ("as.user.revokeAll".equals(this.serviceName)) {
            jsonObject.put("revokeInfo", jsonArray);
        }
        else if ("as.user.query".equals(this.serviceName)) {
            jsonObject.put("agrInfo", jsonArray);
            jsonObject.put("obtainVersion", true);
        }
        Logger3.info("MailAgreementRequest", "getRequestJsonObject jsonstr : " + jsonObject.toString(), false);
        return jsonObject.toString();
    }
    
    @Override
    public Bundle toBundle() {
        // Adds the parsed result under retCode, retDesc and retResult to whatever the base bundle
        // already holds.
        final Bundle resultBundle = super.toBundle();
        resultBundle.putInt("retCode", this.resultCode);
        resultBundle.putString("retDesc", this.resultDesc);
        resultBundle.putString("retResult", this.resultData);
        Logger3.info("MailAgreementRequest", "unPack : " + this.resultCode + ", " + this.resultDesc, false);
        return resultBundle;
    }
    
    @Override
    public String buildRequestBody() throws IllegalArgumentException, IllegalStateException, IOException {
        String s = "";
        try {
            final AccountManager primaryManager = ManagerProvider.getPrimaryManager();
            final AccountCache accountInfoByAddress = primaryManager.getAccountInfoByAddress(this.accountName);
            String regCountry;
            // An unknown account leaves regCountry null, which drops country from both agreement
            // objects.
            if (accountInfoByAddress == null) {
                regCountry = null;
            }
            else {
                regCountry = accountInfoByAddress.getRegCountry();
            }
            String s2 = primaryManager.getAccessTokenWithRefresh(this.accountName, false);
            Logger3.info("MailAgreementRequest", "pack mAccountAt isEmpty : " + TextUtils.isEmpty(s2), false);
            // Backslashes are stripped from the token before it is URL-encoded. The request JSON
            // is encoded separately before both reach buildQueryString.
            if (!TextUtils.isEmpty(s2) && s2.contains("\\")) {
                s2 = s2.replace("\\", "");
            }
            s2 = URLEncoder.encode(s2, "UTF-8");
            final HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("access_token", s2);
            hashMap.put("nsp_svc", this.serviceName);
            hashMap.put("request", URLEncoder.encode(this.getRequestJsonObject(regCountry), "UTF-8"));
            s = this.buildQueryString(hashMap);
            Logger3.info("MailAgreementRequest", "pack packedString length : " + s.length(), false);
            return s;
        }
        catch (JSONException ex) {
            Logger3.error("MailAgreementRequest", "JSONException occurred during pack.", true);
            return s;
        }
    }
}
