package unnamed;

/**
 * The emptiness checks under the name that some callers use: see {@link ObjectUtils}.
 */
public final class StringUtils2 extends ObjectUtils {
    private StringUtils2() {
    }
}
