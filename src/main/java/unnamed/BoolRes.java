package unnamed;

/**
 * Bool resource ids, taken from the generated R.
 */
public final class BoolRes {
    public static final int config_is_pad = R.bool.config_is_pad;

    private BoolRes() {
    }
}
