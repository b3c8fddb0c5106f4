/*
 * Builds the JSON body for a signature-modify call to the path given to the parent constructor.
 * The body carries the signature id, name and text along with the common request info.
 */
package unnamed;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifySignatureRequest extends MailServiceRequest {
    public String info;
    public String name;
    public String signatureId;

    public ModifySignatureRequest(String access, String signatureId, String name, String info, String uid) {
        super(access, uid, "/mail-account/v1/signature/modifySignature");
        this.signatureId = "";
        this.name = "";
        this.info = "";
        // These overwrite the empty defaults just set, so a null argument leaves the field null,
        // and JSONObject.put then leaves that key out of the body.
        this.signatureId = signatureId;
        this.name = name;
        this.info = info;
    }

    @Override // unnamed.MailServiceRequest
    public String buildRequestBody() throws IllegalArgumentException, IllegalStateException, IOException {
        JSONObject packedString = new JSONObject();
        try {
            packedString.put("signatureid", this.signatureId);
            packedString.put("name", this.name);
            packedString.put("info", this.info);
            packedString.put("commonRequestInfo", getCommonParams());
            packedString.put("commonRequestInfo", getCommonParams());
            String ModifyPackedString = packedString.toString();
            Logger3.info("ModifySignaturesRequest", "pack ModifyPackedString ==" + ModifyPackedString, false);
            return ModifyPackedString;
        } catch (JSONException je) {
            // A JSON failure is logged and an empty string is returned instead of throwing, so
            // callers must cope with an empty body.
            Logger3.error("ModifySignaturesRequest", "pack JSONException " + je.getMessage(), true);
            return "";
        }
    }
}
