/*
 * Mail-service request that asks the server to drop addresses from the account's block list,
 * sending them as the "userBlocklist" array with the shared request info.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Removes addresses from the account's block list; the body has the same shape as an add.
 */
public class RemoveBlockListRequest extends MailServiceRequest {
    public List<String> userBlockList = new ArrayList<>();

    public RemoveBlockListRequest(String accessToken, List<String> list, String account) {
        super(accessToken, account, "/mail-service/v1/open/delUserBlocklist");
        // A null list leaves the array empty; the addresses are copied into this request's own
        // list, so later changes to the caller's list do not alter it.
        if (list != null) {
            userBlockList.addAll(list);
        }
    }

    @Override
    public String buildRequestBody() {
        try {
            JSONObject data = new JSONObject();
            data.put("userBlocklist", new JSONArray(userBlockList));
            data.put("commonRequestInfo", getCommonParams());
            return data.toString();
        } catch (JSONException e) {
            Logger3.warn("RemoveBlockListRequest", "pack JSONException " + e.getMessage(), true);
            return "";
        }
    }
}
