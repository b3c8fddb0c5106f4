/*
 * isBlank simply returns EmptyChecks.isEmpty for the value, with no other test.
 */
package unnamed;

public class TextChecker {
    public static boolean isBlank(String value) {
        return EmptyChecks.isEmpty(value);
    }
}
