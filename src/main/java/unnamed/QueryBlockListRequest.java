/*
 * Builds the JSON body for a call to the mail service's getUserBlocklist path, holding the mail
 * address and the common request info supplied by MailServiceRequest.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryBlockListRequest extends MailServiceRequest {
    public QueryBlockListRequest(String accessToken, String mailAddr) {
        super(accessToken, mailAddr, "/mail-service/v1/open/getUserBlocklist");
    }

    @Override
    public String buildRequestBody() throws IllegalArgumentException,
            IllegalStateException {
        Logger3.info("QueryBlockListRequest", "valiant pack ", true);
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("mailAddr", this.mailAddr);
            jObject.put("commonRequestInfo", getCommonParams());
            String packedStr = jObject.toString();
            Logger3.info("QueryBlockListRequest", "pack packedString ==" + packedStr, false);
            return packedStr;
        } catch (JSONException e) {
            Logger3.error("QueryBlockListRequest", "pack JSONException " + e.getMessage(), true);
            return "";
        }
    }

}
