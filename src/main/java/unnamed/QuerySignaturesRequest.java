package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the account's signatures. The reply's data is an array of
 * {signatureid, name, info, updatetime}.
 */
public class QuerySignaturesRequest extends MailServiceRequest {
    public QuerySignaturesRequest(String accessToken, String account) {
        super(accessToken, account, "/mail-account/v1/signature/querySignatures");
    }

    @Override
    public String buildRequestBody() {
        try {
            JSONObject body = new JSONObject();
            body.put("commonRequestInfo", getCommonParams());
            return body.toString();
        } catch (JSONException e) {
            Logger3.error("QuerySignaturesRequest", "pack JSONException " + e.getMessage(), true);
            return "";
        }
    }
}
