/*
 * Builds a request asking the mail service for mailbox status for one account. The constructor
 * fetches the account's access token up front, and getUrl derives the endpoint from the account's
 * domain. getGlobalHostUrl appends client and version query parameters and stores the result as
 * the host URL. buildRequestBody sends the query item together with the shared common parameters
 * as JSON.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取文件夹信息
 */

public class QueryMailStatusRequest extends MailServiceRequest {
    /**
     * logTAG
     */
    private static final String TAG = "QueryMailStatusRequestTag";

    /**
     * Sent unchanged as the queryItem field of the JSON body.
     */
    public String queryItem;

    public QueryMailStatusRequest(String queryItem, String mailAddress) {
        accessToken = ManagerProvider.getPrimaryManager().getAccessTokenWithRefresh(mailAddress, false);
        this.queryItem = queryItem;
        this.mailAddr = mailAddress;
        // Only whether a token exists is logged; its value is masked.
        Logger3.info(TAG, " QueryMailStatusRequest userAT = " + (accessToken == null ? "null" : "******"), false);
        Logger3.info(TAG, " QueryMailStatusRequest mailAddress = " + mailAddress, false);
        Logger3.info(TAG, " QueryMailStatusRequest queryItem = " + queryItem, true);
    }

    @Override
    public String getUrl() {
        return GrsUrlManager.getInstance().getDefaultAccountDomainUrl(mailAddr) + "/mail-service/v1/open/queryMailboxStatus";
    }

    @Override
    public String getGlobalHostUrl(Context context) {
        // Produces getUrl() + "?clientId=<clientId>&version=<version>&cVersion=<cVersion>", with
        // the inherited values inserted as they are, without URL encoding.
        String globalHostUrl = getUrl() + "?" + "clientId=" + clientId
            + "&version=" + version
            + "&cVersion=" + cVersion;
        Logger3.info(TAG, "getGlobalHostUrl globalHostUrl = " + globalHostUrl, true);
        setHostUrl(globalHostUrl);
        return globalHostUrl;
    }

    @Override
    public String buildRequestBody()
        throws IllegalArgumentException, IllegalStateException {
        JSONObject queryMailStatus = new JSONObject();
        try {
            queryMailStatus.put("queryItem", queryItem);
            // The body has the form {"queryItem": ..., "commonRequestInfo": ...}, where the second
            // entry holds whatever getCommonParams returns.
            queryMailStatus.put("commonRequestInfo", getCommonParams());
            String queryStatusString = queryMailStatus.toString();
            Logger3.info(TAG, "pack packedString ==" + queryStatusString, false);
            return queryStatusString;
        } catch (JSONException e) {
            Logger3.error(TAG, "pack JSONException " + e.getMessage(), true);
            // A serialization failure yields an empty body instead of an exception.
            return "";
        }
    }
}
