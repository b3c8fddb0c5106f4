package unnamed;

/**
 * Animation ids, taken from the generated R.
 */
public final class AnimRes {
    public static final int anim_enter = R.anim.anim_enter;
    public static final int anim_exit = R.anim.anim_exit;
    public static final int anim_rtl_enter = R.anim.anim_rtl_enter;
    public static final int anim_rtl_exit = R.anim.anim_rtl_exit;

    private AnimRes() {
    }
}
