package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * String helpers.
 */
public final class StringUtils3 {
    private StringUtils3() {
    }

    /**
     * The UTF-8 bytes of the text; empty for null.
     */
    public static byte[] getBytes(String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The letters of the text only, so that digits, marks and spaces don't decide its direction.
     */
    public static String filterText(String text) {
        return text == null ? "" : text.replaceAll("[^\\p{L}]", "");
    }
}
