package unnamed;

/**
 * The emptiness checks under the name that some callers use: see {@link ObjectUtils}.
 */
public final class EmptyUtils extends ObjectUtils {
    private EmptyUtils() {
    }
}
