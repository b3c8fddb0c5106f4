/*
 * Builds, sends and decodes one JSON request to a mail service endpoint on top of BaseRequest. The
 * URL is the domain that GrsUrlManager picks for mailAddr plus path, with client query parameters
 * appended, and the headers carry a transId and a Bearer token. parseResponse maps the service's
 * success code 20000000 to 0 and captures msg and data. toBundle then hands these back alongside
 * the base bundle under retCode, retDesc and retResult.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MailServiceRequest extends BaseRequest
{
    public String accessToken;

    public String path;

    public int resultCode;

    public String resultDesc;

    public String resultData;

    public MailServiceRequest()
    {
    }

    /**
     * The second argument is stored in mailAddr rather than a field of its own, and getUrl passes
     * that value to GrsUrlManager to choose the root domain.
     */
    public MailServiceRequest(final String accessToken, final String countryCode, final String path)
    {
        this.accessToken = accessToken;
        this.mailAddr = countryCode;
        this.path = path;
    }

    @Override
    public Map<String, String> getHeaders(final Context paramContext)
    {
        Map<String, String> headers = new HashMap<>();

        // A missing transId is generated once and kept in the field, so later calls and the
        // response logs reuse the same id.
        if (TextUtils.isEmpty(transId))
        {
            transId = BaseUtil.generateNumericId();
        }
        if (!TextUtils.isEmpty(transId))
        {
            Logger3.info("MailServiceBaseRequest", "pack transId=" + transId, true);
            headers.put("transId", transId);
        }

        if (!TextUtils.isEmpty(accessToken))
        {
            // The prefix is written back into accessToken, and this check keeps repeated calls
            // from producing "Bearer Bearer ...".
            if (!accessToken.startsWith("Bearer "))
            {
                accessToken = "Bearer " + accessToken;
            }
            headers.put("Authorization", accessToken);
        }

        Logger3.info("MailServiceBaseRequest", "transId=" + transId + " hasUserAT=" + !TextUtils.isEmpty(accessToken), false);

        return headers;
    }

    @Override
    public String getGlobalHostUrl(final Context paramContext)
    {
        StringBuilder builder = new StringBuilder();
        builder.append(getUrl());
        builder.append("?clientId=").append(clientId)
                .append("&version=").append(version)
                .append("&cVersion=").append(cVersion);
        final String result = builder.toString();

        // Computing the URL also stores it through setHostUrl as a side effect.
        setHostUrl(result);
        Logger3.info("MailServiceBaseRequest", "getGlobalHostUrl url=" + result, true);

        return result;
    }

    @Override
    public String getUrl()
    {
        String rootUrl = GrsUrlManager.getInstance().getDefaultAccountDomainUrl(mailAddr);
        return rootUrl + path;
    }

    @Override
    public void parseResponse(final String result)
    {
        Logger3.info("MailServiceBaseRequest", "request = " + path + " unPack=" + result + ", transId = " + transId + ", this=" + this, false);

        try
        {
            // If the JSON is malformed or retCode is missing, the request fails with code 1000
            // and the final log still runs.
            JSONObject jsonResult = new JSONObject(result);

            resultCode = jsonResult.getInt("retCode");
            // Any code other than 20000000 is kept as is, so 401 stays 401. The method then
            // returns early, leaving resultDesc and resultData untouched and skipping the final
            // log.
            if (resultCode != 20000000)
            {
                setRetCode(resultCode);
                Logger3.warn("MailServiceBaseRequest", "upPack code response error, errCode=" + resultCode, true);
                return;
            }
            // Success is normalised to 0 before the optional fields are read, and a JSONException
            // while reading msg or data still reaches the catch, which replaces this 0 with 1000.
            resultCode = 0;
            setRetCode(resultCode);

            // Absent keys leave the fields at their previous values, which are null for a fresh
            // request.
            if (jsonResult.has("msg"))
            {
                resultDesc = jsonResult.getString("msg");
            }
            if (jsonResult.has("data"))
            {
                resultData = jsonResult.getString("data");
            }
            Logger3.info("MailServiceBaseRequest", "valiant unPack retCode:" + resultCode + ", retDesc:" + resultDesc, false);
            Logger3.info("MailServiceBaseRequest", "upPack result=" + resultData, false);
        }
        catch (JSONException e)
        {
            Logger3.error("MailServiceBaseRequest", "JSONException occurred during unPack.", true);
            resultCode = 1000;
            setRetCode(resultCode);
        }
        Logger3.info("MailServiceBaseRequest", "transId = " + transId + ", retCode =" + resultCode + ", mResultCode =" + retCode + ", mResponseCode =" + responseCode, true);
    }

    @Override
    public Bundle toBundle()
    {
        Bundle bundle = super.toBundle();
        // These keys are added on top of the base bundle, and retDesc and retResult are null when
        // parseResponse did not set them.
        bundle.putInt("retCode", resultCode);
        bundle.putString("retDesc", resultDesc);
        bundle.putString("retResult", resultData);

        Logger3.info("MailServiceBaseRequest", "valiant retCode:" + resultCode + ", retDesc:" + resultDesc + ", retResult:" + resultData, false);

        return bundle;
    }

    /**
     * Builds the shared body fields from the package name, the locale of context and the stored
     * uuid. If a put fails, the keys added before it are still returned.
     */
    public JSONObject getCommonParams()
    {
        JSONObject commonParams = new JSONObject();
        try
        {
            commonParams.put("sourceApp", BaseUtil.getPackageName());
            commonParams.put("lang", BaseUtil.getLocaleTag(context));
            commonParams.put("uuid", SysSettingStore.getInstance().getUuid());
        }
        catch (JSONException e)
        {
            Logger3.error("MailServiceBaseRequest", "JSONException occurred", true);
        }
        return commonParams;
    }
}
