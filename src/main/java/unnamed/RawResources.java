package unnamed;

/**
 * Raw resource ids, taken from the generated R.
 */
public final class RawResources {
    public static final int server_config = R.raw.server_config;

    private RawResources() {
    }
}
