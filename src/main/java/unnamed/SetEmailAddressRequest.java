/*
 * Sends the chosen address to the setMailAddr path on the given host. It adds the display name to
 * the base request's JSON body and turns the reply's retCode into the stored result code.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the chosen address (with its display name) for the signed-in user, on the host the sign-in
 * named, like the address check before it.
 */
public class SetEmailAddressRequest extends BaseRequest {
    public String displayName;

    public SetEmailAddressRequest(String mailAddr, String accessToken, long timestamp, String displayName, String host) {
        super(BaseUtil.generateNumericId(), accessToken, timestamp, mailAddr, host);
        this.displayName = displayName;
    }

    @Override
    public String getUrl() {
        return "https://" + host + "/mail-account/v1/hwid/setMailAddr";
    }

    @Override
    public String buildRequestBody() {
        try {
            // The base body is parsed and extended with displayName. If it can't be built or
            // parsed, the failure is logged and an empty body is returned.
            JSONObject body = new JSONObject(super.buildRequestBody());
            body.put("displayName", displayName);
            return body.toString();
        } catch (JSONException | java.io.IOException e) {
            Logger3.error("SetEmailAddressRequest", "pack exception " + e.getClass().getSimpleName(), true);
            return "";
        }
    }

    @Override
    public void parseResponse(String response) {
        try {
            int code = new JSONObject(response).getInt("retCode");
            // retCode 20000000 is stored as 0 and any other code is kept as is; a reply that isn't
            // valid JSON leaves the code unset.
            setRetCode(code == 20000000 ? 0 : code);
        } catch (JSONException e) {
            Logger3.error("SetEmailAddressRequest", "JSONException occurred during unPack.", true);
        }
    }
}
