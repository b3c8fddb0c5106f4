package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Base of the app's cloud requests. It carries the client identity every URL names (clientId,
 * version, cVersion), the account the request is for and the access token; the subclass gives the
 * URL, body and parsing.
 */
public abstract class BaseRequest extends HttpRequest {
    public Context context = AppContextHolder.getInstance().getContext();

    public String clientId = BaseUtil.getAppId(context);

    public String version = "40410";

    public String cVersion = BaseUtil.getPetalMailTag(context);

    public String host;

    public String mailAddr;

    public String accessToken;

    public BaseRequest() {
    }

    public BaseRequest(String transId, String accessToken, long timestamp, String mailAddr, String host) {
        this.transId = transId;
        this.accessToken = accessToken;
        this.mailAddr = mailAddr;
        this.host = host;
    }

    /**
     * The address the request is sent to, without the query string.
     */
    public abstract String getUrl();

    @Override
    public String getRequestUrl() {
        return getUrl();
    }

    /**
     * The full URL, query string included.
     */
    public String getGlobalHostUrl(Context context) {
        return buildUrl(context);
    }

    /**
     * transId, and the access token as a bearer token when there is one.
     */
    public Map<String, String> getHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(transId)) {
            headers.put("transId", transId);
        }
        if (!TextUtils.isEmpty(accessToken)) {
            headers.put("Authorization", accessToken.startsWith("Bearer ") ? accessToken : "Bearer " + accessToken);
        }
        return headers;
    }

    /**
     * The account address with the common request info; "" when the request names no address.
     */
    @Override
    public String buildRequestBody() throws IllegalArgumentException, IllegalStateException, IOException {
        if (TextUtils.isEmpty(mailAddr)) {
            return "";
        }
        try {
            JSONObject body = new JSONObject();
            body.put("mailAddr", mailAddr);
            JSONObject commonRequestInfo = new JSONObject();
            commonRequestInfo.put("sourceApp", BaseUtil.getPackageName());
            commonRequestInfo.put("lang", BaseUtil.getLocaleTag(context));
            commonRequestInfo.put("uuid", SysSettingStore.getInstance().getUuid());
            body.put("commonRequestInfo", commonRequestInfo);
            return body.toString();
        } catch (JSONException e) {
            Logger3.error("BaseRequest", "JSONException occurred during pack.", true);
            return "";
        }
    }

    @Override
    public void parseResponse(String response) throws XmlPullParserException, IOException {
    }

    /**
     * A streamed 200 reply is read back through buildXmlBody, a 304 through buildFakeBody.
     */
    @Override
    public String getResponseContent(PanshiResponse response) {
        return response.getResultCode() == 200 ? buildXmlBody(response) : buildFakeBody(response);
    }

    public String buildXmlBody(PanshiResponse response) {
        return null;
    }

    public String buildFakeBody(PanshiResponse response) {
        return null;
    }
}
