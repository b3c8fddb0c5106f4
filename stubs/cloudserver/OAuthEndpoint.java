/*
 * Stand-in for the OAuth 2.0 sign-in of the mail providers (the Outlook and Google accounts): the
 * browser step and the token endpoint, served by CloudServer under /oauth2/ (plain and TLS).
 *
 * GET /oauth2/authorize signs in the account named by login_hint (no password page: the stand-in
 * consents at once) and redirects to redirect_uri with a one-time code and the request's state;
 * when no account is named it answers a sign-in page where the account is typed, whose form sends
 * the same request on with it as login_hint. POST /oauth2/token takes a form:
 * grant_type=authorization_code (code, client_id, redirect_uri as at authorize, and the PKCE
 * code_verifier when a code_challenge was sent) or grant_type=refresh_token; it answers with a
 * new access token, refresh token and an unsigned ID token (iss, sub, aud, exp, iat, nonce, email,
 * name, preferred_username), else 400 {"error":"invalid_grant"}. /oauth2/nativeclient is the
 * landing page of the redirect a WebView sign-in catches.
 */
package cloudserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class OAuthEndpoint {
    public static final String PATH = "/oauth2/";
    public static final String AUTHORIZE = "/oauth2/authorize";
    public static final String TOKEN = "/oauth2/token";
    public static final String REDIRECT = "/oauth2/nativeclient";

    private static final long LIFETIME_SECONDS = 3600;

    /**
     * What an authorization code or a refresh token stands for.
     */
    private static final class Grant {
        String address;
        String clientId;
        String redirectUri;
        String scope;
        String nonce;
        String codeChallenge;
        String challengeMethod;
    }

    private final Map<String, Grant> codes = new HashMap<>();
    private final Map<String, Grant> refreshTokens = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();

    /**
     * The account an access token was issued for, or null.
     */
    public synchronized String ownerOf(String accessToken) {
        return accessTokens.get(accessToken);
    }

    synchronized void handle(HttpExchange exchange, String path, String body) throws IOException {
        try {
            if (path.equals(AUTHORIZE)) {
                authorize(exchange, parseForm(exchange.getRequestURI().getRawQuery()));
            } else if (path.equals(TOKEN)) {
                token(exchange, parseForm(body));
            } else if (path.equals(REDIRECT)) {
                send(exchange, 200, "text/html;charset=UTF-8", "<html><body></body></html>");
            } else {
                send(exchange, 404, "text/plain", "no such path: " + path);
            }
        } catch (JSONException | NoSuchAlgorithmException e) {
            send(exchange, 500, "text/plain", e.getClass().getSimpleName());
        }
    }

    private void authorize(HttpExchange exchange, Map<String, String> query) throws IOException {
        String redirectUri = query.get("redirect_uri");
        if (redirectUri == null || !"code".equals(query.get("response_type")) || query.get("client_id") == null) {
            send(exchange, 400, "text/plain", "invalid_request");
            return;
        }
        String address = query.get("login_hint");
        if (address == null || address.isEmpty()) {
            signInPage(exchange, query);
            return;
        }
        Grant grant = new Grant();
        grant.address = address;
        grant.clientId = query.get("client_id");
        grant.redirectUri = redirectUri;
        grant.scope = query.getOrDefault("scope", "");
        grant.nonce = query.get("nonce");
        grant.codeChallenge = query.get("code_challenge");
        grant.challengeMethod = query.getOrDefault("code_challenge_method", "plain");
        String code = UUID.randomUUID().toString();
        codes.put(code, grant);
        StringBuilder location = new StringBuilder(redirectUri).append(redirectUri.contains("?") ? '&' : '?')
            .append("code=").append(code);
        if (query.get("state") != null) {
            location.append("&state=").append(URLEncoder.encode(query.get("state"), "UTF-8"));
        }
        exchange.getResponseHeaders().set("Location", location.toString());
        exchange.sendResponseHeaders(302, -1);
    }

    /**
     * The sign-in page: the account is typed there, and the form sends the request's parameters on
     * to authorize with it as login_hint.
     */
    private static void signInPage(HttpExchange exchange, Map<String, String> query) throws IOException {
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><title>Sign in</title></head><body>"
            + "<form method=\"get\" action=\"" + AUTHORIZE + "\">");
        for (Map.Entry<String, String> field : query.entrySet()) {
            if (!field.getKey().equals("login_hint")) {
                page.append("<input type=\"hidden\" name=\"").append(escape(field.getKey())).append("\" value=\"")
                    .append(escape(field.getValue())).append("\">");
            }
        }
        page.append("<label>Account <input type=\"email\" name=\"login_hint\"></label>"
            + "<button type=\"submit\">Sign in</button></form></body></html>");
        send(exchange, 200, "text/html;charset=UTF-8", page.toString());
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private void token(HttpExchange exchange, Map<String, String> form)
        throws IOException, JSONException, NoSuchAlgorithmException {
        Grant grant = null;
        if ("authorization_code".equals(form.get("grant_type"))) {
            Grant candidate = codes.remove(form.getOrDefault("code", ""));
            if (candidate != null && candidate.clientId.equals(form.get("client_id"))
                && candidate.redirectUri.equals(form.get("redirect_uri"))
                && verifierMatches(candidate, form.get("code_verifier"))) {
                grant = candidate;
            }
        } else if ("refresh_token".equals(form.get("grant_type"))) {
            grant = refreshTokens.get(form.getOrDefault("refresh_token", ""));
        }
        if (grant == null) {
            send(exchange, 400, "application/json;charset=UTF-8", new JSONObject().put("error", "invalid_grant").toString());
            return;
        }
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        accessTokens.put(accessToken, grant.address);
        String refreshToken = UUID.randomUUID().toString().replace("-", "");
        refreshTokens.put(refreshToken, grant);
        JSONObject reply = new JSONObject().put("access_token", accessToken).put("token_type", "Bearer")
            .put("expires_in", LIFETIME_SECONDS).put("refresh_token", refreshToken).put("scope", grant.scope)
            .put("id_token", idToken(exchange, grant));
        send(exchange, 200, "application/json;charset=UTF-8", reply.toString());
    }

    private static boolean verifierMatches(Grant grant, String verifier) throws NoSuchAlgorithmException {
        if (grant.codeChallenge == null) {
            return true;
        }
        if (verifier == null) {
            return false;
        }
        String expected = verifier;
        if ("S256".equals(grant.challengeMethod)) {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            expected = Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
        }
        return expected.equals(grant.codeChallenge);
    }

    private static String idToken(HttpExchange exchange, Grant grant) throws JSONException {
        long now = System.currentTimeMillis() / 1000;
        String issuer = "https://" + exchange.getRequestHeaders().getFirst("Host");
        String name = grant.address.substring(0, Math.max(0, grant.address.indexOf('@')));
        JSONObject claims = new JSONObject().put("iss", issuer).put("sub", grant.address).put("aud", grant.clientId)
            .put("exp", now + LIFETIME_SECONDS).put("iat", now).put("email", grant.address).put("name", name)
            .put("preferred_username", grant.address);
        if (grant.nonce != null) {
            claims.put("nonce", grant.nonce);
        }
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        return encoder.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
            + encoder.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".";
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (form == null) {
            return values;
        }
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                values.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                    URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int code, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
