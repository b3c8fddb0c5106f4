package unnamed;

/**
 * The emptiness checks under the name that some callers use: see {@link ObjectUtils}.
 */
public final class EmptyChecks extends ObjectUtils {
    private EmptyChecks() {
    }
}
