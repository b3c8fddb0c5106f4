package unnamed;

/**
 * Turns a typed search pattern into the key the local search matches with LIKE: the wildcard
 * characters are escaped with '\', so they match only themselves.
 */
public class SearchKeyEncoder {
    public static String encode(String searchPattern) {
        if (searchPattern == null) {
            return "";
        }
        return searchPattern.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }
}
