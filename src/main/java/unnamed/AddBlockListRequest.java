/*
 * Builds the JSON body for a request to the addUserBlocklist mail-service endpoint. The
 * constructor copies the caller's list into userBlockList, and buildRequestBody packs that list
 * under "userBlocklist" together with the common request parameters supplied by the base class.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * blocklist add request
 *
 */
public class AddBlockListRequest extends MailServiceRequest {
    public List<String> userBlockList = new ArrayList<String>();

    public AddBlockListRequest(String accessToken, List<String> list,
                               String serverCountry) {
        super(accessToken, serverCountry,
                "/mail-service/v1/open/addUserBlocklist");

        // A null list leaves userBlockList empty, so the body then carries an empty array.
        if (list != null) {
            userBlockList.addAll(list);
        }
    }

    @Override
    public String buildRequestBody() throws IllegalArgumentException, IllegalStateException {
        Logger.info("AddBlockListRequest", "valiant pack ", true);
        JSONObject data = new JSONObject();
        try {
            data.put("userBlocklist", new JSONArray(userBlockList));
            data.put("commonRequestInfo", getCommonParams());
            String packedString = data.toString();
            Logger.info("AddBlockListRequest", "pack packedString ==" + packedString, false);
            return packedString;
        } catch (JSONException e) {
            Logger.warn("AddBlockListRequest", "pack JSONException " + e.getMessage(), true);
            // A JSONException produces an empty string here instead of an exception.
            return "";
        }
    }
}
