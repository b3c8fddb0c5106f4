package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Reads the Base64 text that the app's earlier versions stored their values as.
 */
public class Base64Decoder {
    public static String decode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
