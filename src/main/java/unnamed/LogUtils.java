package unnamed;

/**
 * The app's logger under the name that some callers use: see {@link Logger3}.
 */
public final class LogUtils extends Logger3 {
    private LogUtils() {
    }
}
