package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the operator accounts (senders the app marks as official). The reply's data is an
 * array of addresses.
 */
public class OperationAccountListRequest extends MailServiceRequest {
    public OperationAccountListRequest(AccountCache account, String accountName) {
        super(account == null ? null : account.getAccessToken(), accountName,
                "/mail-service/v1/open/getOperationAccounts");
    }

    @Override
    public String buildRequestBody() {
        try {
            JSONObject body = new JSONObject();
            body.put("commonRequestInfo", getCommonParams());
            return body.toString();
        } catch (JSONException e) {
            Logger3.error("OperationAccountListRequest", "pack JSONException " + e.getMessage(), true);
            return "";
        }
    }
}
