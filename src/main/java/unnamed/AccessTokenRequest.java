package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets a fresh access token for a signed-in account from its session, or, after a new start (the
 * session id lives in memory only), from the UCS credential bound at sign-in; the reply has the same
 * shape as a sign-in.
 */
public class AccessTokenRequest extends LoginRequest {
    public String address;

    public AccessTokenRequest(String transId, String address) {
        super(false, transId, null);
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public String getUrl() {
        return GrsUrlManager.getInstance().getDefaultAccountDomainUrl(address) + "/mail-account/v1/hwid/refreshAccessToken";
    }

    @Override
    public String buildRequestBody() {
        AccountCache account = AccountManager.getInstance().getAccountInfoByAddress(address);
        try {
            JSONObject body = new JSONObject();
            body.put("sessionId", account == null ? "" : account.getSessionId());
            body.put("uid", account == null ? 0L : account.getUid());
            body.put("encryptedUcsRT", account == null ? "" : UcsClientFactory.createSmsClient(context,
                GrsUrlManager.getInstance().getHianalyticsDomainUrl(account.getRegCountry()))
                .getCredential(String.valueOf(account.getUid())));
            body.put("commonRequestInfo", commonRequestInfo());
            return body.toString();
        } catch (JSONException e) {
            Logger3.error("AccessTokenRequest", "JSONException occurred during pack.", true);
            return "";
        }
    }
}
