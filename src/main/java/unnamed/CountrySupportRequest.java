/*
 * Fetches a client configuration over HTTP and reduces it to the list of country codes that
 * support the mail service. buildRequestBody packs the data version and common client info as
 * JSON; parseResponse reads the server reply into a CountrySupportResult and mirrors its return
 * code onto the request; toBundle then copies the result into the base bundle. toBundle reads
 * result, so it has to run after parseResponse.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CountrySupportRequest extends BaseRequest {

    /**
     * Sent as dataVer in the request body.
     */
    public long dataVersion;
    /**
     * Created at the start of parseResponse; stays null until then.
     */
    public CountrySupportResult result;

    public CountrySupportRequest(String transId, long dataVersion) {
        this.transId = transId;
        this.dataVersion = dataVersion;
    }

    @Override
    public Map<String, String> getHeaders(Context context) {
        return super.getHeaders(context);
    }

    @Override
    public String getGlobalHostUrl(Context context) {
        // The query is formed from the inherited clientId, version and cVersion fields and also
        // stored with setHostUrl.
        String hostUrl = getRequestUrl()
                + "?clientId=" + clientId + "&version="
                + version + "&cVersion=" + cVersion;
        setHostUrl(hostUrl);
        Logger3.info("CountrySupportHttpRequest", "getGlobalHostUrl : " + hostUrl, true);
        return hostUrl;
    }

    /**
     * If a put fails, the object is still returned with whichever keys were added before the
     * failure.
     */
    public final JSONObject buildCommonRequestInfo(Context context) {
        JSONObject commonRequestInfo = new JSONObject();
        try {
            commonRequestInfo.put("sourceApp", BaseUtil.getPackageName());
            commonRequestInfo.put("lang", BaseUtil.getLocaleTag(context));
            commonRequestInfo.put("uuid", SysSettingStore.getInstance().getUuid());
        } catch (JSONException e) {
            Logger3.error("CountrySupportHttpRequest", "JSONException occurred", true);
        }
        return commonRequestInfo;
    }

    @Override
    public String getUrl() {
        return GrsUrlManager.getInstance().getGlobalDomainUrl()
                + "/mail-service/v1/open/getClientConfiguration";
    }

    @Override
    public void parseResponse(String json) {
        // This value is reported when the body fails to parse.
        int resultCode = 1000;
        try {
            // result is created before any parsing so the catch block below can always set its
            // code.
            result = new CountrySupportResult();
            Logger3.info("CountrySupportHttpRequest", "unpack Country support Response.", true);
            JSONObject resultJson = new JSONObject(json);
            // A missing retCode or msg throws and ends in the catch, which resets the code to 1000
            // even if a server code was already read.
            resultCode = resultJson.getInt("retCode");
            result.setMessage(resultJson.getString("msg"));
            // 20000000 is the server's success code; success is reported on as 0
            if (resultCode == 20000000) {
                resultCode = 0;
                setRetCode(0);
                result.setRetCode(0);
                // data is optional; without it the country list stays null instead of becoming an
                // empty string.
                if (resultJson.has("data")) {
                    JSONObject dataObject = resultJson.getJSONObject("data");
                    StringBuilder supportCountryList = new StringBuilder();
                    // Countries without their own support_petalmail flag inherit the DEFAULT
                    // entry's flag, which counts as "0" when DEFAULT or its flag is absent.
                    String defaultState = "0";
                    if (dataObject.has("DEFAULT")) {
                        JSONObject dgObj = dataObject.getJSONObject("DEFAULT");
                        if (dgObj.has("support_petalmail")) {
                            defaultState = dgObj.getString("support_petalmail");
                        }
                    }
                    // Given data
                    // {"DEFAULT":{"support_petalmail":"1"},"A":{"support_petalmail":"0"},"B":{}},
                    // A is skipped for its own "0" and B is kept through the default, so the list
                    // becomes "B"; the order follows the JSON object's key iteration.
                    for (Iterator<String> iterator = dataObject.keys(); iterator.hasNext(); ) {
                        String countryCode = iterator.next();
                        if ("DEFAULT".equals(countryCode)) {
                            continue;
                        }
                        // A country value that is not a JSON object throws, and the catch then
                        // replaces the 0 already set with 1000.
                        JSONObject countryObj = dataObject.getJSONObject(countryCode);
                        if (countryObj.has("support_petalmail")) {
                            if ("1".equals(countryObj.getString("support_petalmail"))) {
                                supportCountryList.append(countryCode);
                                supportCountryList.append("|");
                            }
                        } else {
                            if ("1".equals(defaultState)) {
                                supportCountryList.append(countryCode);
                                supportCountryList.append("|");
                            }
                        }
                    }
                    String countryListStr = "";
                    // Drops the trailing "|", turning "A|B|" into "A|B"; with no matches the list
                    // is "" rather than null.
                    if (supportCountryList.length() > 0) {
                        countryListStr = supportCountryList.substring(0, supportCountryList.length() - 1);
                    }
                    result.setCountryList(countryListStr);
                }
                // When dataVer is absent the result keeps its default of 0.
                if (resultJson.has("dataVer")) {
                    result.setDataVersion(resultJson.getLong("dataVer"));
                }
            } else {
                setRetCode(resultCode);
                result.setRetCode(resultCode);
                Logger3.warn("CountrySupportHttpRequest", "support country code response error, errCode="
                        + resultCode, true);
                // Returning here skips the summary log at the end for server error codes.
                return;
            }
        } catch (JSONException e) {
            Logger3.error("CountrySupportHttpRequest", "JSONException occurred during unPack.", true);
            resultCode = 1000;
            // The code is set on both the request and the result so toBundle and the base class
            // report the same failure.
            setRetCode(resultCode);
            result.setRetCode(resultCode);
        }
        Logger3.info("CountrySupportHttpRequest", "transId = " + transId + ", retCode =" + resultCode + ", mResultCode =" + retCode + ", mResponseCode =" + responseCode, true);
    }

    @Override
    public Bundle toBundle() {
        Logger3.info("CountrySupportHttpRequest", "getResultBundle valiant retCode= " + result.getRetCode(), true);
        // Result fields are added to the base bundle; toBundle reads result, which is null until
        // parseResponse has run.
        Bundle resultBundle = super.toBundle();
        resultBundle.putInt("code", result.getRetCode());
        resultBundle.putString("support_country_list", result.getCountryList());
        resultBundle.putLong("dataVer", result.getDataVersion());
        resultBundle.putString("msg", result.getMessage());
        return resultBundle;
    }

    @Override
    public String buildRequestBody() throws IllegalArgumentException, IllegalStateException {
        // Produces, for example,
        // {"dataVer":5,"commonRequestInfo":{...},"config":"support_petalmail"}, built with the
        // inherited context field; a JSON failure yields an empty body instead of an exception.
        try {
            JSONObject commonUse = new JSONObject();
            commonUse.put("dataVer", dataVersion);
            commonUse.put("commonRequestInfo", buildCommonRequestInfo(context));
            commonUse.put("config", "support_petalmail");
            String packedString = commonUse.toString();
            Logger3.info("CountrySupportHttpRequest", "pack packedString=" + packedString, false);
            return packedString;
        } catch (JSONException e) {
            Logger3.error("CountrySupportHttpRequest", "JSONException occurred during pack.", true);
            return "";
        }
    }

    /**
     * Holds the parsed reply; retCode and dataVersion stay 0 and the strings stay null until
     * parseResponse sets them.
     */
    public static class CountrySupportResult {

        public String message;
        public String countryList;
        public int retCode;
        public long dataVersion;

        public String getCountryList() {
            return countryList;
        }

        public void setRetCode(int retCode) {
            this.retCode = retCode;
        }

        public void setDataVersion(long dataVersion) {
            this.dataVersion = dataVersion;
        }

        public void setCountryList(String countryList) {
            this.countryList = countryList;
        }

        public long getDataVersion() {
            return dataVersion;
        }

        public void setMessage(String msg) {
            this.message = msg;
        }

        public int getRetCode() {
            return retCode;
        }

        public String getMessage() {
            return message;
        }
    }
}
