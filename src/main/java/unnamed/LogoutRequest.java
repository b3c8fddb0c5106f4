/*
 * Builds the sign-out call for one account and reads its {code,msg} reply. The constructor copies
 * the token, session id and address from the account cache, and getUrl uses that address to pick
 * the domain. The body carries only sessionId and uuid. With a null account the inherited fields
 * keep their prior values and sessionId stays null, which JSONObject.put treats as removing the
 * key.
 */
package unnamed;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ends the account's session on the server. The reply is {"code","msg"}.
 */
public class LogoutRequest extends BaseRequest {
    public String uuid;
    public String sessionId;
    /**
     * -1 until a reply with an integer code is parsed.
     */
    public int code = -1;
    public String msg;

    public LogoutRequest(String transId, String uuid, AccountCache account) {
        this.transId = transId;
        this.uuid = uuid;
        if (account != null) {
            this.accessToken = account.getAccessToken();
            this.sessionId = account.getSessionId();
            this.mailAddr = account.getAddress();
        }
    }

    @Override
    public String getUrl() {
        // Unlike sign-in, the account's own address picks the domain.
        return GrsUrlManager.getInstance().getDefaultAccountDomainUrl(mailAddr) + "/mail-account/v1/hwid/logout";
    }

    @Override
    public String buildRequestBody() {
        try {
            JSONObject body = new JSONObject();
            body.put("sessionId", sessionId);
            body.put("uuid", uuid);
            return body.toString();
        } catch (JSONException e) {
            Logger3.error("LogoutRequest", "JSONException occurred during pack.", true);
            return "";
        }
    }

    @Override
    public void parseResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // A reply without a code throws here, so msg and the base return code stay unset.
            code = json.getInt("code");
            msg = json.optString("msg");
            setRetCode(code);
        } catch (JSONException e) {
            Logger3.error("LogoutRequest", "JSONException occurred during unPack.", true);
        }
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = super.toBundle();
        bundle.putInt("code", code);
        bundle.putString("msg", msg);
        return bundle;
    }
}
