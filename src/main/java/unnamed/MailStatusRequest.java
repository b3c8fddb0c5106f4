/*
 * Builds a request that updates the user status for one mail address. The constructor fetches the
 * access token and stores the address and status. getGlobalHostUrl builds the full address from
 * getUrl plus the inherited clientId, version and cVersion fields, and records it with setHostUrl.
 * buildRequestBody packs the status and the common parameters into a JSON string.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MailStatusRequest extends MailServiceRequest {
  public String statusValue;

  public MailStatusRequest(String status, String mailAddr) {
    Logger3.info("SetMailStatusRequest", "enter SetMailStatusRequest", true);
    // The token is fetched once, when the request object is made, and kept in the inherited
    // accessToken field.
    this.accessToken = ManagerProvider.getPrimaryManager().getAccessTokenWithRefresh(mailAddr, false);
    this.mailAddr = mailAddr;
    this.statusValue = status;
  }

  @Override
  public String getGlobalHostUrl(Context context) {
    // Example: if the account domain is D, the result is D +
    // "/mail-service/v1/open/updateUserStatus?clientId=…&version=…&cVersion=…", with the three
    // values taken from the inherited fields.
    String url =
        this.getUrl() + "?clientId=" + clientId + "&version=" + version + "&cVersion=" + cVersion;
    setHostUrl(url);
    Logger3.info("SetMailStatusRequest", "enter getGlobalHostUrl " + url, true);
    return url;
  }

  @Override
  public String getUrl() {
    Logger3.info("SetMailStatusRequest", "enter getHostUrl", true);
    return GrsUrlManager.getInstance().getDefaultAccountDomainUrl(mailAddr) + "/mail-service/v1/open/updateUserStatus";
  }

  @Override
  public String buildRequestBody()
          throws IllegalArgumentException, IllegalStateException, IOException {
    Logger3.info("SetMailStatusRequest", "enter pack", true);
    try {
      JSONObject requestJson = new JSONObject();
      // A null status leaves the key out, because org.json's put removes a key whose value is
      // null.
      requestJson.put("userStatus", this.statusValue);
      requestJson.put("commonRequestInfo", this.getCommonParams());
      String jsonStr = requestJson.toString();
      Logger3.info("SetMailStatusRequest", "pack packedString ==" + jsonStr, false);
      return jsonStr;
    } catch (JSONException e) {
      Logger3.error("SetMailStatusRequest", "JSONException occurred during pack.", true);
    }
    // Reached only when packing the JSON throws, so callers get an empty body instead of an
    // exception.
    return "";
  }
}
