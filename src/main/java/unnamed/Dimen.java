/*
 * Holds named integer constants in groups (compat button and notification sizing, fast scroll,
 * item touch helper, notification layout) for code elsewhere to look up by name. The numbers are
 * opaque identifiers, and nothing here reads or changes them.
 */
package unnamed;

public final class Dimen {

    public static final int compat_button_inset_horizontal_material = 2131165273;

    public static final int compat_button_inset_vertical_material = 2131165274;

    public static final int compat_button_padding_horizontal_material = 2131165275;

    public static final int compat_button_padding_vertical_material = 2131165276;

    public static final int compat_control_corner_material = 2131165277;

    public static final int compat_notification_large_icon_max_height = 2131165278;

    public static final int compat_notification_large_icon_max_width = 2131165279;

    /**
     * The three fastscroll fields are blank finals assigned in the static block, so they are not
     * compile-time constants: callers read them when the class initialises instead of having the
     * values copied in at compile time.
     */
    public static final int fastscroll_default_thickness;

    public static final int fastscroll_margin;

    public static final int fastscroll_minimum_range;

    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165907;

    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165908;

    public static final int item_touch_helper_swipe_escape_velocity = 2131165909;

    public static final int notification_action_icon_size = 2131166250;

    public static final int notification_action_text_size = 2131166251;

    public static final int notification_big_circle_margin = 2131166252;

    public static final int notification_content_margin_start = 2131166253;

    public static final int notification_large_icon_height = 2131166254;

    public static final int notification_large_icon_width = 2131166255;

    public static final int notification_main_column_padding_top = 2131166256;

    public static final int notification_media_narrow_margin = 2131166257;

    public static final int notification_right_icon_size = 2131166258;

    public static final int notification_right_side_padding_top = 2131166259;

    public static final int notification_small_icon_background_padding = 2131166260;

    public static final int notification_small_icon_size_as_large = 2131166261;

    public static final int notification_subtext_size = 2131166262;

    public static final int notification_top_pad = 2131166263;

    public static final int notification_top_pad_large_text = 2131166264;

    static {
        // Each blank final must be assigned exactly once here, or the class fails to compile.
        fastscroll_default_thickness = 2131165525;
        fastscroll_margin = 2131165526;
        fastscroll_minimum_range = 2131165527;
    }
}
