package unnamed;

/**
 * The application context holder under the name that some callers use: see
 * {@link AppContextHolder}.
 */
public final class ContextHolder extends AppContextHolder {
    private ContextHolder() {
    }
}
