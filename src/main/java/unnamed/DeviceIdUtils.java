package unnamed;

import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Device identifiers that may be sent out: only hashed.
 */
public class DeviceIdUtils {
    /**
     * The SHA-256 of the device's Android id, in lower-case hex; "" when there is none.
     */
    public static String getShaSn() {
        String androidId = Settings.Secure.getString(
                AppContextHolder.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (ObjectUtils.isEmpty(androidId)) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(androidId.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            Logger3.error("DeviceIdUtils", "getShaSn " + e.getMessage(), true);
            return "";
        }
    }
}
