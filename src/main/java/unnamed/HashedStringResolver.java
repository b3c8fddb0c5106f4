/*
 * Looks up a string resource whose name is derived from an id by hashing, and returns the supplied
 * key as the fallback. getString asks buildResourceKey for the name, which SHA-256 hashes the
 * UTF-8 bytes of the id and hex-encodes the digest. It then searches the package's string
 * resources for that name.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashedStringResolver implements ResourceReader {
    public final Context context;
    public final String packageName;

    public HashedStringResolver(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    public String getString(String id, String key) {
        // Falls back to key in three cases: an empty name when hashing fails, an identifier of 0
        // meaning no such resource, or a lookup that throws NotFoundException.
        String processedKey = buildResourceKey(id);
        if (TextUtils.isEmpty(processedKey)) {
            return key;
        }
        int resourceId = context.getResources().getIdentifier(processedKey, "string", packageName);
        if (resourceId == 0) {
            return key;
        }

        try {
            return context.getResources().getString(resourceId);
        } catch (Resources.NotFoundException e) {
            return key;
        }
    }

    public static String buildResourceKey(String id) {
        try {
            byte[] data = id.getBytes("UTF-8");
            byte[] hash = sha256(data);
            String hexHash = HexUtils.toHexString(hash);
            return "agc_" + hexHash;
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static byte[] sha256(byte[] val) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(val);
        return md.digest();
    }
}
