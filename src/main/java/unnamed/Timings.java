package unnamed;

/**
 * Time intervals of the first-run screens, in milliseconds.
 */
public final class Timings {
    /**
     * A second back press within this time closes the app.
     */
    public static final long BACK_EXIT_INTERVAL = 2000L;

    /**
     * Time each guide banner page stays before the next one slides in.
     */
    public static final long BANNER_INTERVAL = 3000L;

    private Timings() {
    }
}
