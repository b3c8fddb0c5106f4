package unnamed;

/**
 * The preview line of a mail in the list.
 */
public final class SummaryUtils {
    private static final int MAX_LENGTH = 200;

    private SummaryUtils() {
    }

    /**
     * The text with runs of white space joined to one space, cut to 200 characters.
     */
    public static String buildSummary(String plainText) {
        if (plainText == null) {
            return "";
        }
        String text = plainText.replaceAll("\\s+", " ").trim();
        return text.length() > MAX_LENGTH ? text.substring(0, MAX_LENGTH) : text;
    }
}
