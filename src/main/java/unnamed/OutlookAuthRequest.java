/*
 * Exchanges an OAuth authorization code for tokens through the AppAuth library. The constructor
 * builds a TokenRequest and a matching AuthorizationRequest from the helper's auth state
 * configuration. buildRequestBody forms the form-encoded body sent to the token endpoint that
 * getUrl returns. onUrlResponse parses the JSON reply, adds the serialized authorization request,
 * and updates the helper's AuthState with both an authorization response and a token response.
 * toBundle reports 1000 when parsing failed and 0 otherwise.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class OutlookAuthRequest extends BaseRequest {
    public AuthorizationResponse authResponse;
    public TokenResponse tokenResponse;
    public String code = "";
    public AppAuthHelper authSession;
    public TokenRequest tokenRequest;
    public AuthorizationRequest authorizeRequest;

    public OutlookAuthRequest(String authCode, AppAuthHelper authHelper) {
        this.clientId = authHelper.getClientId();
        this.code = authCode;
        this.authSession = authHelper;
        // The body that is sent comes from buildRequestBody, not from this request; the
        // TokenRequest is kept because TokenResponse.Builder needs it in onUrlResponse.
        TokenRequest.Builder tokenRequestBuilder = new TokenRequest.Builder(authHelper.getAuthState().getAuthorizationServiceConfiguration(), clientId);
        tokenRequestBuilder.setGrantType("authorization_code");
        tokenRequestBuilder.setAuthorizationCode(authCode);
        tokenRequestBuilder.setRedirectUri(authHelper.getRedirectUri());
        tokenRequest = tokenRequestBuilder.build();
        // Used only to fill the "request" entry of the reply, which
        // AuthorizationResponse.jsonDeserialize needs before it will parse.
        authorizeRequest = new AuthorizationRequest.Builder(
                authHelper.getAuthState().getAuthorizationServiceConfiguration(), clientId, "code", authHelper.getRedirectUri()).build();
    }

    @Override
    public String getGlobalHostUrl(Context context) {
        // The global host is the same token endpoint as getUrl.
        return this.getUrl();
    }

    @Override
    public String getUrl() {
        return authSession.getTokenEndpoint().toString();
    }

    @Override
    public void onUrlResponse(String unUrlencode) {
        try {
            // The response carries tokens, so its content is not logged.
            Logger3.info("OutlookRequest", "unUrlencode response received", false);
            JSONObject response = new JSONObject(unUrlencode);
            // Without this entry, jsonDeserialize throws a JSONException and neither AuthState
            // update runs.
            response.put("request", authorizeRequest.jsonSerialize());
            String packedString = response.toString();
            Logger3.info("OutlookRequest", "unUrlencode packedString built", false);
            authResponse = AuthorizationResponse.jsonDeserialize(packedString);
            // The null argument records a success with no authorization exception.
            authSession.getAuthState().update(authResponse, null);

            TokenResponse.Builder tokenResponseBuilder = new TokenResponse.Builder(tokenRequest);
            // The token fields are read from the same packed JSON; the extra "request" key travels
            // along with it.
            tokenResponseBuilder.fromResponseJsonString(packedString);
            tokenResponse = tokenResponseBuilder.build();
            authSession.getAuthState().update(tokenResponse, null);

        } catch (JSONException jsonException) {
            // A JSONException is not rethrown; anything parsed before the failure stays set, and
            // the request fails with code 1000.
            Logger3.error("OutlookRequest", "JSONException occurred during unUrlencode." + jsonException.getMessage(), true);
            setRetCode(1000);
        }
    }

    @Override
    public HttpRequest.ResponseFormat getDefaultFormat() {
        // Selects the URL-type response format for this request.
        return HttpRequest.ResponseFormat.URLType;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = super.toBundle();
        // retCode is 0, or 1000 when the body could not be parsed.
        bundle.putInt("retCode", retCode == 1000 ? retCode : 0);
        return bundle;
    }

    @Override
    public String buildRequestBody() {
        // Values are URL-encoded and appended, for example
        // client_id=a&code=b&redirect_uri=c&grant_type=authorization_code.
        StringBuffer params = new StringBuffer();
        // Each value except the constant grant type passes through encode, so reserved characters
        // in the code or redirect URI cannot break the pairs.
        params.append("client_id")
                .append("=")
                .append(encode(clientId))
                .append("&");
        params.append("code")
                .append("=")
                .append(encode(code))
                .append("&");
        params.append("redirect_uri")
                .append("=")
                .append(encode(authSession.getRedirectUri().toString()))
                .append("&");
        params.append("grant_type")
                .append("=")
                .append("authorization_code");
        // The params carry the authorization code, so they are not logged.
        Logger3.info("OutlookRequest", "urlencode params built", false);
        return params.toString();
    }

    private static String encode(String value) {
        try {
            // Every Java runtime must support UTF-8, so the catch only exists to satisfy the
            // checked exception, and it rethrows unchecked.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
