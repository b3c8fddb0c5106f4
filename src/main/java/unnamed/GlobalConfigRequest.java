/*
 * Requests a global configuration file from a domain-resolved URL and records the outcome. The
 * constructor sets stream format, so the raw body goes to onStreamData, which overwrites
 * global_cfg.xml in the app's files directory. Each request carries client and version query
 * parameters and, when one is given, an If-Modified-Since header. buildXmlBody and buildFakeBody
 * turn a response into a JSON string, parseResponse reads its keys back into the public fields,
 * and toBundle copies those fields out under the same key names.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalConfigRequest extends BaseRequest {

    private static final String TAG = "GetGlobalCfgRequest";

    public int retCode;

    public String retDesc;

    public String retResult;

    public String lastModified;

    public String ifModifiedSince;

    /**
     * ifModifiedSince may be null, in which case getHeaders adds no conditional header.
     */
    public GlobalConfigRequest(String transId, String ifModifiedSince) {
        this.transId = transId;
        this.ifModifiedSince = ifModifiedSince;
        setFormat(HttpRequest.ResponseFormat.Stream);
    }

    @Override
    public void onStreamData(HttpBody httpBody, long length, String fileName) {
        FileOutputStream fos = null;
        try {
            // The file name is fixed, so each download replaces the previous copy; the stream is
            // closed in the finally block even after an exception.
            File file = new File(context.getFilesDir().getCanonicalPath(), "global_cfg.xml");
            fos = new FileOutputStream(file);
            fos.write(httpBody.getBytes(), 0, httpBody.getLength());
            fos.flush();
        } catch (IOException e) {
            Logger3.logError(TAG, "unStream error " + e.getClass().getSimpleName(), true);
        } catch (Exception e) {
            Logger3.logError(TAG, "Exception error " + e.getClass().getSimpleName(), true);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    Logger3.logError(TAG, "fos.close error!" + e.getClass().getSimpleName(), true);
                }
            }
        }
    }

    @Override
    public String getUrl() {
        return GrsUrlManager.getInstance().getGlobalDomainUrl() + "/mail-service/v1/open/global_cfg.xml";
    }

    @Override
    public String buildUrl(Context context) {
        StringBuilder sb = new StringBuilder(getUrl());
        sb.append("?clientId=").append(clientId);
        sb.append("&version=").append(version);
        sb.append("&cVersion=").append(cVersion);
        String requestUrl = sb.toString();
        // Stores the full URL, query string included, as the host URL as well as returning it.
        setHostUrl(requestUrl);
        Logger3.logInfo(TAG, "the request url: " + requestUrl, true);
        return requestUrl;
    }

    @Override
    public Map<String, String> getHeaders(Context context) {
        Map<String, String> headers = super.getHeaders(context);
        if (ifModifiedSince != null) {
            headers.put("If-Modified-Since", ifModifiedSince);
        }
        return headers;
    }

    @Override
    public String buildXmlBody(PanshiResponse response) {
        try {
            JSONObject json = new JSONObject();
            // retCode is fixed at 0 here, and the response content becomes the retResult string.
            json.put("retCode", 0);
            json.put("retDesc", "Success");
            json.put("Last-Modified", response.getLastModified());
            json.put("retResult", response.getContentString());
            Logger3.logInfo(TAG, "buildXmlBody = " + json.toString(), false);
            return json.toString();
        } catch (JSONException e) {
            Logger3.logError(TAG, "JSONException occurred during buildXmlBody.", true);
        }
        return "";
    }

    @Override
    public String buildFakeBody(PanshiResponse response) {
        try {
            JSONObject json = new JSONObject();
            json.put("retCode", 0);
            json.put("retDesc", "Success");
            // Last-Modified is added only for HTTP 200, so for any other code parseResponse reads
            // it back as an empty string.
            if (response.getResultCode() == 200) {
                json.put("Last-Modified", response.getLastModified());
            }
            Logger3.logInfo(TAG, "buildFakeBody = " + json.toString(), false);
            return json.toString();
        } catch (JSONException e) {
            Logger3.logError(TAG, "JSONException occurred during buildFakeBody.", true);
            return "";
        }
    }

    @Override
    public void parseResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // optInt and optString fall back to 0 and an empty string for missing keys; a string
            // that cannot be parsed leaves every field with its earlier value.
            retCode = json.optInt("retCode");
            setRetCode(retCode);
            retDesc = json.optString("retDesc");
            lastModified = json.optString("Last-Modified");
            retResult = json.optString("retResult");
            Logger3.logInfo(TAG, "resp body is:" + json.toString(), false);
        } catch (JSONException e) {
            Logger3.logError(TAG, "JSONException occurred during unPack.", true);
        }
        Logger3.logInfo(TAG, "transId = " + transId + ", retCode =" + retCode + ", mResultCode =" + retCode + ", mResponseCode =" + responseCode, true);
    }

    @Override
    public Bundle toBundle() {
        // Extends the base bundle; the Last-Modified key matches the JSON key used above.
        Bundle bundle = super.toBundle();
        bundle.putInt("retCode", retCode);
        bundle.putString("retDesc", retDesc);
        bundle.putString("retResult", retResult);
        bundle.putString("Last-Modified", lastModified);
        return bundle;
    }

    @Override
    public String buildRequestBody() throws IllegalArgumentException, IllegalStateException {
        // Returns an empty body; the request's parameters travel in the URL query and the headers.
        return "";
    }
}
