/*
 * Gives other classes one place to read dimension resource ids. Each constant is copied from the
 * matching R.dimen field when the class is loaded, and its name follows the resource name, as
 * m_2_5_dp does R.dimen.m_2_5_dp.
 */
package unnamed;

/**
 * Dimension ids, taken from the generated R.
 */
public final class DimenRes {
    public static final int m_12_dp = R.dimen.m_12_dp;
    public static final int m_150_dp = R.dimen.m_150_dp;
    public static final int m_24_dp = R.dimen.m_24_dp;
    public static final int m_2_5_dp = R.dimen.m_2_5_dp;
    public static final int m_2_dp = R.dimen.m_2_dp;
    public static final int m_36_dp = R.dimen.m_36_dp;
    public static final int m_38_dp = R.dimen.m_38_dp;
    public static final int m_3_dp = R.dimen.m_3_dp;
    public static final int m_40_dp = R.dimen.m_40_dp;
    public static final int m_42_dp = R.dimen.m_42_dp;
    public static final int m_4_dp = R.dimen.m_4_dp;
    public static final int m_5_dp = R.dimen.m_5_dp;
    public static final int m_6_dp = R.dimen.m_6_dp;
    public static final int m_85_dp = R.dimen.m_85_dp;
    public static final int m_8_dp = R.dimen.m_8_dp;
    public static final int shadow_frame_layout_default_corner_radius = R.dimen.shadow_frame_layout_default_corner_radius;
    public static final int shadow_frame_layout_default_limit_width = R.dimen.shadow_frame_layout_default_limit_width;

    /**
     * Private, so the holder is never instantiated; only the static fields are used.
     */
    private DimenRes() {
    }
}
