package unnamed;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.nio.charset.StandardCharsets;

/**
 * Reads the header and claims of an ID token (a JWT: base64url header, payload and signature
 * joined by dots). The signature is not checked here: the token comes straight from the token
 * endpoint over TLS. A token that can't be read gives empty header and claims.
 */
public class IdTokenParser {
    private static final String TAG = "IdTokenParser";

    public IdTokenEntity parse(String idToken) {
        JwtHeaderEntity header = null;
        JwtPayload payload = null;
        String[] parts = idToken == null ? new String[0] : idToken.split("\\.");
        if (parts.length >= 2) {
            Gson gson = new Gson();
            try {
                header = gson.fromJson(decodePart(parts[0]), JwtHeaderEntity.class);
                payload = gson.fromJson(decodePart(parts[1]), JwtPayload.class);
            } catch (JsonParseException | IllegalArgumentException e) {
                Logger3.error(TAG, "id token can't be read: " + e.getClass().getSimpleName(), true);
            }
        }
        return new IdTokenEntity(header != null ? header : new JwtHeaderEntity(),
                payload != null ? payload : new JwtPayload());
    }

    private static String decodePart(String part) {
        byte[] bytes = Base64.decode(part, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
