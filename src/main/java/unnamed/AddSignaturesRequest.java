package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a signature with the given name and text. The reply's data is the stored signature
 * {signatureid, name, info, updatetime}.
 */
public class AddSignaturesRequest extends MailServiceRequest {
    public String name;
    public String info;

    public AddSignaturesRequest(String accessToken, String name, String info, String account) {
        super(accessToken, account, "/mail-account/v1/signature/addSignature");
        this.name = name;
        this.info = info;
    }

    @Override
    public String buildRequestBody() {
        try {
            JSONObject body = new JSONObject();
            body.put("name", name);
            body.put("info", info);
            body.put("commonRequestInfo", getCommonParams());
            return body.toString();
        } catch (JSONException e) {
            Logger3.error("AddSignaturesRequest", "pack JSONException " + e.getMessage(), true);
            return "";
        }
    }
}
