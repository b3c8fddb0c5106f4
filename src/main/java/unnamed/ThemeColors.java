/*
 * Named int constants with no behavior; each is a compile-time constant, so code compiled against
 * a value keeps that value until it is recompiled.
 */
package unnamed;

public final class ThemeColors {

    /**
     * Every value in this class is distinct and starts with the same 0x7f06 high part.
     */
    public static final int abc_decor_view_status_guard = 0x7f06000d;
    public static final int abc_decor_view_status_guard_light = 0x7f06000e;

    /**
     * These six take consecutive values, 0x7f06001b through 0x7f060020, in declaration order.
     */
    public static final int abc_tint_btn_checkable = 0x7f06001b;
    public static final int abc_tint_default = 0x7f06001c;
    public static final int abc_tint_edittext = 0x7f06001d;
    public static final int abc_tint_seek_thumb = 0x7f06001e;
    public static final int abc_tint_spinner = 0x7f06001f;
    public static final int abc_tint_switch_track = 0x7f060020;

    /**
     * Declaration order here does not follow numeric order: 0a to 0c, then 0f to 1a, and the last
     * pair 08 and 09, so do not rely on position.
     */
    public static final int abc_btn_colored_borderless_text_material = 0x7f06000a;
    public static final int abc_btn_colored_text_material = 0x7f06000b;
    public static final int abc_color_highlight_material = 0x7f06000c;
    /**
     * Each _dark constant in the class is one less than its _light partner; for example,
     * 0x7f06000f and 0x7f060010.
     */
    public static final int abc_hint_foreground_material_dark = 0x7f06000f;
    public static final int abc_hint_foreground_material_light = 0x7f060010;
    public static final int abc_primary_text_disable_only_material_dark = 0x7f060011;
    public static final int abc_primary_text_disable_only_material_light = 0x7f060012;
    public static final int abc_primary_text_material_dark = 0x7f060013;
    public static final int abc_primary_text_material_light = 0x7f060014;
    public static final int abc_search_url_text = 0x7f060015;
    public static final int abc_search_url_text_normal = 0x7f060016;
    public static final int abc_search_url_text_pressed = 0x7f060017;
    public static final int abc_search_url_text_selected = 0x7f060018;
    public static final int abc_secondary_text_material_dark = 0x7f060019;
    public static final int abc_secondary_text_material_light = 0x7f06001a;
    public static final int abc_background_cache_hint_selector_material_dark = 0x7f060008;
    public static final int abc_background_cache_hint_selector_material_light = 0x7f060009;

    /**
     * The dark/light pairs from here down keep the one-apart rule, such as accent at 0x7f060021
     * and 0x7f060022.
     */
    public static final int accent_material_dark = 0x7f060021;
    public static final int accent_material_light = 0x7f060022;
    public static final int androidx_core_ripple_material_light = 0x7f060023;
    public static final int androidx_core_secondary_text_default_material_light = 0x7f060024;
    public static final int background_floating_material_dark = 0x7f060026;
    public static final int background_floating_material_light = 0x7f060027;
    public static final int background_material_dark = 0x7f060028;
    public static final int background_material_light = 0x7f060029;
    public static final int bright_foreground_disabled_material_dark = 0x7f06002c;
    public static final int bright_foreground_disabled_material_light = 0x7f06002d;
    public static final int bright_foreground_inverse_material_dark = 0x7f06002e;
    public static final int bright_foreground_inverse_material_light = 0x7f06002f;
    public static final int bright_foreground_material_dark = 0x7f060030;
    public static final int bright_foreground_material_light = 0x7f060031;
    public static final int button_material_dark = 0x7f060037;
    public static final int button_material_light = 0x7f060038;

    /**
     * Four consecutive values, 0x7f0600b4 through 0x7f0600b7, as two dark/light pairs.
     */
    public static final int dim_foreground_disabled_material_dark = 0x7f0600b4;
    public static final int dim_foreground_disabled_material_light = 0x7f0600b5;
    public static final int dim_foreground_material_dark = 0x7f0600b6;
    public static final int dim_foreground_material_light = 0x7f0600b7;

    /**
     * Two pairs whose values are not next to each other: error at 0x7f0602b1/2b2 and foreground at
     * 0x7f060303/304.
     */
    public static final int error_color_material_dark = 0x7f0602b1;
    public static final int error_color_material_light = 0x7f0602b2;
    public static final int foreground_material_dark = 0x7f060303;
    public static final int foreground_material_light = 0x7f060304;

    public static final int highlighted_text_material_dark = 0x7f060305;
    public static final int highlighted_text_material_light = 0x7f060306;
    /**
     * The material_* values run consecutively, 0x7f06042d through 0x7f060438, in declaration
     * order, although the grey suffixes 100, 300, 50 and so on are not sorted.
     */
    public static final int material_blue_grey_800 = 0x7f06042d;
    public static final int material_blue_grey_900 = 0x7f06042e;
    public static final int material_blue_grey_950 = 0x7f06042f;
    public static final int material_deep_teal_200 = 0x7f060430;
    public static final int material_deep_teal_500 = 0x7f060431;
    public static final int material_grey_100 = 0x7f060432;
    public static final int material_grey_300 = 0x7f060433;
    public static final int material_grey_50 = 0x7f060434;
    public static final int material_grey_600 = 0x7f060435;
    public static final int material_grey_800 = 0x7f060436;
    public static final int material_grey_850 = 0x7f060437;
    public static final int material_grey_900 = 0x7f060438;
    /**
     * These two follow each other, 0x7f06047e and 0x7f06047f, but are not a dark/light pair.
     */
    public static final int notification_action_color_filter = 0x7f06047e;
    public static final int notification_icon_bg_color = 0x7f06047f;

    /**
     * Eight consecutive values, 0x7f0604eb through 0x7f0604f2, as four dark/light pairs.
     */
    public static final int primary_dark_material_dark = 0x7f0604eb;
    public static final int primary_dark_material_light = 0x7f0604ec;
    public static final int primary_material_dark = 0x7f0604ed;
    public static final int primary_material_light = 0x7f0604ee;
    public static final int primary_text_default_material_dark = 0x7f0604ef;
    public static final int primary_text_default_material_light = 0x7f0604f0;
    public static final int primary_text_disabled_material_dark = 0x7f0604f1;
    public static final int primary_text_disabled_material_light = 0x7f0604f2;

    /**
     * Six consecutive values, 0x7f0604f4 through 0x7f0604f9, as three dark/light pairs.
     */
    public static final int ripple_material_dark = 0x7f0604f4;
    public static final int ripple_material_light = 0x7f0604f5;
    public static final int secondary_text_default_material_dark = 0x7f0604f6;
    public static final int secondary_text_default_material_light = 0x7f0604f7;
    public static final int secondary_text_disabled_material_dark = 0x7f0604f8;
    public static final int secondary_text_disabled_material_light = 0x7f0604f9;
    /**
     * Six consecutive values, 0x7f060500 through 0x7f060505; the tooltip pair below sits apart at
     * 0x7f06050d and 0x7f06050e.
     */
    public static final int switch_thumb_disabled_material_dark = 0x7f060500;
    public static final int switch_thumb_disabled_material_light = 0x7f060501;
    public static final int switch_thumb_material_dark = 0x7f060502;
    public static final int switch_thumb_material_light = 0x7f060503;
    public static final int switch_thumb_normal_material_dark = 0x7f060504;
    public static final int switch_thumb_normal_material_light = 0x7f060505;
    public static final int tooltip_background_dark = 0x7f06050d;
    public static final int tooltip_background_light = 0x7f06050e;
}
