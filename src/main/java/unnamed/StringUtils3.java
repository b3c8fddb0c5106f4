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
    /**
     * The text with its runs of white space made single spaces, trimmed; "" for null.
     */
    public static String normalize(String text) {
        return text == null ? "" : text.replaceAll("\\s+", " ").trim();
    }

    /**
     * {start, end} of the text without its leading and trailing white space.
     */
    public static int[] findTagBounds(String text) {
        int start = 0;
        int end = text.length();
        while (start < end && Character.isWhitespace(text.charAt(start))) {
            start++;
        }
        while (end > start && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return new int[] {start, end};
    }

    /**
     * True for a tag that holds no text of its own, a line break ("br", "/br", "br/").
     */
    public static boolean isEmptyTag(String tag) {
        String name = tag == null ? "" : tag.replace("/", " ").trim().split("\\s+")[0];
        return "br".equalsIgnoreCase(name);
    }

    public static String filterText(String text) {
        return text == null ? "" : text.replaceAll("[^\\p{L}]", "");
    }
}
