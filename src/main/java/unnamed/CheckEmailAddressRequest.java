/*
 * Describes one address-check call. getUrl builds the endpoint from the host, parseResponse reads
 * a JSON reply into public fields, and toBundle adds those fields to the base request's Bundle.
 * parseResponse must run before toBundle for the bundle to carry reply values; until then retCode
 * is 0 and transId is empty.
 */
package unnamed;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckEmailAddressRequest extends BaseRequest {
    public int retCode;
    public String retDesc;
    public String[] retResult;
    public String transId;
    public CheckEmailAddressRequest(String host, String clientId, long expiredTime, String mailAccount, String accountToken) {
        super(host, clientId, expiredTime, mailAccount, accountToken);
        this.transId = "";
    }

    @Override
    public String getUrl() {
        return "https://" + host + "/mail-account/v1/hwid/chkMailAddr";
    }

    @Override
    public void parseResponse(String response) {
        try {
            JSONObject rawData = new JSONObject(response);
            retCode = rawData.getInt("retCode");
            // The success code 20000000 is stored as 0 before setRetCode; any other code is logged
            // and kept as sent.
            if (retCode != 20000000) {
                Logger3.warn("CheckEmailAddressRequest", "upPack check email address response error code, errCode=" + retCode, true);
            } else {
                retCode = 0;
            }
            setRetCode(retCode);
            retDesc = rawData.getString("retDesc");
            // Only these two codes carry a retResult array; otherwise retResult keeps whatever it
            // held before, which is null on a fresh instance.
            if (retCode == 20000001 || retCode == 20000004) {
                JSONArray jsonArray = rawData.getJSONArray("retResult");
                retResult = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    retResult[i] = jsonArray.getString(i);
                }
            }
            Logger3.info("CheckEmailAddressRequest", "resp body is:" + rawData.toString(), false);
        } catch (JSONException e) {
            Logger3.error("CheckEmailAddressRequest", "JSONException occurred during unPack.", true);
            // A missing key or a malformed body lands here and replaces retCode with 1000, even
            // when retCode had already been read.
            retCode = 1000;
            setRetCode(retCode);
        }
        // This class's retCode field hides the base class field, so the log prints this.retCode
        // and super.retCode separately.
        Logger3.info("CheckEmailAddressRequest", "transId = " + transId + ", retCode =" + this.retCode + ", mResultCode =" + super.retCode + ", mResponseCode =" + this.responseCode, true);
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = super.toBundle();
        bundle.putInt("retCode", retCode);
        bundle.putInt("errorCode", retCode);
        bundle.putString("errorDesc", retDesc);
        bundle.putString("transId", transId);
        if (retCode == 20000001 || retCode == 20000004) {
            bundle.putStringArray("retResult", retResult);
        }
        return bundle;
    }
}
