/*
 * Builds the JSON body of a request that sends a user's experience-improvement status to the mail
 * service's update endpoint, together with the common request parameters.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateExpImproveStatusRequest extends MailServiceRequest {
    public int expImproveStatus;

    public UpdateExpImproveStatusRequest(int status, String accountEmail) {
        // The access token is fetched once, when the request is constructed.
        super(ManagerProvider.getPrimaryManager().getAccessTokenWithRefresh(accountEmail, false),
            accountEmail, "/mail-service/v1/open/updateUserExpImproveStatus");
        expImproveStatus = status;
    }

    @Override
    public String buildRequestBody() throws IllegalArgumentException, IllegalStateException {
        Logger3.info("UpdateExpImproveStatusRequest", "valiant pack ", true);
        JSONObject jsonObject = new JSONObject();

        try {
            // The int is sent as its decimal string, for example 1 becomes "1".
            jsonObject.put("userExpImproveStatus", "" + expImproveStatus);

            jsonObject.put("commonRequestInfo", getCommonParams());

            String packedString = jsonObject.toString();

            Logger3.info("UpdateExpImproveStatusRequest", "pack packedString ==" + packedString,
                false);
            return packedString;
        } catch (JSONException e) {
            Logger3.error("UpdateExpImproveStatusRequest", "pack JSONException ", true);
            // A JSON failure yields an empty body instead of an exception.
            return "";
        }
    }
}
