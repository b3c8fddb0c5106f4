package unnamed;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the client configuration newer than dataVer. The reply's data holds a "DEFAULT" section
 * and one section per country; its dataVer comes back as configDataVer, also when the server
 * answers that the local copy is the newest.
 */
public class ClientCfgRequest extends MailServiceRequest {
    public String regCountry;
    public long dataVer;
    public long configDataVer;

    public ClientCfgRequest(String regCountry, long dataVer, String transId, String account) {
        super(null, account, "");
        this.regCountry = regCountry;
        this.dataVer = dataVer;
        this.transId = transId;
    }

    @Override
    public String getUrl() {
        return GrsUrlManager.getInstance().getGlobalDomainUrl() + "/mail-service/v1/open/getClientConfiguration";
    }

    @Override
    public String buildRequestBody() {
        try {
            JSONObject body = new JSONObject();
            body.put("dataVer", dataVer);
            body.put("commonRequestInfo", getCommonParams());
            return body.toString();
        } catch (JSONException e) {
            Logger3.error("ClientCfgRequest", "pack JSONException " + e.getMessage(), true);
            return "";
        }
    }

    @Override
    public void parseResponse(String result) {
        super.parseResponse(result);
        try {
            configDataVer = new JSONObject(result).optLong("dataVer", dataVer);
        } catch (JSONException e) {
            Logger3.error("ClientCfgRequest", "JSONException occurred during unPack.", true);
        }
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = super.toBundle();
        bundle.putLong("configDataVer", configDataVer);
        return bundle;
    }
}
