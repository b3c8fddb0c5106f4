package unnamed;

/**
 * Builds "?" placeholder lists for SQL statements.
 */
public class SqlPlaceholderUtils {
    /**
     * Create new StringBuilder based on a empty string inside.
     *
     * @return StringBuilder object instance
     */
    public static StringBuilder newStringBuilder() {
        return new StringBuilder();
    }
    /**
     * Appends the sql placeholders to the given string builder.
     *
     * @param strBuilder
     *            The string builder.
     * @param value
     *            The number of destination placeholders
     */
    public static void appendPlaceholders(StringBuilder strBuilder, int value) {
        // Placeholders are comma-separated with no trailing comma: 3 gives "?,?,?". Zero or a
        // negative count appends nothing.
        for (int i = 0; i < value; i++) {
            strBuilder.append("?");
            if (i < value - 1) {
                strBuilder.append(",");
            }
        }
    }
}
