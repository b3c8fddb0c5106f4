/*
 * Holds a flat table of named int constants in one final class, with no methods, instance state or
 * logic. The values rise in steps of one, from 2131099648 for the first name to 2131100950 for the
 * last, so 1303 names map to 1303 distinct numbers with no gaps. Names are declared in
 * character-code order: digits come before upper-case letters, upper-case letters before the
 * underscore, and the underscore before lower-case letters. The numbers follow that same order.
 * Most fields carry their value inline as compile-time constants, and the rest are blank finals
 * that the static block at the end fills in when the class is initialized.
 */
package unnamed;

/**
 * Declared final, so no subclass can add or hide fields. It declares no constructor, so Java
 * supplies an implicit public no-argument one, but an instance would carry no state, and every
 * field is reached through the class name. Two kinds of field live here. Inline-valued constants
 * are copied into other classes' compiled code at build time. Blank finals keep their values only
 * in this class and are fetched at runtime, after the static initializer has run.
 */
public final class ColorRes 
{
    /**
     * First and lowest value in the table. Every later field equals this number plus its distance
     * in declaration order, so the last one, 2131100950, sits 1302 places further on. It is set
     * from a literal, which makes it a constant variable: code in other classes that reads it has
     * the number built in at compile time. Changing it here without recompiling those classes
     * leaves them holding the old value.
     */
    public static final int CS_background = 2131099648;
    /**
     * Blank final with no value at its declaration. The static block assigns it 2131099649, one
     * above CS_background and one below CS_black_60_percent, which keeps the run unbroken. It is
     * not a constant variable, so it cannot be a switch case label or an annotation element value.
     * Each read goes through this class at runtime and, on first use, triggers the class's static
     * initialization.
     */
    public static final int CS_black_0_percent;
    public static final int CS_black_60_percent = 2131099650;
    public static final int CS_blue_text = 2131099651;
    public static final int CS_divider_color = 2131099652;
    public static final int CS_red_color = 2131099653;
    public static final int CS_red_color_button = 2131099654;
    public static final int CS_white = 2131099655;
    /**
     * The lower-case names start here, after every CS_ name, because upper-case letters have
     * smaller character codes than lower-case ones. Its value, 2131099656, is CS_background plus
     * eight, one step for each of the eight CS_ names above it.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131099656;
    public static final int abc_background_cache_hint_selector_material_light = 2131099657;
    public static final int abc_btn_colored_borderless_text_material = 2131099658;
    public static final int abc_btn_colored_text_material = 2131099659;
    public static final int abc_color_highlight_material = 2131099660;
    public static final int abc_decor_view_status_guard = 2131099661;
    public static final int abc_decor_view_status_guard_light = 2131099662;
    public static final int abc_hint_foreground_material_dark = 2131099663;
    public static final int abc_hint_foreground_material_light = 2131099664;
    public static final int abc_primary_text_disable_only_material_dark = 2131099665;
    public static final int abc_primary_text_disable_only_material_light = 2131099666;
    public static final int abc_primary_text_material_dark = 2131099667;
    public static final int abc_primary_text_material_light = 2131099668;
    public static final int abc_search_url_text = 2131099669;
    public static final int abc_search_url_text_normal = 2131099670;
    public static final int abc_search_url_text_pressed = 2131099671;
    public static final int abc_search_url_text_selected = 2131099672;
    public static final int abc_secondary_text_material_dark = 2131099673;
    public static final int abc_secondary_text_material_light = 2131099674;
    public static final int abc_tint_btn_checkable = 2131099675;
    public static final int abc_tint_default = 2131099676;
    public static final int abc_tint_edittext = 2131099677;
    public static final int abc_tint_seek_thumb = 2131099678;
    public static final int abc_tint_spinner = 2131099679;
    public static final int abc_tint_switch_track = 2131099680;
    /**
     * accent_ follows every abc_ name because 'b' sorts before 'c' in the second letter. Its
     * value, 2131099681, is 25 above the first abc_ field (2131099656), one step for each of the
     * 25 abc_ names in between.
     */
    public static final int accent_material_dark = 2131099681;
    public static final int accent_material_light = 2131099682;
    public static final int androidx_core_ripple_material_light = 2131099683;
    public static final int androidx_core_secondary_text_default_material_light = 2131099684;
    public static final int avatar_message_notification_stroke = 2131099685;
    public static final int background_floating_material_dark = 2131099686;
    public static final int background_floating_material_light = 2131099687;
    public static final int background_material_dark = 2131099688;
    public static final int background_material_light = 2131099689;
    /**
     * bg_ comes after every background_ name because, after the shared 'b', 'a' (code 97) sorts
     * before 'g' (code 103). The two background_ groups therefore end at 2131099689, just before
     * this field.
     */
    public static final int bg_btn_pressed_color = 2131099690;
    public static final int bg_item_card_pressed_color = 2131099691;
    public static final int bright_foreground_disabled_material_dark = 2131099692;
    public static final int bright_foreground_disabled_material_light = 2131099693;
    public static final int bright_foreground_inverse_material_dark = 2131099694;
    public static final int bright_foreground_inverse_material_light = 2131099695;
    public static final int bright_foreground_material_dark = 2131099696;
    public static final int bright_foreground_material_light = 2131099697;
    /**
     * Left blank and assigned 2131099698 in the static block, filling the slot between
     * bright_foreground_material_light (2131099697) and browser_actions_divider_color
     * (2131099699). A class that reads it is compiled to a field load, not a copied literal. A new
     * value set in the static block therefore reaches readers without recompiling them, unlike the
     * inline-valued neighbours.
     */
    public static final int browser_actions_bg_grey;
    public static final int browser_actions_divider_color = 2131099699;
    public static final int browser_actions_text_color = 2131099700;
    public static final int browser_actions_title_color = 2131099701;
    public static final int btn_blue = 2131099702;
    public static final int button_material_dark = 2131099703;
    public static final int button_material_light = 2131099704;
    public static final int cardview_dark_background = 2131099705;
    public static final int cardview_light_background = 2131099706;
    public static final int cardview_shadow_end_color = 2131099707;
    public static final int cardview_shadow_start_color = 2131099708;
    public static final int checkbox_themeable_attribute_color = 2131099709;
    /**
     * The suffix order 100, 10, 30, 5 is character-code order, not numeric order. After the shared
     * "black_10", the '0' of "100" (code 48) sorts before the '_' of "10_" (code 95). So the 100
     * name gets 2131099710 and the 10 name gets 2131099711.
     */
    public static final int cloudsetting_black_100_percent = 2131099710;
    public static final int cloudsetting_black_10_percent = 2131099711;
    public static final int cloudsetting_black_30_percent = 2131099712;
    public static final int cloudsetting_black_5_percent = 2131099713;
    public static final int cloudsetting_dowanload_progressbar_color = 2131099714;
    public static final int cloudsetting_white_needchange = 2131099715;
    /**
     * This name sorts ahead of every color_ name because its fifth character, '_' (code 95), is
     * lower than 'r' (code 114). That is why it holds 2131099716, one below color_000000 at
     * 2131099717.
     */
    public static final int colo_timeout_to_delete_bg = 2131099716;
    /**
     * Precedes color_00_000000 because, after the shared "color_00", a '0' (code 48) sorts before
     * '_' (code 95). The two names hold 2131099717 and 2131099718.
     */
    public static final int color_000000 = 2131099717;
    /**
     * Blank final given 2131099718 by the static block. A read made while this class is still
     * being initialized would see the default 0, since only that assignment sets it. The static
     * block assigns only literals and calls nothing, so the shown code starts no such cycle
     * itself.
     */
    public static final int color_00_000000;
    public static final int color_02_0d000000 = 2131099719;
    public static final int color_03_0d000000 = 2131099720;
    public static final int color_05_0d000000 = 2131099721;
    public static final int color_08_000000 = 2131099722;
    /**
     * Digits sort before letters, so color_08_000000 (2131099722) comes right before this name and
     * color_10_0a59f7 follows at 2131099724. The suffixes are ordered as text, character by
     * character, not by any numeric reading.
     */
    public static final int color_0a59f7 = 2131099723;
    public static final int color_10_0a59f7 = 2131099724;
    public static final int color_15_emuiColor8 = 2131099725;
    public static final int color_18181a = 2131099726;
    public static final int color_1a797979 = 2131099727;
    public static final int color_2196f3 = 2131099728;
    public static final int color_24_0a59f7 = 2131099729;
    public static final int color_40_000000 = 2131099730;
    public static final int color_40_ffffff = 2131099731;
    public static final int color_50_18181a = 2131099732;
    public static final int color_60_000000 = 2131099733;
    public static final int color_6498ff = 2131099734;
    /**
     * color_60_000000, color_6498ff and this name hold 2131099733, 2131099734 and 2131099735.
     * Their order is decided by the characters '0', '4' and '6' right after "color_6". The lengths
     * of the names play no part.
     */
    public static final int color_66000000 = 2131099735;
    /**
     * Assigned 2131099736 in the static block. As with every blank final here, the compiler
     * requires exactly one assignment on every path through the static initializer. Deleting or
     * duplicating that assignment stops the class from compiling.
     */
    public static final int color_70_ffffff;
    public static final int color_80_0a59f7 = 2131099737;
    public static final int color_90_000000 = 2131099738;
    public static final int color_90_f1f3f5 = 2131099739;
    /**
     * Upper-case letters (codes 65 to 90) sort after digits and before lower-case letters. So this
     * name (2131099740), color_FF_0A59F7 and color_FF_F55446 come after color_90_f1f3f5 and before
     * color_a989393 (2131099744).
     */
    public static final int color_E6_E94949 = 2131099740;
    public static final int color_FF_0A59F7 = 2131099741;
    public static final int color_FF_F55446 = 2131099742;
    /**
     * A name that extends another sorts right after it, so color_FF_F55446 holds 2131099742 and
     * this longer name holds 2131099743. They are separate fields with separate values, and code
     * that uses one never picks up the other.
     */
    public static final int color_FF_F554461 = 2131099743;
    public static final int color_a989393 = 2131099744;
    public static final int color_cd0041 = 2131099745;
    public static final int color_d4d4d4 = 2131099746;
    public static final int color_d8d8d8 = 2131099747;
    /**
     * The digit '9' sorts before the letter 'a', which puts this name (2131099748) ahead of
     * color_dae2d5 (2131099749) and the color_day_ names that follow.
     */
    public static final int color_d9e4ee = 2131099748;
    public static final int color_dae2d5 = 2131099749;
    /**
     * First of three consecutive blank finals. The static block assigns them 2131099750,
     * 2131099751 and 2131099752, listed in the same order as declared here. Each assignment is a
     * plain literal, so the order of those statements in the static block does not change any
     * value.
     */
    public static final int color_day_40_night_60;
    public static final int color_day_60_night_86;
    public static final int color_day_70_night_86;
    /**
     * The inline run picks up again at 2131099753, four above color_dae2d5. One step is the usual
     * increment, and the other three are taken by the blank finals in between.
     */
    public static final int color_dbdfda = 2131099753;
    public static final int color_e1daed = 2131099754;
    public static final int color_e8e1d0 = 2131099755;
    public static final int color_e9dee4 = 2131099756;
    public static final int color_ededed = 2131099757;
    /**
     * Mixed case inside a name is compared code by code like everything else. "color_em" against
     * "color_er" is decided by 'm' sorting before 'r', so this field (2131099758) precedes
     * color_error (2131099759).
     */
    public static final int color_emuiColor8 = 2131099758;
    public static final int color_error = 2131099759;
    public static final int color_error_token_bg = 2131099760;
    public static final int color_f1f3f5 = 2131099761;
    public static final int color_f5f3f1 = 2131099762;
    /**
     * Assigned 2131099763 in the static block, between color_f5f3f1 (2131099762) and color_ff8800
     * (2131099764). Against "ff", the "f6" prefix sorts first because '6' (code 54) is below 'f'
     * (code 102).
     */
    public static final int color_f65747;
    public static final int color_ff8800 = 2131099764;
    public static final int color_ffbba7 = 2131099765;
    public static final int color_fff0f0 = 2131099766;
    public static final int color_ffffff = 2131099767;
    /**
     * The six color_head_ names run from 2131099768 to 2131099773, ordered by their suffix text.
     * The color_home_ names follow them because, in the second word, 'e' sorts before 'o'.
     */
    public static final int color_head_5b79d2 = 2131099768;
    public static final int color_head_6e68c3 = 2131099769;
    public static final int color_head_8658b9 = 2131099770;
    public static final int color_head_95b34f = 2131099771;
    public static final int color_head_cb6038 = 2131099772;
    public static final int color_head_e89852 = 2131099773;
    /**
     * The color_home_ block holds seven values, 2131099774 through 2131099780. The four error
     * names come first and the three refresh names after, since 'e' sorts before 'r'.
     */
    public static final int color_home_error_bg = 2131099774;
    public static final int color_home_error_set_network_icon = 2131099775;
    public static final int color_home_error_set_network_tips = 2131099776;
    public static final int color_home_error_tips = 2131099777;
    public static final int color_home_refresh_bg = 2131099778;
    public static final int color_home_refresh_icon_tint = 2131099779;
    public static final int color_home_refresh_tips = 2131099780;
    public static final int color_sub_background = 2131099781;
    public static final int color_text_blue_normal = 2131099782;
    public static final int color_text_blue_pressed = 2131099783;
    public static final int color_timeout_to_delete_cancel_tint = 2131099784;
    public static final int color_timeout_to_delete_icon_tint = 2131099785;
    public static final int color_timeout_to_delete_tips = 2131099786;
    /**
     * Lower-case cs_ names land far from the upper-case CS_ names at the top: 2131099787 against
     * 2131099648, a gap of 139 places. The lower-case names from abc_ through
     * color_timeout_to_delete_tips all sort between them and fill that gap.
     */
    public static final int cs_text_selector = 2131099787;
    /**
     * Follows cs_text_selector because, after the shared "cs_text", '_' (code 95) sorts before 'c'
     * (code 99). The two hold 2131099787 and 2131099788.
     */
    public static final int cs_textcolorwhite = 2131099788;
    public static final int design_bottom_navigation_shadow_color = 2131099789;
    public static final int design_box_stroke_color = 2131099790;
    /**
     * The 13 design_dark_default_ names (2131099791 to 2131099803) come before the 13
     * design_default_ names (2131099804 to 2131099816) because "da" sorts before "de". Both groups
     * list the same suffixes in the same order, so matching suffixes are always 13 apart. For
     * example, the _color_error names sit at 2131099792 and 2131099805.
     */
    public static final int design_dark_default_color_background = 2131099791;
    public static final int design_dark_default_color_error = 2131099792;
    public static final int design_dark_default_color_on_background = 2131099793;
    public static final int design_dark_default_color_on_error = 2131099794;
    public static final int design_dark_default_color_on_primary = 2131099795;
    public static final int design_dark_default_color_on_secondary = 2131099796;
    public static final int design_dark_default_color_on_surface = 2131099797;
    public static final int design_dark_default_color_primary = 2131099798;
    public static final int design_dark_default_color_primary_dark = 2131099799;
    public static final int design_dark_default_color_primary_variant = 2131099800;
    public static final int design_dark_default_color_secondary = 2131099801;
    public static final int design_dark_default_color_secondary_variant = 2131099802;
    public static final int design_dark_default_color_surface = 2131099803;
    public static final int design_default_color_background = 2131099804;
    public static final int design_default_color_error = 2131099805;
    public static final int design_default_color_on_background = 2131099806;
    public static final int design_default_color_on_error = 2131099807;
    public static final int design_default_color_on_primary = 2131099808;
    public static final int design_default_color_on_secondary = 2131099809;
    public static final int design_default_color_on_surface = 2131099810;
    public static final int design_default_color_primary = 2131099811;
    public static final int design_default_color_primary_dark = 2131099812;
    public static final int design_default_color_primary_variant = 2131099813;
    public static final int design_default_color_secondary = 2131099814;
    public static final int design_default_color_secondary_variant = 2131099815;
    public static final int design_default_color_surface = 2131099816;
    public static final int design_error = 2131099817;
    /**
     * The seven design_fab_ names take 2131099818 to 2131099824. Within them, "shadow" precedes
     * "stroke" because 'h' sorts before 't'. End, mid, start and top are then ordered as plain
     * text.
     */
    public static final int design_fab_shadow_end_color = 2131099818;
    public static final int design_fab_shadow_mid_color = 2131099819;
    public static final int design_fab_shadow_start_color = 2131099820;
    public static final int design_fab_stroke_end_inner_color = 2131099821;
    public static final int design_fab_stroke_end_outer_color = 2131099822;
    public static final int design_fab_stroke_top_inner_color = 2131099823;
    public static final int design_fab_stroke_top_outer_color = 2131099824;
    public static final int design_icon_tint = 2131099825;
    public static final int design_snackbar_background_color = 2131099826;
    public static final int dialog_background = 2131099827;
    public static final int dim_foreground_disabled_material_dark = 2131099828;
    public static final int dim_foreground_disabled_material_light = 2131099829;
    public static final int dim_foreground_material_dark = 2131099830;
    public static final int dim_foreground_material_light = 2131099831;
    /**
     * editor_cursor_dark_emphasize (2131099833) sits between this name and editor_cursor_light.
     * That is because a name sorts immediately after any shorter name it extends, and before names
     * that differ earlier in the text.
     */
    public static final int editor_cursor_dark = 2131099832;
    public static final int editor_cursor_dark_emphasize = 2131099833;
    public static final int editor_cursor_light = 2131099834;
    public static final int email_format_error_color = 2131099835;
    /**
     * First of the emui_ names, at 2131099836. They end with emui_white at 2131100336, making them
     * the largest run with a shared prefix. Many come in threes (base, _dark, _translucent), but
     * several, such as emui_black, stand alone.
     */
    public static final int emui_accent = 2131099836;
    /**
     * "_dark", "_inverse" and "_pressed" all sort before "_translucent", so a base name's
     * translucent form is not always next to it. emui_accent is 2131099836, but
     * emui_accent_translucent is 2131099844, eight places further on.
     */
    public static final int emui_accent_dark = 2131099837;
    public static final int emui_accent_inverse = 2131099838;
    public static final int emui_accent_inverse_dark = 2131099839;
    public static final int emui_accent_inverse_translucent = 2131099840;
    public static final int emui_accent_pressed = 2131099841;
    public static final int emui_accent_pressed_dark = 2131099842;
    public static final int emui_accent_pressed_translucent = 2131099843;
    public static final int emui_accent_translucent = 2131099844;
    /**
     * Follows the emui_accent group because "acc" sorts before "act". Its end and start
     * sub-variants (2131099847 to 2131099852) fall between its _dark form (2131099846) and its
     * _translucent form (2131099853).
     */
    public static final int emui_activated = 2131099845;
    public static final int emui_activated_dark = 2131099846;
    public static final int emui_activated_end = 2131099847;
    public static final int emui_activated_end_dark = 2131099848;
    public static final int emui_activated_end_translucent = 2131099849;
    public static final int emui_activated_start = 2131099850;
    public static final int emui_activated_start_dark = 2131099851;
    public static final int emui_activated_start_translucent = 2131099852;
    public static final int emui_activated_translucent = 2131099853;
    /**
     * Twenty-four emui_appbar_ names run from 2131099854 to 2131099877. The _blur forms sort ahead
     * of _dark because 'b' sorts before 'd'. So emui_appbar_bg_blur is 2131099855, while
     * emui_appbar_bg_dark is 2131099858.
     */
    public static final int emui_appbar_bg = 2131099854;
    public static final int emui_appbar_bg_blur = 2131099855;
    public static final int emui_appbar_bg_blur_dark = 2131099856;
    public static final int emui_appbar_bg_blur_translucent = 2131099857;
    public static final int emui_appbar_bg_dark = 2131099858;
    public static final int emui_appbar_bg_translucent = 2131099859;
    public static final int emui_appbar_icon = 2131099860;
    public static final int emui_appbar_icon_dark = 2131099861;
    public static final int emui_appbar_icon_pressed = 2131099862;
    public static final int emui_appbar_icon_pressed_dark = 2131099863;
    public static final int emui_appbar_icon_pressed_translucent = 2131099864;
    public static final int emui_appbar_icon_translucent = 2131099865;
    public static final int emui_appbar_subbg = 2131099866;
    public static final int emui_appbar_subbg_dark = 2131099867;
    public static final int emui_appbar_subbg_translucent = 2131099868;
    public static final int emui_appbar_subtitle = 2131099869;
    public static final int emui_appbar_subtitle_dark = 2131099870;
    public static final int emui_appbar_subtitle_translucent = 2131099871;
    public static final int emui_appbar_title = 2131099872;
    public static final int emui_appbar_title_dark = 2131099873;
    public static final int emui_appbar_title_off = 2131099874;
    public static final int emui_appbar_title_off_dark = 2131099875;
    public static final int emui_appbar_title_off_translucent = 2131099876;
    public static final int emui_appbar_title_translucent = 2131099877;
    public static final int emui_badge_red = 2131099878;
    public static final int emui_badge_red_dark = 2131099879;
    public static final int emui_badge_red_translucent = 2131099880;
    /**
     * A single name with no _dark or _translucent companion, at 2131099881. The three-way pattern
     * around it is a habit of the names, not something the table enforces.
     */
    public static final int emui_black = 2131099881;
    public static final int emui_bottombar_bg = 2131099882;
    public static final int emui_bottombar_bg_blur = 2131099883;
    public static final int emui_bottombar_bg_blur_dark = 2131099884;
    public static final int emui_bottombar_bg_blur_translucent = 2131099885;
    public static final int emui_bottombar_bg_dark = 2131099886;
    public static final int emui_bottombar_bg_translucent = 2131099887;
    public static final int emui_bottombar_icon_off = 2131099888;
    /**
     * The auxcolor variants sit between a base name and its _dark form because 'a' sorts before
     * 'd'. emui_bottombar_icon_off is 2131099888, and emui_bottombar_icon_off_dark lands at
     * 2131099895, seven places on, after the six auxcolor names.
     */
    public static final int emui_bottombar_icon_off_auxcolor_01 = 2131099889;
    public static final int emui_bottombar_icon_off_auxcolor_01_dark = 2131099890;
    public static final int emui_bottombar_icon_off_auxcolor_01_translucent = 2131099891;
    public static final int emui_bottombar_icon_off_auxcolor_02 = 2131099892;
    public static final int emui_bottombar_icon_off_auxcolor_02_dark = 2131099893;
    public static final int emui_bottombar_icon_off_auxcolor_02_translucent = 2131099894;
    public static final int emui_bottombar_icon_off_dark = 2131099895;
    public static final int emui_bottombar_icon_off_translucent = 2131099896;
    public static final int emui_bottombar_icon_on = 2131099897;
    public static final int emui_bottombar_icon_on_auxcolor_01 = 2131099898;
    public static final int emui_bottombar_icon_on_auxcolor_01_dark = 2131099899;
    public static final int emui_bottombar_icon_on_auxcolor_01_translucent = 2131099900;
    public static final int emui_bottombar_icon_on_auxcolor_02 = 2131099901;
    public static final int emui_bottombar_icon_on_auxcolor_02_dark = 2131099902;
    public static final int emui_bottombar_icon_on_auxcolor_02_translucent = 2131099903;
    public static final int emui_bottombar_icon_on_dark = 2131099904;
    public static final int emui_bottombar_icon_on_translucent = 2131099905;
    public static final int emui_bottombar_subbg = 2131099906;
    public static final int emui_bottombar_subbg_blur = 2131099907;
    public static final int emui_bottombar_subbg_blur_dark = 2131099908;
    public static final int emui_bottombar_subbg_blur_translucent = 2131099909;
    public static final int emui_bottombar_subbg_dark = 2131099910;
    public static final int emui_bottombar_subbg_translucent = 2131099911;
    public static final int emui_bottombar_text_off = 2131099912;
    public static final int emui_bottombar_text_off_dark = 2131099913;
    public static final int emui_bottombar_text_off_translucent = 2131099914;
    public static final int emui_bottombar_text_on = 2131099915;
    public static final int emui_bottombar_text_on_dark = 2131099916;
    public static final int emui_bottombar_text_on_translucent = 2131099917;
    /**
     * Follows all emui_bottombar_ names since "bottomb" sorts before "bottoms". The 36 bottombar
     * names span 2131099882 to 2131099917.
     */
    public static final int emui_bottomsheet_bg = 2131099918;
    public static final int emui_bottomsheet_bg_dark = 2131099919;
    public static final int emui_bottomsheet_bg_translucent = 2131099920;
    public static final int emui_button_default = 2131099921;
    public static final int emui_button_default_dark = 2131099922;
    public static final int emui_button_default_disabled = 2131099923;
    public static final int emui_button_default_disabled_dark = 2131099924;
    public static final int emui_button_default_disabled_translucent = 2131099925;
    public static final int emui_button_default_translucent = 2131099926;
    public static final int emui_card_bg = 2131099927;
    public static final int emui_card_bg_dark = 2131099928;
    public static final int emui_card_bg_translucent = 2131099929;
    public static final int emui_card_panel_bg = 2131099930;
    public static final int emui_card_panel_bg_dark = 2131099931;
    public static final int emui_card_panel_bg_translucent = 2131099932;
    public static final int emui_center_color = 2131099933;
    public static final int emui_center_color_dark = 2131099934;
    public static final int emui_center_color_translucent = 2131099935;
    public static final int emui_clickeffic_default_color = 2131099936;
    public static final int emui_clickeffic_default_color_dark = 2131099937;
    public static final int emui_clickeffic_default_color_translucent = 2131099938;
    /**
     * Numbered names sort as text, not as numbers. This field (2131099939) is followed by
     * emui_color_10, emui_color_11 and their variants, and only then by emui_color_1_dark at
     * 2131099946. That happens because '0' and '1' (codes 48 and 49) sort before '_' (code 95).
     */
    public static final int emui_color_1 = 2131099939;
    public static final int emui_color_10 = 2131099940;
    public static final int emui_color_10_dark = 2131099941;
    public static final int emui_color_10_translucent = 2131099942;
    public static final int emui_color_11 = 2131099943;
    public static final int emui_color_11_dark = 2131099944;
    public static final int emui_color_11_translucent = 2131099945;
    public static final int emui_color_1_dark = 2131099946;
    public static final int emui_color_1_translucent = 2131099947;
    /**
     * From emui_color_2 through emui_color_9, each number has its base, _dark and _translucent
     * names in three consecutive slots. So emui_color_N sits at 2131099948 + 3 × (N − 2); for N =
     * 9 that gives 2131099969.
     */
    public static final int emui_color_2 = 2131099948;
    public static final int emui_color_2_dark = 2131099949;
    public static final int emui_color_2_translucent = 2131099950;
    public static final int emui_color_3 = 2131099951;
    public static final int emui_color_3_dark = 2131099952;
    public static final int emui_color_3_translucent = 2131099953;
    public static final int emui_color_4 = 2131099954;
    public static final int emui_color_4_dark = 2131099955;
    public static final int emui_color_4_translucent = 2131099956;
    public static final int emui_color_5 = 2131099957;
    public static final int emui_color_5_dark = 2131099958;
    public static final int emui_color_5_translucent = 2131099959;
    public static final int emui_color_6 = 2131099960;
    public static final int emui_color_6_dark = 2131099961;
    public static final int emui_color_6_translucent = 2131099962;
    public static final int emui_color_7 = 2131099963;
    public static final int emui_color_7_dark = 2131099964;
    public static final int emui_color_7_translucent = 2131099965;
    public static final int emui_color_8 = 2131099966;
    public static final int emui_color_8_dark = 2131099967;
    public static final int emui_color_8_translucent = 2131099968;
    public static final int emui_color_9 = 2131099969;
    public static final int emui_color_9_dark = 2131099970;
    public static final int emui_color_9_translucent = 2131099971;
    public static final int emui_color_badge = 2131099972;
    public static final int emui_color_badge_dark = 2131099973;
    public static final int emui_color_badge_translucent = 2131099974;
    /**
     * emui_color_bg_floating and its two variants (2131099977 to 2131099979) sit between
     * emui_color_bg_dark (2131099976) and emui_color_bg_translucent (2131099980). That is because
     * "_f" sorts between "_d" and "_t".
     */
    public static final int emui_color_bg = 2131099975;
    public static final int emui_color_bg_dark = 2131099976;
    public static final int emui_color_bg_floating = 2131099977;
    public static final int emui_color_bg_floating_dark = 2131099978;
    public static final int emui_color_bg_floating_translucent = 2131099979;
    public static final int emui_color_bg_translucent = 2131099980;
    public static final int emui_color_connected = 2131099981;
    public static final int emui_color_connected_dark = 2131099982;
    public static final int emui_color_connected_translucent = 2131099983;
    public static final int emui_color_divider_horizontal = 2131099984;
    public static final int emui_color_divider_horizontal_dark = 2131099985;
    public static final int emui_color_divider_horizontal_translucent = 2131099986;
    /**
     * This name (2131099987) and emui_color_fg_1 (2131099988) differ only by the extra suffix, and
     * the shorter name comes first. The numbered fg names then repeat the text ordering of
     * emui_color_1 to emui_color_11 above, which places emui_color_fg_1_dark at 2131099995, after
     * the fg_10 and fg_11 groups.
     */
    public static final int emui_color_fg = 2131099987;
    public static final int emui_color_fg_1 = 2131099988;
    public static final int emui_color_fg_10 = 2131099989;
    public static final int emui_color_fg_10_dark = 2131099990;
    public static final int emui_color_fg_10_translucent = 2131099991;
    public static final int emui_color_fg_11 = 2131099992;
    public static final int emui_color_fg_11_dark = 2131099993;
    public static final int emui_color_fg_11_translucent = 2131099994;
    public static final int emui_color_fg_1_dark = 2131099995;
    public static final int emui_color_fg_1_translucent = 2131099996;
    /**
     * Same layout as the plain emui_color_ numbers: emui_color_fg_N sits at 2131099997 + 3 × (N −
     * 2) for N from 2 to 9. So emui_color_fg_9 is 2131100018.
     */
    public static final int emui_color_fg_2 = 2131099997;
    public static final int emui_color_fg_2_dark = 2131099998;
    public static final int emui_color_fg_2_translucent = 2131099999;
    public static final int emui_color_fg_3 = 2131100000;
    public static final int emui_color_fg_3_dark = 2131100001;
    public static final int emui_color_fg_3_translucent = 2131100002;
    public static final int emui_color_fg_4 = 2131100003;
    public static final int emui_color_fg_4_dark = 2131100004;
    public static final int emui_color_fg_4_translucent = 2131100005;
    public static final int emui_color_fg_5 = 2131100006;
    public static final int emui_color_fg_5_dark = 2131100007;
    public static final int emui_color_fg_5_translucent = 2131100008;
    public static final int emui_color_fg_6 = 2131100009;
    public static final int emui_color_fg_6_dark = 2131100010;
    public static final int emui_color_fg_6_translucent = 2131100011;
    public static final int emui_color_fg_7 = 2131100012;
    public static final int emui_color_fg_7_dark = 2131100013;
    public static final int emui_color_fg_7_translucent = 2131100014;
    public static final int emui_color_fg_8 = 2131100015;
    public static final int emui_color_fg_8_dark = 2131100016;
    public static final int emui_color_fg_8_translucent = 2131100017;
    public static final int emui_color_fg_9 = 2131100018;
    public static final int emui_color_fg_9_dark = 2131100019;
    public static final int emui_color_fg_9_translucent = 2131100020;
    /**
     * The fg base name's own _dark form comes after every numbered fg name, since '9' sorts before
     * 'd'. It sits 34 places past emui_color_fg itself: 2131100021 − 2131099987 = 34.
     */
    public static final int emui_color_fg_dark = 2131100021;
    public static final int emui_color_fg_inverse = 2131100022;
    public static final int emui_color_fg_inverse_dark = 2131100023;
    public static final int emui_color_fg_inverse_disable = 2131100024;
    public static final int emui_color_fg_inverse_disable_dark = 2131100025;
    public static final int emui_color_fg_inverse_disable_translucent = 2131100026;
    public static final int emui_color_fg_inverse_translucent = 2131100027;
    public static final int emui_color_fg_translucent = 2131100028;
    /**
     * "fourth" follows every "fg" name because 'o' sorts after 'g', and it precedes the gray names
     * for the same reason against 'r'.
     */
    public static final int emui_color_fourth = 2131100029;
    public static final int emui_color_fourth_dark = 2131100030;
    public static final int emui_color_fourth_translucent = 2131100031;
    /**
     * Blank final set to 2131100032 in the static block. In text order, emui_color_gray_1 precedes
     * emui_color_gray_10 (2131100033), which precedes emui_color_gray_2 (2131100034). So gray_10
     * holds the second value among the ten gray names, not the last.
     */
    public static final int emui_color_gray_1;
    public static final int emui_color_gray_10 = 2131100033;
    public static final int emui_color_gray_2 = 2131100034;
    public static final int emui_color_gray_3 = 2131100035;
    public static final int emui_color_gray_4 = 2131100036;
    public static final int emui_color_gray_5 = 2131100037;
    public static final int emui_color_gray_6 = 2131100038;
    public static final int emui_color_gray_7 = 2131100039;
    public static final int emui_color_gray_8 = 2131100040;
    public static final int emui_color_gray_9 = 2131100041;
    public static final int emui_color_handup = 2131100042;
    public static final int emui_color_handup_dark = 2131100043;
    public static final int emui_color_handup_translucent = 2131100044;
    public static final int emui_color_list_divider = 2131100045;
    public static final int emui_color_list_divider_dark = 2131100046;
    public static final int emui_color_list_divider_translucent = 2131100047;
    public static final int emui_color_primary = 2131100048;
    public static final int emui_color_primary_dark = 2131100049;
    public static final int emui_color_primary_translucent = 2131100050;
    public static final int emui_color_progress = 2131100051;
    public static final int emui_color_progress_dark = 2131100052;
    public static final int emui_color_progress_translucent = 2131100053;
    public static final int emui_color_secondary = 2131100054;
    public static final int emui_color_secondary_dark = 2131100055;
    public static final int emui_color_secondary_translucent = 2131100056;
    public static final int emui_color_shadow = 2131100057;
    public static final int emui_color_shadow_dark = 2131100058;
    public static final int emui_color_shadow_translucent = 2131100059;
    public static final int emui_color_spinner_icon = 2131100060;
    public static final int emui_color_spinner_icon_dark = 2131100061;
    public static final int emui_color_spinner_icon_translucent = 2131100062;
    public static final int emui_color_subbg = 2131100063;
    public static final int emui_color_subbg_dark = 2131100064;
    public static final int emui_color_subbg_translucent = 2131100065;
    public static final int emui_color_subheader_divider = 2131100066;
    public static final int emui_color_subheader_divider_dark = 2131100067;
    public static final int emui_color_subheader_divider_translucent = 2131100068;
    public static final int emui_color_tertiary = 2131100069;
    public static final int emui_color_tertiary_dark = 2131100070;
    public static final int emui_color_tertiary_translucent = 2131100071;
    public static final int emui_color_text_highlight = 2131100072;
    public static final int emui_color_text_highlight_dark = 2131100073;
    public static final int emui_color_text_highlight_translucent = 2131100074;
    public static final int emui_color_text_primary = 2131100075;
    public static final int emui_color_text_primary_dark = 2131100076;
    public static final int emui_color_text_primary_translucent = 2131100077;
    public static final int emui_color_text_secondary = 2131100078;
    public static final int emui_color_text_secondary_dark = 2131100079;
    public static final int emui_color_text_secondary_translucent = 2131100080;
    public static final int emui_color_text_tertiary = 2131100081;
    public static final int emui_color_text_tertiary_dark = 2131100082;
    public static final int emui_color_text_tertiary_translucent = 2131100083;
    public static final int emui_color_tips_bg = 2131100084;
    public static final int emui_color_tips_bg_dark = 2131100085;
    public static final int emui_color_tips_bg_translucent = 2131100086;
    public static final int emui_color_tooltips_bg = 2131100087;
    public static final int emui_color_tooltips_bg_dark = 2131100088;
    public static final int emui_color_tooltips_bg_translucent = 2131100089;
    public static final int emui_color_warning = 2131100090;
    public static final int emui_color_warning_dark = 2131100091;
    public static final int emui_color_warning_translucent = 2131100092;
    /**
     * The emui_control_ names follow all emui_color_ names because "col" sorts before "con". The
     * color names span 2131099939 (emui_color_1) to 2131100092 (emui_color_warning_translucent),
     * 154 values in all.
     */
    public static final int emui_control_focused = 2131100093;
    public static final int emui_control_focused_dark = 2131100094;
    /**
     * The _outline sub-group (2131100095 to 2131100097) falls between emui_control_focused_dark
     * (2131100094) and emui_control_focused_translucent (2131100098). The same split appears
     * wherever a suffix sorts between "_dark" and "_translucent".
     */
    public static final int emui_control_focused_outline = 2131100095;
    public static final int emui_control_focused_outline_dark = 2131100096;
    public static final int emui_control_focused_outline_translucent = 2131100097;
    public static final int emui_control_focused_translucent = 2131100098;
    public static final int emui_control_highlight = 2131100099;
    public static final int emui_control_highlight_dark = 2131100100;
    public static final int emui_control_highlight_translucent = 2131100101;
    public static final int emui_control_hover = 2131100102;
    public static final int emui_control_hover_dark = 2131100103;
    public static final int emui_control_hover_translucent = 2131100104;
    public static final int emui_control_normal = 2131100105;
    public static final int emui_control_normal_dark = 2131100106;
    public static final int emui_control_normal_disabled = 2131100107;
    public static final int emui_control_normal_disabled_dark = 2131100108;
    public static final int emui_control_normal_disabled_translucent = 2131100109;
    public static final int emui_control_normal_translucent = 2131100110;
    public static final int emui_dialog_bg = 2131100111;
    public static final int emui_dialog_bg_dark = 2131100112;
    public static final int emui_dialog_bg_translucent = 2131100113;
    public static final int emui_end_color = 2131100114;
    public static final int emui_end_color_dark = 2131100115;
    public static final int emui_end_color_translucent = 2131100116;
    /**
     * Twenty-one emui_fab_ names take 2131100117 to 2131100137. The icon names show the
     * interleaving again. emui_fab_icon is 2131100123 and its _dark form 2131100124. The end and
     * start forms take 2131100125 to 2131100130, and its _translucent form comes only at
     * 2131100131.
     */
    public static final int emui_fab_bg_normal = 2131100117;
    public static final int emui_fab_bg_normal_dark = 2131100118;
    public static final int emui_fab_bg_normal_translucent = 2131100119;
    public static final int emui_fab_bg_pressed = 2131100120;
    public static final int emui_fab_bg_pressed_dark = 2131100121;
    public static final int emui_fab_bg_pressed_translucent = 2131100122;
    public static final int emui_fab_icon = 2131100123;
    public static final int emui_fab_icon_dark = 2131100124;
    public static final int emui_fab_icon_end = 2131100125;
    public static final int emui_fab_icon_end_dark = 2131100126;
    public static final int emui_fab_icon_end_translucent = 2131100127;
    public static final int emui_fab_icon_start = 2131100128;
    public static final int emui_fab_icon_start_dark = 2131100129;
    public static final int emui_fab_icon_start_translucent = 2131100130;
    public static final int emui_fab_icon_translucent = 2131100131;
    public static final int emui_fab_shadow_end = 2131100132;
    public static final int emui_fab_shadow_end_dark = 2131100133;
    public static final int emui_fab_shadow_end_translucent = 2131100134;
    public static final int emui_fab_shadow_start = 2131100135;
    public static final int emui_fab_shadow_start_dark = 2131100136;
    public static final int emui_fab_shadow_start_translucent = 2131100137;
    /**
     * emui_focused_ sorts before emui_functional_ because 'o' precedes 'u'. The three focused
     * colours, each with two variants, occupy nine slots, 2131100138 to 2131100146.
     */
    public static final int emui_focused_color_1 = 2131100138;
    public static final int emui_focused_color_1_dark = 2131100139;
    public static final int emui_focused_color_1_translucent = 2131100140;
    public static final int emui_focused_color_2 = 2131100141;
    public static final int emui_focused_color_2_dark = 2131100142;
    public static final int emui_focused_color_2_translucent = 2131100143;
    public static final int emui_focused_color_3 = 2131100144;
    public static final int emui_focused_color_3_dark = 2131100145;
    public static final int emui_focused_color_3_translucent = 2131100146;
    /**
     * Blank final given 2131100147 in the static block. Its _dark form at 2131100148 and the rest
     * of the blue group are inline. So this is the one member of the group whose value is not
     * copied into readers at compile time.
     */
    public static final int emui_functional_blue;
    public static final int emui_functional_blue_dark = 2131100148;
    public static final int emui_functional_blue_inverse = 2131100149;
    public static final int emui_functional_blue_inverse_dark = 2131100150;
    public static final int emui_functional_blue_inverse_translucent = 2131100151;
    public static final int emui_functional_blue_translucent = 2131100152;
    /**
     * A lone name with no _dark or _translucent form. It sits between the blue group (2131100147
     * to 2131100152) and the red group (2131100154 to 2131100156).
     */
    public static final int emui_functional_green = 2131100153;
    public static final int emui_functional_red = 2131100154;
    public static final int emui_functional_red_dark = 2131100155;
    public static final int emui_functional_red_translucent = 2131100156;
    public static final int emui_inputbox_bg = 2131100157;
    public static final int emui_inputbox_bg_dark = 2131100158;
    public static final int emui_inputbox_bg_translucent = 2131100159;
    public static final int emui_inputbox_subbg = 2131100160;
    public static final int emui_inputbox_subbg_dark = 2131100161;
    public static final int emui_inputbox_subbg_translucent = 2131100162;
    public static final int emui_list_separator_text = 2131100163;
    public static final int emui_list_separator_text_dark = 2131100164;
    public static final int emui_list_separator_text_translucent = 2131100165;
    /**
     * Four mask weights, each with _dark and _translucent forms, fill twelve slots from 2131100166
     * to 2131100177. In text order they run light, regular, thick, thin; "thic" precedes "thin"
     * because 'c' sorts before 'n'.
     */
    public static final int emui_mask_light = 2131100166;
    public static final int emui_mask_light_dark = 2131100167;
    public static final int emui_mask_light_translucent = 2131100168;
    public static final int emui_mask_regular = 2131100169;
    public static final int emui_mask_regular_dark = 2131100170;
    public static final int emui_mask_regular_translucent = 2131100171;
    public static final int emui_mask_thick = 2131100172;
    public static final int emui_mask_thick_dark = 2131100173;
    public static final int emui_mask_thick_translucent = 2131100174;
    public static final int emui_mask_thin = 2131100175;
    public static final int emui_mask_thin_dark = 2131100176;
    public static final int emui_mask_thin_translucent = 2131100177;
    public static final int emui_navigationbar_bg = 2131100178;
    public static final int emui_navigationbar_bg_blur = 2131100179;
    public static final int emui_navigationbar_bg_blur_dark = 2131100180;
    public static final int emui_navigationbar_bg_blur_translucent = 2131100181;
    public static final int emui_navigationbar_bg_dark = 2131100182;
    public static final int emui_navigationbar_bg_translucent = 2131100183;
    public static final int emui_primary = 2131100184;
    public static final int emui_primary_dark = 2131100185;
    public static final int emui_primary_inverse = 2131100186;
    public static final int emui_primary_inverse_dark = 2131100187;
    public static final int emui_primary_inverse_translucent = 2131100188;
    public static final int emui_primary_translucent = 2131100189;
    /**
     * The emui_selector_ block runs from 2131100190 to 2131100231, 42 names. Within the
     * text_primary names, the suffixes order as _dark, _disable_only, _inverse_disable_only,
     * _nodisable, _translucent. So emui_selector_text_primary (2131100211) and its _translucent
     * form (2131100222) are eleven places apart.
     */
    public static final int emui_selector_button_default = 2131100190;
    public static final int emui_selector_button_default_dark = 2131100191;
    public static final int emui_selector_button_default_translucent = 2131100192;
    public static final int emui_selector_color_fourth = 2131100193;
    public static final int emui_selector_color_fourth_dark = 2131100194;
    public static final int emui_selector_color_fourth_translucent = 2131100195;
    public static final int emui_selector_color_primary = 2131100196;
    public static final int emui_selector_color_primary_dark = 2131100197;
    public static final int emui_selector_color_primary_translucent = 2131100198;
    public static final int emui_selector_color_secondary = 2131100199;
    public static final int emui_selector_color_secondary_dark = 2131100200;
    public static final int emui_selector_color_secondary_translucent = 2131100201;
    public static final int emui_selector_color_tertiary = 2131100202;
    public static final int emui_selector_color_tertiary_dark = 2131100203;
    public static final int emui_selector_color_tertiary_translucent = 2131100204;
    public static final int emui_selector_control_normal = 2131100205;
    public static final int emui_selector_control_normal_dark = 2131100206;
    public static final int emui_selector_control_normal_translucent = 2131100207;
    public static final int emui_selector_text_color_highlight = 2131100208;
    public static final int emui_selector_text_color_highlight_dark = 2131100209;
    public static final int emui_selector_text_color_highlight_translucent = 2131100210;
    public static final int emui_selector_text_primary = 2131100211;
    public static final int emui_selector_text_primary_dark = 2131100212;
    public static final int emui_selector_text_primary_disable_only = 2131100213;
    public static final int emui_selector_text_primary_disable_only_dark = 2131100214;
    public static final int emui_selector_text_primary_disable_only_translucent = 2131100215;
    public static final int emui_selector_text_primary_inverse_disable_only = 2131100216;
    public static final int emui_selector_text_primary_inverse_disable_only_dark = 2131100217;
    public static final int emui_selector_text_primary_inverse_disable_only_translucent = 2131100218;
    public static final int emui_selector_text_primary_nodisable = 2131100219;
    public static final int emui_selector_text_primary_nodisable_dark = 2131100220;
    public static final int emui_selector_text_primary_nodisable_translucent = 2131100221;
    public static final int emui_selector_text_primary_translucent = 2131100222;
    public static final int emui_selector_text_secondary = 2131100223;
    public static final int emui_selector_text_secondary_dark = 2131100224;
    public static final int emui_selector_text_secondary_nodisable = 2131100225;
    public static final int emui_selector_text_secondary_nodisable_dark = 2131100226;
    public static final int emui_selector_text_secondary_nodisable_translucent = 2131100227;
    public static final int emui_selector_text_secondary_translucent = 2131100228;
    public static final int emui_selector_text_tertiary = 2131100229;
    public static final int emui_selector_text_tertiary_dark = 2131100230;
    public static final int emui_selector_text_tertiary_translucent = 2131100231;
    /**
     * The special colours carry the numbers 1, 11, 2, 4, 7 and 9, sorted as text. So
     * emui_special_color_11 and its variants (2131100233 to 2131100235) come before
     * emui_special_color_1_dark (2131100236).
     */
    public static final int emui_special_color_1 = 2131100232;
    public static final int emui_special_color_11 = 2131100233;
    public static final int emui_special_color_11_dark = 2131100234;
    public static final int emui_special_color_11_translucent = 2131100235;
    public static final int emui_special_color_1_dark = 2131100236;
    public static final int emui_special_color_1_translucent = 2131100237;
    public static final int emui_special_color_2 = 2131100238;
    public static final int emui_special_color_2_dark = 2131100239;
    public static final int emui_special_color_2_translucent = 2131100240;
    public static final int emui_special_color_4 = 2131100241;
    public static final int emui_special_color_4_dark = 2131100242;
    public static final int emui_special_color_4_translucent = 2131100243;
    public static final int emui_special_color_7 = 2131100244;
    public static final int emui_special_color_7_dark = 2131100245;
    public static final int emui_special_color_7_translucent = 2131100246;
    public static final int emui_special_color_9 = 2131100247;
    public static final int emui_special_color_9_dark = 2131100248;
    public static final int emui_special_color_9_translucent = 2131100249;
    public static final int emui_start_color = 2131100250;
    public static final int emui_start_color_dark = 2131100251;
    public static final int emui_start_color_translucent = 2131100252;
    public static final int emui_stroke_color = 2131100253;
    /**
     * This name and its blur, dark and translucent forms take six slots (2131100254 to
     * 2131100259). Then line_on, text_off and text_on take three each; "off" precedes "on" because
     * 'f' sorts before 'n'.
     */
    public static final int emui_subtab_bg = 2131100254;
    public static final int emui_subtab_bg_blur = 2131100255;
    public static final int emui_subtab_bg_blur_dark = 2131100256;
    public static final int emui_subtab_bg_blur_translucent = 2131100257;
    public static final int emui_subtab_bg_dark = 2131100258;
    public static final int emui_subtab_bg_translucent = 2131100259;
    public static final int emui_subtab_line_on = 2131100260;
    public static final int emui_subtab_line_on_dark = 2131100261;
    public static final int emui_subtab_line_on_translucent = 2131100262;
    public static final int emui_subtab_text_off = 2131100263;
    public static final int emui_subtab_text_off_dark = 2131100264;
    public static final int emui_subtab_text_off_translucent = 2131100265;
    public static final int emui_subtab_text_on = 2131100266;
    public static final int emui_subtab_text_on_dark = 2131100267;
    public static final int emui_subtab_text_on_translucent = 2131100268;
    public static final int emui_switch_bg_off = 2131100269;
    public static final int emui_switch_bg_off_dark = 2131100270;
    public static final int emui_switch_bg_off_translucent = 2131100271;
    public static final int emui_switch_outline_off = 2131100272;
    public static final int emui_switch_outline_off_dark = 2131100273;
    public static final int emui_switch_outline_off_translucent = 2131100274;
    /**
     * Appears only in a _dark form, at 2131100275. There is no base or translucent name for it in
     * this table.
     */
    public static final int emui_text_alert_dialog_list_item_dark = 2131100275;
    public static final int emui_text_disabled = 2131100276;
    public static final int emui_text_disabled_dark = 2131100277;
    public static final int emui_text_disabled_translucent = 2131100278;
    public static final int emui_text_highlight_inverse = 2131100279;
    public static final int emui_text_highlight_inverse_dark = 2131100280;
    public static final int emui_text_highlight_inverse_translucent = 2131100281;
    /**
     * The hint names show nested interleaving. This name (2131100282) and its _dark form
     * (2131100283) are followed by the three _inverse names (2131100284 to 2131100286), and only
     * then by emui_text_hint_translucent at 2131100287.
     */
    public static final int emui_text_hint = 2131100282;
    public static final int emui_text_hint_dark = 2131100283;
    public static final int emui_text_hint_inverse = 2131100284;
    public static final int emui_text_hint_inverse_dark = 2131100285;
    public static final int emui_text_hint_inverse_translucent = 2131100286;
    public static final int emui_text_hint_translucent = 2131100287;
    public static final int emui_text_inverse_disable = 2131100288;
    public static final int emui_text_inverse_disable_dark = 2131100289;
    public static final int emui_text_inverse_disable_translucent = 2131100290;
    public static final int emui_text_primary = 2131100291;
    public static final int emui_text_primary_dark = 2131100292;
    public static final int emui_text_primary_inverse = 2131100293;
    public static final int emui_text_primary_inverse_dark = 2131100294;
    public static final int emui_text_primary_inverse_translucent = 2131100295;
    public static final int emui_text_primary_translucent = 2131100296;
    public static final int emui_text_secondary_inverse = 2131100297;
    public static final int emui_text_secondary_inverse_dark = 2131100298;
    public static final int emui_text_secondary_inverse_translucent = 2131100299;
    public static final int emui_text_tertiary_inverse = 2131100300;
    public static final int emui_text_tertiary_inverse_dark = 2131100301;
    public static final int emui_text_tertiary_inverse_translucent = 2131100302;
    public static final int emui_toast_bg = 2131100303;
    public static final int emui_toast_bg_dark = 2131100304;
    public static final int emui_toast_bg_translucent = 2131100305;
    public static final int emui_toggle_bg = 2131100306;
    public static final int emui_toggle_bg_dark = 2131100307;
    public static final int emui_toggle_bg_translucent = 2131100308;
    /**
     * The emui_toolbar_ block takes 27 slots, 2131100309 to 2131100335. The icon and text
     * sub-groups each list their base, then the _actived, _dark, _pressed and _translucent forms.
     * _actived comes ahead of _dark because 'a' sorts before 'd'.
     */
    public static final int emui_toolbar_bg = 2131100309;
    public static final int emui_toolbar_bg_blur = 2131100310;
    public static final int emui_toolbar_bg_blur_dark = 2131100311;
    public static final int emui_toolbar_bg_blur_translucent = 2131100312;
    public static final int emui_toolbar_bg_dark = 2131100313;
    public static final int emui_toolbar_bg_translucent = 2131100314;
    public static final int emui_toolbar_icon = 2131100315;
    public static final int emui_toolbar_icon_actived = 2131100316;
    public static final int emui_toolbar_icon_actived_dark = 2131100317;
    public static final int emui_toolbar_icon_actived_translucent = 2131100318;
    public static final int emui_toolbar_icon_dark = 2131100319;
    public static final int emui_toolbar_icon_pressed = 2131100320;
    public static final int emui_toolbar_icon_pressed_dark = 2131100321;
    public static final int emui_toolbar_icon_pressed_translucent = 2131100322;
    public static final int emui_toolbar_icon_translucent = 2131100323;
    public static final int emui_toolbar_subbg = 2131100324;
    public static final int emui_toolbar_subbg_dark = 2131100325;
    public static final int emui_toolbar_subbg_translucent = 2131100326;
    public static final int emui_toolbar_text = 2131100327;
    public static final int emui_toolbar_text_actived = 2131100328;
    public static final int emui_toolbar_text_actived_dark = 2131100329;
    public static final int emui_toolbar_text_actived_translucent = 2131100330;
    public static final int emui_toolbar_text_dark = 2131100331;
    public static final int emui_toolbar_text_pressed = 2131100332;
    public static final int emui_toolbar_text_pressed_dark = 2131100333;
    public static final int emui_toolbar_text_pressed_translucent = 2131100334;
    public static final int emui_toolbar_text_translucent = 2131100335;
    /**
     * Sorts after every emui_toolbar_ name because 'w' follows 't'. The following name,
     * error_color_material_dark, breaks out of the emui_ run because "em" sorts before "er". The
     * emui_ values therefore cover 501 consecutive numbers ending here.
     */
    public static final int emui_white = 2131100336;
    public static final int error_color_material_dark = 2131100337;
    public static final int error_color_material_light = 2131100338;
    /**
     * The faq_ names start here at 2131100339 and run 32 slots to 2131100370. faq_emui_ names come
     * before faq_sdk_ because 'e' sorts before 's'. faq_emui_white precedes faq_emui_white_bg as
     * the shorter of two names with a shared prefix.
     */
    public static final int faq_emui_accent = 2131100339;
    public static final int faq_emui_color_gray_10 = 2131100340;
    public static final int faq_emui_color_gray_5 = 2131100341;
    public static final int faq_emui_white = 2131100342;
    public static final int faq_emui_white_bg = 2131100343;
    public static final int faq_sdk_action_bar_grey = 2131100344;
    public static final int faq_sdk_bar_black = 2131100345;
    public static final int faq_sdk_btn_blue = 2131100346;
    public static final int faq_sdk_category_menu_bg = 2131100347;
    public static final int faq_sdk_dialog_bg = 2131100348;
    public static final int faq_sdk_grid_divider_color = 2131100349;
    public static final int faq_sdk_label_assist_text_color_normal = 2131100350;
    public static final int faq_sdk_label_highlight_text_color_normal = 2131100351;
    public static final int faq_sdk_label_text_color_normal = 2131100352;
    public static final int faq_sdk_list_divider_color = 2131100353;
    public static final int faq_sdk_list_item_hint_text_color_normal = 2131100354;
    public static final int faq_sdk_list_item_selector_color = 2131100355;
    public static final int faq_sdk_list_item_title_text_color_normal = 2131100356;
    public static final int faq_sdk_mask = 2131100357;
    public static final int faq_sdk_menu_pressed_bg = 2131100358;
    public static final int faq_sdk_notice_view_background = 2131100359;
    public static final int faq_sdk_notice_view_default_text_color = 2131100360;
    public static final int faq_sdk_notice_view_pad_background = 2131100361;
    public static final int faq_sdk_online_them = 2131100362;
    public static final int faq_sdk_pop_menu_bg = 2131100363;
    public static final int faq_sdk_search_bg = 2131100364;
    public static final int faq_sdk_section_background_color_normal = 2131100365;
    public static final int faq_sdk_section_sub_title_text_color_normal = 2131100366;
    public static final int faq_sdk_share_bg = 2131100367;
    public static final int faq_sdk_text_normal_black = 2131100368;
    public static final int faq_sdk_text_normal_black_50 = 2131100369;
    public static final int faq_sdk_white_bg = 2131100370;
    /**
     * The feedback_sdk_ names run from 2131100371 to 2131100415. Several repeat faq_sdk_ suffixes
     * such as action_bar_grey, bar_black, btn_blue and dialog_bg, and each is a separate field
     * with its own value. For example, faq_sdk_btn_blue is 2131100346, while feedback_sdk_btn_blue
     * is 2131100373.
     */
    public static final int feedback_sdk_action_bar_grey = 2131100371;
    public static final int feedback_sdk_bar_black = 2131100372;
    public static final int feedback_sdk_btn_blue = 2131100373;
    public static final int feedback_sdk_check_original_radio_disable = 2131100374;
    public static final int feedback_sdk_common_black = 2131100375;
    /**
     * The common_black levels 20, 30, 40, 50 and 85 follow the bare feedback_sdk_common_black
     * (2131100375), because a name sorts ahead of any longer name it is a prefix of.
     * common_btn_blue (2131100381) comes next, since the 'l' of "black" sorts before the 't' of
     * "btn".
     */
    public static final int feedback_sdk_common_black_20 = 2131100376;
    public static final int feedback_sdk_common_black_30 = 2131100377;
    public static final int feedback_sdk_common_black_40 = 2131100378;
    public static final int feedback_sdk_common_black_50 = 2131100379;
    public static final int feedback_sdk_common_black_85 = 2131100380;
    public static final int feedback_sdk_common_btn_blue = 2131100381;
    public static final int feedback_sdk_common_color_23a7d9 = 2131100382;
    public static final int feedback_sdk_common_gray = 2131100383;
    public static final int feedback_sdk_common_white = 2131100384;
    public static final int feedback_sdk_dialog_bg = 2131100385;
    public static final int feedback_sdk_grid_divider_color = 2131100386;
    /**
     * The upper-case letters inside this name do not change its place. That is settled by "item"
     * following "grid" ('g' before 'i') and preceding "label" ('i' before 'l'), giving 2131100387.
     */
    public static final int feedback_sdk_item_checkCircle_backgroundColor = 2131100387;
    public static final int feedback_sdk_label_assist_text_color_normal = 2131100388;
    public static final int feedback_sdk_label_text_color_normal = 2131100389;
    public static final int feedback_sdk_list_item_hint_text_color_normal = 2131100390;
    public static final int feedback_sdk_moreservice_choose_text_color = 2131100391;
    public static final int feedback_sdk_moreservice_text_color = 2131100392;
    public static final int feedback_sdk_notice_view_background = 2131100393;
    public static final int feedback_sdk_notice_view_default_text_color = 2131100394;
    public static final int feedback_sdk_notice_view_pad_background = 2131100395;
    public static final int feedback_sdk_preview_bottom_toolbar_bg = 2131100396;
    /**
     * The 15 feedback_sdk_problem_ names (2131100397 to 2131100411) sort by the word after
     * problem_: common, photo, question, recycle, select, submit.
     */
    public static final int feedback_sdk_problem_common_type_info_phone = 2131100397;
    public static final int feedback_sdk_problem_photo_bg = 2131100398;
    public static final int feedback_sdk_problem_question_info_bg = 2131100399;
    public static final int feedback_sdk_problem_question_info_or_phone_hint = 2131100400;
    public static final int feedback_sdk_problem_question_info_or_phone_text = 2131100401;
    public static final int feedback_sdk_problem_question_max_number = 2131100402;
    public static final int feedback_sdk_problem_question_number = 2131100403;
    public static final int feedback_sdk_problem_recycle_normol_question_type_bg = 2131100404;
    public static final int feedback_sdk_problem_recycle_select_question_type = 2131100405;
    public static final int feedback_sdk_problem_recycle_select_question_type_bg = 2131100406;
    public static final int feedback_sdk_problem_select_question_type = 2131100407;
    public static final int feedback_sdk_problem_submit_normol_bg = 2131100408;
    public static final int feedback_sdk_problem_submit_select_bg = 2131100409;
    public static final int feedback_sdk_problem_submit_select_text = 2131100410;
    public static final int feedback_sdk_problem_submit_text = 2131100411;
    public static final int feedback_sdk_tab_slider_bg_color_selected = 2131100412;
    public static final int feedback_sdk_tab_slider_bg_color_selected_50 = 2131100413;
    public static final int feedback_sdk_text_normal_black = 2131100414;
    public static final int feedback_sdk_text_normal_black_50 = 2131100415;
    /**
     * feedback_tab_ and feedback_toggle_ come after every feedback_sdk_ name since 's' sorts
     * before 't'. They hold 2131100416 and 2131100417.
     */
    public static final int feedback_tab_text_color_selected_20 = 2131100416;
    public static final int feedback_toggle_item_bg_color = 2131100417;
    public static final int folderchange_menu_selectbg = 2131100418;
    public static final int foreground_material_dark = 2131100419;
    public static final int foreground_material_light = 2131100420;
    public static final int highlighted_text_material_dark = 2131100421;
    public static final int highlighted_text_material_light = 2131100422;
    /**
     * The hw-prefixed names run from here, at 2131100423, through hwswitch_thumb_disable at
     * 2131100625, 203 values in all. They are ordered by the word that follows the prefix, so the
     * advanced names come first and the switch names last.
     */
    public static final int hwadvancedcardview_background_color = 2131100423;
    public static final int hwadvancednumberpicker_selector_color_foreground = 2131100424;
    public static final int hwappbarpattern_bg_blur = 2131100425;
    public static final int hwappbarpattern_color_disable = 2131100426;
    public static final int hwappbarpattern_color_disable_dark = 2131100427;
    public static final int hwappbarpattern_color_disable_translucent = 2131100428;
    public static final int hwappbarpattern_selector_icon_emui = 2131100429;
    public static final int hwappbarpattern_selector_icon_emui_dark = 2131100430;
    public static final int hwappbarpattern_selector_icon_emui_translucent = 2131100431;
    public static final int hwappbarpattern_selector_menu_icon_emui = 2131100432;
    public static final int hwappbarpattern_selector_menu_icon_emui_dark = 2131100433;
    public static final int hwappbarpattern_selector_menu_icon_emui_translucent = 2131100434;
    public static final int hwappbarpattern_selector_menu_text_color_emui = 2131100435;
    public static final int hwappbarpattern_selector_menu_text_color_emui_dark = 2131100436;
    public static final int hwappbarpattern_selector_menu_text_color_emui_translucent = 2131100437;
    /**
     * The 49 hwbutton_ names fill 2131100438 to 2131100486. "accent_dark_disable" precedes
     * "accent_disable" because both continue with 'd' and then 'a' sorts before 'i'.
     */
    public static final int hwbutton_accent_dark_disable = 2131100438;
    public static final int hwbutton_accent_disable = 2131100439;
    public static final int hwbutton_bg_stroked_color_translucent = 2131100440;
    public static final int hwbutton_bg_stroked_color_translucent_disable = 2131100441;
    public static final int hwbutton_color_emui_accent_disable = 2131100442;
    public static final int hwbutton_color_emui_accent_disable_dark = 2131100443;
    public static final int hwbutton_color_emui_accent_disable_translucent = 2131100444;
    public static final int hwbutton_color_emui_disable_translucent = 2131100445;
    public static final int hwbutton_color_fg_inverse_dark_disable = 2131100446;
    public static final int hwbutton_color_fg_inverse_disable_translucent_disable = 2131100447;
    public static final int hwbutton_color_fg_inverse_text_disable = 2131100448;
    public static final int hwbutton_color_fg_inverse_translucent = 2131100449;
    public static final int hwbutton_default_disable_translucent = 2131100450;
    public static final int hwbutton_default_functional_blue_dark_disable = 2131100451;
    public static final int hwbutton_default_functional_blue_disable = 2131100452;
    public static final int hwbutton_default_pressed_color_layer = 2131100453;
    public static final int hwbutton_default_pressed_color_layer_dark = 2131100454;
    public static final int hwbutton_default_pressed_color_layer_translucent = 2131100455;
    public static final int hwbutton_default_translucent_disable = 2131100456;
    public static final int hwbutton_emphasize_emui_press_translucent = 2131100457;
    public static final int hwbutton_emphasize_pressed_color_layer = 2131100458;
    public static final int hwbutton_emphasize_pressed_color_layer_dark = 2131100459;
    public static final int hwbutton_emphasize_pressed_color_layer_translucent = 2131100460;
    public static final int hwbutton_focused_path_color = 2131100461;
    public static final int hwbutton_focused_path_color_dark = 2131100462;
    public static final int hwbutton_focused_path_color_translucent = 2131100463;
    public static final int hwbutton_functional_blue_dark_disable = 2131100464;
    public static final int hwbutton_functional_blue_disable = 2131100465;
    public static final int hwbutton_functional_blue_translucent_disable = 2131100466;
    public static final int hwbutton_functional_red_dark_disable = 2131100467;
    public static final int hwbutton_functional_red_disable = 2131100468;
    public static final int hwbutton_functional_red_translucent_disable = 2131100469;
    public static final int hwbutton_selector_color_default_emui = 2131100470;
    public static final int hwbutton_selector_color_default_emui_dark = 2131100471;
    public static final int hwbutton_selector_color_emphasize_emui = 2131100472;
    public static final int hwbutton_selector_color_emphasize_emui_dark = 2131100473;
    public static final int hwbutton_selector_color_emphasize_emui_translucent = 2131100474;
    public static final int hwbutton_selector_text_emphasize_emui = 2131100475;
    public static final int hwbutton_selector_text_emphasize_emui_dark = 2131100476;
    public static final int hwbutton_selector_text_emphasize_emui_translucent = 2131100477;
    public static final int hwbutton_selector_text_normal_emui = 2131100478;
    public static final int hwbutton_selector_text_normal_emui_dark = 2131100479;
    public static final int hwbutton_selector_text_normal_emui_translucent = 2131100480;
    public static final int hwbutton_selector_text_warning = 2131100481;
    public static final int hwbutton_selector_text_warning_dark = 2131100482;
    public static final int hwbutton_selector_text_warning_translucent = 2131100483;
    public static final int hwbutton_text_emphasize_emui_translucent = 2131100484;
    public static final int hwbutton_text_emphasize_emui_translucent_disable = 2131100485;
    public static final int hwbutton_text_primary_inverse_translucent_disable = 2131100486;
    public static final int hwclickeffic_default_color_emui = 2131100487;
    public static final int hwclickeffic_default_color_emui_dark = 2131100488;
    public static final int hwdatepicker_middle_color = 2131100489;
    public static final int hwdatepicker_non_middle_color = 2131100490;
    /**
     * The hwedittext_ names take 2131100491 to 2131100511. The plain hint colour exists only as
     * hwedittext_color_hint_dark at 2131100502, while the selector hint names have all three forms
     * at 2131100508 to 2131100510.
     */
    public static final int hwedittext_bubble_error_stroke_color = 2131100491;
    public static final int hwedittext_bubble_error_stroke_color_dark = 2131100492;
    public static final int hwedittext_bubble_error_stroke_color_translucent = 2131100493;
    public static final int hwedittext_color_click = 2131100494;
    public static final int hwedittext_color_control_highlight = 2131100495;
    public static final int hwedittext_color_cursor = 2131100496;
    public static final int hwedittext_color_cursor_dark = 2131100497;
    public static final int hwedittext_color_cursor_translucent = 2131100498;
    public static final int hwedittext_color_error = 2131100499;
    public static final int hwedittext_color_error_dark = 2131100500;
    public static final int hwedittext_color_error_translucent = 2131100501;
    public static final int hwedittext_color_hint_dark = 2131100502;
    public static final int hwedittext_linear_actived_color = 2131100503;
    public static final int hwedittext_linear_actived_color_dark = 2131100504;
    public static final int hwedittext_linear_actived_color_translucent = 2131100505;
    public static final int hwedittext_selector_text_color = 2131100506;
    public static final int hwedittext_selector_text_color_dark = 2131100507;
    public static final int hwedittext_selector_text_color_hint = 2131100508;
    public static final int hwedittext_selector_text_color_hint_dark = 2131100509;
    public static final int hwedittext_selector_text_color_hint_translucent = 2131100510;
    public static final int hwedittext_selector_text_color_translucent = 2131100511;
    /**
     * hwid_ sorts after hwedittext_ since 'i' follows 'e'. The hwid_auth_ names take 2131100512 to
     * 2131100521, followed by the hwid_check_theme_ names and hwid_permission_text_color.
     */
    public static final int hwid_auth_black_100_percent = 2131100512;
    public static final int hwid_auth_blue_text = 2131100513;
    public static final int hwid_auth_button_color_black = 2131100514;
    public static final int hwid_auth_button_color_border = 2131100515;
    public static final int hwid_auth_button_color_gray = 2131100516;
    public static final int hwid_auth_button_color_red = 2131100517;
    public static final int hwid_auth_button_color_text_black = 2131100518;
    public static final int hwid_auth_button_color_text_white = 2131100519;
    public static final int hwid_auth_button_color_white = 2131100520;
    public static final int hwid_auth_dowanload_progressbar_color = 2131100521;
    /**
     * First of three blank finals in a row (2131100522, 2131100523, 2131100524), while the fourth
     * check_theme name, hwid_check_theme_nova_color, is inline at 2131100525. Readers of the three
     * blank ones get their values only after the static initializer has run, and a switch cannot
     * use them as case labels. The nova field, being a constant expression, can serve as one.
     */
    public static final int hwid_check_theme_color;
    public static final int hwid_check_theme_dark_color;
    public static final int hwid_check_theme_honor_color;
    public static final int hwid_check_theme_nova_color = 2131100525;
    public static final int hwid_permission_text_color = 2131100526;
    /**
     * The hwimagebutton_ names come in pairs of base and _dark only, with no translucent forms: 12
     * names from 2131100527 to 2131100538.
     */
    public static final int hwimagebutton_bg_pressed_color_layer = 2131100527;
    public static final int hwimagebutton_bg_pressed_color_layer_dark = 2131100528;
    public static final int hwimagebutton_focused_path_color = 2131100529;
    public static final int hwimagebutton_focused_path_color_dark = 2131100530;
    public static final int hwimagebutton_selector_circle_connected_bg_color = 2131100531;
    public static final int hwimagebutton_selector_circle_connected_bg_color_dark = 2131100532;
    public static final int hwimagebutton_selector_circle_default_bg_color = 2131100533;
    public static final int hwimagebutton_selector_circle_default_bg_color_dark = 2131100534;
    public static final int hwimagebutton_selector_handup_bg_color = 2131100535;
    public static final int hwimagebutton_selector_handup_bg_color_dark = 2131100536;
    public static final int hwimagebutton_selector_icon_color = 2131100537;
    public static final int hwimagebutton_selector_icon_color_dark = 2131100538;
    /**
     * hwprogressbar_ sorts before hwprogressbutton_ because, after the shared "progressb", 'a'
     * sorts before 'u'. The bar names span 2131100539 to 2131100550, and the button names
     * 2131100551 to 2131100573.
     */
    public static final int hwprogressbar_background_color = 2131100539;
    public static final int hwprogressbar_background_color_dark = 2131100540;
    public static final int hwprogressbar_background_color_translucent = 2131100541;
    public static final int hwprogressbar_first_progress_color = 2131100542;
    public static final int hwprogressbar_first_progress_color_dark = 2131100543;
    public static final int hwprogressbar_first_progress_color_transcent = 2131100544;
    public static final int hwprogressbar_flicker_color = 2131100545;
    public static final int hwprogressbar_indeterminate_color = 2131100546;
    public static final int hwprogressbar_indeterminate_color_dark = 2131100547;
    public static final int hwprogressbar_secondary_progress_color = 2131100548;
    public static final int hwprogressbar_secondary_progress_color_dark = 2131100549;
    public static final int hwprogressbar_secondary_progress_color_translucent = 2131100550;
    /**
     * Here every name in the triple carries a suffix, so text order gives _dark, _light,
     * _translucent (2131100551 to 2131100553). The same order repeats for the progress names at
     * 2131100556 to 2131100558.
     */
    public static final int hwprogressbutton_bg_dark = 2131100551;
    public static final int hwprogressbutton_bg_light = 2131100552;
    public static final int hwprogressbutton_bg_translucent = 2131100553;
    public static final int hwprogressbutton_click_effect_color = 2131100554;
    public static final int hwprogressbutton_color = 2131100555;
    public static final int hwprogressbutton_progress_dark = 2131100556;
    public static final int hwprogressbutton_progress_light = 2131100557;
    public static final int hwprogressbutton_progress_translucent = 2131100558;
    public static final int hwprogressbutton_selector_button_text_dark = 2131100559;
    public static final int hwprogressbutton_selector_button_text_emphasize = 2131100560;
    public static final int hwprogressbutton_selector_button_text_light = 2131100561;
    public static final int hwprogressbutton_selector_button_text_translucent = 2131100562;
    public static final int hwprogressbutton_selector_progressbar_bg = 2131100563;
    public static final int hwprogressbutton_selector_progressbar_bg_dark = 2131100564;
    public static final int hwprogressbutton_selector_progressbar_bg_translucent = 2131100565;
    public static final int hwprogressbutton_selector_progressbar_progress_dark = 2131100566;
    public static final int hwprogressbutton_selector_progressbar_progress_normal = 2131100567;
    public static final int hwprogressbutton_selector_progressbar_progress_translucent = 2131100568;
    public static final int hwprogressbutton_text_dark = 2131100569;
    public static final int hwprogressbutton_text_emphasize_color = 2131100570;
    public static final int hwprogressbutton_text_emphasize_disabled = 2131100571;
    public static final int hwprogressbutton_text_light = 2131100572;
    public static final int hwprogressbutton_text_translucent = 2131100573;
    public static final int hwspinner_item_disabled = 2131100574;
    public static final int hwspinner_item_disabled_dark = 2131100575;
    public static final int hwspinner_list_selector_bg_activated_emui = 2131100576;
    public static final int hwspinner_list_selector_bg_activated_emui_dark = 2131100577;
    public static final int hwspinner_list_selector_bg_activated_emui_translucent = 2131100578;
    public static final int hwspinner_list_selector_bg_focused_emui = 2131100579;
    public static final int hwspinner_list_shadow_color = 2131100580;
    public static final int hwspinner_list_shadow_color_dark = 2131100581;
    public static final int hwspinner_list_shadow_color_translucent = 2131100582;
    public static final int hwspinner_selector_dropdown_item = 2131100583;
    public static final int hwspinner_selector_dropdown_item_dark = 2131100584;
    public static final int hwspinner_selector_dropdown_item_translucent = 2131100585;
    public static final int hwspinner_selector_item_emui = 2131100586;
    public static final int hwspinner_selector_item_emui_dark = 2131100587;
    /**
     * The hwsubtab_ names span 2131100588 to 2131100613. The hwsubtab_subtab_ names come last
     * among them because "su" sorts after "se" of the selector_ names.
     */
    public static final int hwsubtab_accent = 2131100588;
    public static final int hwsubtab_bg_blur = 2131100589;
    public static final int hwsubtab_click_effect_color = 2131100590;
    public static final int hwsubtab_click_effect_color_dark = 2131100591;
    public static final int hwsubtab_click_effect_color_translucent = 2131100592;
    public static final int hwsubtab_color_bg = 2131100593;
    public static final int hwsubtab_color_bg_dark = 2131100594;
    public static final int hwsubtab_color_bg_translucent = 2131100595;
    public static final int hwsubtab_focused_path_color = 2131100596;
    public static final int hwsubtab_focused_path_color_dark = 2131100597;
    public static final int hwsubtab_focused_path_color_translucent = 2131100598;
    public static final int hwsubtab_indicator_color = 2131100599;
    public static final int hwsubtab_indicator_color_dark = 2131100600;
    public static final int hwsubtab_indicator_color_translucent = 2131100601;
    public static final int hwsubtab_selector_title_emui = 2131100602;
    public static final int hwsubtab_selector_title_emui_dark = 2131100603;
    public static final int hwsubtab_selector_title_emui_headline = 2131100604;
    public static final int hwsubtab_selector_title_emui_headline_dark = 2131100605;
    public static final int hwsubtab_selector_title_emui_headline_translucent = 2131100606;
    public static final int hwsubtab_selector_title_emui_translucent = 2131100607;
    public static final int hwsubtab_subtab_text_off = 2131100608;
    public static final int hwsubtab_subtab_text_off_dark = 2131100609;
    public static final int hwsubtab_subtab_text_off_translucent = 2131100610;
    public static final int hwsubtab_subtab_text_on = 2131100611;
    public static final int hwsubtab_subtab_text_on_dark = 2131100612;
    public static final int hwsubtab_subtab_text_on_translucent = 2131100613;
    public static final int hwswitch_accent_dark_disable = 2131100614;
    public static final int hwswitch_accent_disable = 2131100615;
    public static final int hwswitch_accent_translucent_disable = 2131100616;
    public static final int hwswitch_bg_off_translucent_disable = 2131100617;
    public static final int hwswitch_color_fg_inverse_disable = 2131100618;
    public static final int hwswitch_emui_list_dark_disabled = 2131100619;
    public static final int hwswitch_emui_list_secondary_text_dark = 2131100620;
    public static final int hwswitch_off_track_bg = 2131100621;
    public static final int hwswitch_outline_off_dark_disable = 2131100622;
    public static final int hwswitch_outline_off_translucent_disable = 2131100623;
    public static final int hwswitch_selector_secondary_text_emui_dark = 2131100624;
    public static final int hwswitch_thumb_disable = 2131100625;
    /**
     * The id_fa_ names sort after every hw name because 'i' follows 'h'. Each base name has a
     * _dark partner and none has a translucent form, so 84 names fill 2131100626 to 2131100709 as
     * 42 pairs.
     */
    public static final int id_fa_color_activated = 2131100626;
    public static final int id_fa_color_activated_dark = 2131100627;
    public static final int id_fa_color_alert = 2131100628;
    public static final int id_fa_color_alert_dark = 2131100629;
    public static final int id_fa_color_background = 2131100630;
    public static final int id_fa_color_background_blur = 2131100631;
    public static final int id_fa_color_background_blur_dark = 2131100632;
    public static final int id_fa_color_background_dark = 2131100633;
    public static final int id_fa_color_click_effect = 2131100634;
    public static final int id_fa_color_click_effect_dark = 2131100635;
    public static final int id_fa_color_component_normal = 2131100636;
    public static final int id_fa_color_component_normal_dark = 2131100637;
    public static final int id_fa_color_connected = 2131100638;
    public static final int id_fa_color_connected_dark = 2131100639;
    public static final int id_fa_color_emphasize = 2131100640;
    public static final int id_fa_color_emphasize_dark = 2131100641;
    public static final int id_fa_color_emphasize_outline = 2131100642;
    public static final int id_fa_color_emphasize_outline_dark = 2131100643;
    /**
     * A base and its _dark form need not be adjacent. id_fa_color_foreground is 2131100644, but
     * id_fa_color_foreground_dark is 2131100647, because both _contrary names sort between
     * "foreground" and "foreground_dark".
     */
    public static final int id_fa_color_foreground = 2131100644;
    public static final int id_fa_color_foreground_contrary = 2131100645;
    public static final int id_fa_color_foreground_contrary_dark = 2131100646;
    public static final int id_fa_color_foreground_dark = 2131100647;
    public static final int id_fa_color_handup = 2131100648;
    public static final int id_fa_color_handup_dark = 2131100649;
    public static final int id_fa_color_icon = 2131100650;
    public static final int id_fa_color_icon_dark = 2131100651;
    public static final int id_fa_color_icon_fourth = 2131100652;
    public static final int id_fa_color_icon_fourth_dark = 2131100653;
    public static final int id_fa_color_icon_primary = 2131100654;
    public static final int id_fa_color_icon_primary_contrary = 2131100655;
    public static final int id_fa_color_icon_primary_contrary_dark = 2131100656;
    public static final int id_fa_color_icon_primary_dark = 2131100657;
    public static final int id_fa_color_icon_secondary = 2131100658;
    public static final int id_fa_color_icon_secondary_dark = 2131100659;
    public static final int id_fa_color_icon_tertiary = 2131100660;
    public static final int id_fa_color_icon_tertiary_dark = 2131100661;
    public static final int id_fa_color_list_card_bg = 2131100662;
    public static final int id_fa_color_list_card_bg_blur = 2131100663;
    public static final int id_fa_color_list_card_bg_blur_dark = 2131100664;
    public static final int id_fa_color_list_card_bg_dark = 2131100665;
    public static final int id_fa_color_list_separator = 2131100666;
    public static final int id_fa_color_list_separator_dark = 2131100667;
    /**
     * Palette numbers sort as text. palette1 (2131100668) is followed by palette10, palette11 and
     * palette12 with their _dark forms, and palette1_dark comes only at 2131100675. palette2 to
     * palette9 then take two slots each, with palette N at 2131100676 + 2 × (N − 2); palette9
     * gives 2131100690.
     */
    public static final int id_fa_color_palette1 = 2131100668;
    public static final int id_fa_color_palette10 = 2131100669;
    public static final int id_fa_color_palette10_dark = 2131100670;
    public static final int id_fa_color_palette11 = 2131100671;
    public static final int id_fa_color_palette11_dark = 2131100672;
    public static final int id_fa_color_palette12 = 2131100673;
    public static final int id_fa_color_palette12_dark = 2131100674;
    public static final int id_fa_color_palette1_dark = 2131100675;
    public static final int id_fa_color_palette2 = 2131100676;
    public static final int id_fa_color_palette2_dark = 2131100677;
    public static final int id_fa_color_palette3 = 2131100678;
    public static final int id_fa_color_palette3_dark = 2131100679;
    public static final int id_fa_color_palette4 = 2131100680;
    public static final int id_fa_color_palette4_dark = 2131100681;
    public static final int id_fa_color_palette5 = 2131100682;
    public static final int id_fa_color_palette5_dark = 2131100683;
    public static final int id_fa_color_palette6 = 2131100684;
    public static final int id_fa_color_palette6_dark = 2131100685;
    public static final int id_fa_color_palette7 = 2131100686;
    public static final int id_fa_color_palette7_dark = 2131100687;
    public static final int id_fa_color_palette8 = 2131100688;
    public static final int id_fa_color_palette8_dark = 2131100689;
    public static final int id_fa_color_palette9 = 2131100690;
    public static final int id_fa_color_palette9_dark = 2131100691;
    public static final int id_fa_color_sub_background = 2131100692;
    public static final int id_fa_color_sub_background_dark = 2131100693;
    /**
     * The plain text name (2131100694) is followed by text_activated and its _dark form, and only
     * then by text_dark (2131100697), since "_a" sorts before "_d".
     */
    public static final int id_fa_color_text = 2131100694;
    public static final int id_fa_color_text_activated = 2131100695;
    public static final int id_fa_color_text_activated_dark = 2131100696;
    public static final int id_fa_color_text_dark = 2131100697;
    public static final int id_fa_color_text_fourth = 2131100698;
    public static final int id_fa_color_text_fourth_dark = 2131100699;
    public static final int id_fa_color_text_primary = 2131100700;
    public static final int id_fa_color_text_primary_contrary = 2131100701;
    public static final int id_fa_color_text_primary_contrary_dark = 2131100702;
    public static final int id_fa_color_text_primary_dark = 2131100703;
    public static final int id_fa_color_text_secondary = 2131100704;
    public static final int id_fa_color_text_secondary_dark = 2131100705;
    public static final int id_fa_color_text_tertiary = 2131100706;
    public static final int id_fa_color_text_tertiary_dark = 2131100707;
    public static final int id_fa_color_warning = 2131100708;
    public static final int id_fa_color_warning_dark = 2131100709;
    public static final int image_view_cover_color_normal = 2131100710;
    public static final int list_item_selector_color = 2131100711;
    public static final int mail_dialog_button_text_color = 2131100712;
    public static final int mail_drawer_item_selected_color = 2131100713;
    /**
     * Blank final set to 2131100714 in the static block. Its neighbours share the prefix
     * mail_drawer_item_selected_color: the bare name sorts first (2131100713), and the rest follow
     * by suffix text, so the suffix starting with 'e' precedes the one with 'f', and both precede
     * "night".
     */
    public static final int mail_drawer_item_selected_color_ed4638;
    public static final int mail_drawer_item_selected_color_ffc5bf = 2131100715;
    public static final int mail_drawer_item_selected_color_night = 2131100716;
    public static final int material_blue_grey_800 = 2131100717;
    public static final int material_blue_grey_900 = 2131100718;
    public static final int material_blue_grey_950 = 2131100719;
    public static final int material_deep_teal_200 = 2131100720;
    public static final int material_deep_teal_500 = 2131100721;
    /**
     * Grey levels sort as text: 100, 300, 50, 600, 800, 850 and 900 take 2131100722 to 2131100728.
     * So material_grey_50 falls between the 300 and 600 levels rather than first.
     */
    public static final int material_grey_100 = 2131100722;
    public static final int material_grey_300 = 2131100723;
    public static final int material_grey_50 = 2131100724;
    public static final int material_grey_600 = 2131100725;
    public static final int material_grey_800 = 2131100726;
    public static final int material_grey_850 = 2131100727;
    public static final int material_grey_900 = 2131100728;
    public static final int material_on_background_disabled = 2131100729;
    public static final int material_on_background_emphasis_high_type = 2131100730;
    public static final int material_on_background_emphasis_medium = 2131100731;
    public static final int material_on_primary_disabled = 2131100732;
    public static final int material_on_primary_emphasis_high_type = 2131100733;
    public static final int material_on_primary_emphasis_medium = 2131100734;
    public static final int material_on_surface_disabled = 2131100735;
    public static final int material_on_surface_emphasis_high_type = 2131100736;
    public static final int material_on_surface_emphasis_medium = 2131100737;
    public static final int material_on_surface_stroke = 2131100738;
    public static final int material_slider_active_tick_marks_color = 2131100739;
    public static final int material_slider_active_track_color = 2131100740;
    public static final int material_slider_halo_color = 2131100741;
    public static final int material_slider_inactive_tick_marks_color = 2131100742;
    public static final int material_slider_inactive_track_color = 2131100743;
    public static final int material_slider_thumb_color = 2131100744;
    public static final int module_base_label_text_color_normal = 2131100745;
    public static final int module_base_list_divider_color = 2131100746;
    /**
     * The mtrl_ names span 2131100747 to 2131100797, 51 values. In the bottom_nav set, the
     * "colored_" names come before the plain ones because 'c' sorts before 'i' and 'r'.
     */
    public static final int mtrl_bottom_nav_colored_item_tint = 2131100747;
    public static final int mtrl_bottom_nav_colored_ripple_color = 2131100748;
    public static final int mtrl_bottom_nav_item_tint = 2131100749;
    public static final int mtrl_bottom_nav_ripple_color = 2131100750;
    public static final int mtrl_btn_bg_color_selector = 2131100751;
    public static final int mtrl_btn_ripple_color = 2131100752;
    public static final int mtrl_btn_stroke_color_selector = 2131100753;
    public static final int mtrl_btn_text_btn_bg_color_selector = 2131100754;
    public static final int mtrl_btn_text_btn_ripple_color = 2131100755;
    public static final int mtrl_btn_text_color_disabled = 2131100756;
    public static final int mtrl_btn_text_color_selector = 2131100757;
    public static final int mtrl_btn_transparent_bg_color = 2131100758;
    public static final int mtrl_calendar_item_stroke_color = 2131100759;
    public static final int mtrl_calendar_selected_range = 2131100760;
    public static final int mtrl_card_view_foreground = 2131100761;
    public static final int mtrl_card_view_ripple = 2131100762;
    public static final int mtrl_chip_background_color = 2131100763;
    public static final int mtrl_chip_close_icon_tint = 2131100764;
    public static final int mtrl_chip_ripple_color = 2131100765;
    public static final int mtrl_chip_surface_color = 2131100766;
    public static final int mtrl_chip_text_color = 2131100767;
    public static final int mtrl_choice_chip_background_color = 2131100768;
    public static final int mtrl_choice_chip_ripple_color = 2131100769;
    public static final int mtrl_choice_chip_text_color = 2131100770;
    public static final int mtrl_error = 2131100771;
    public static final int mtrl_fab_bg_color_selector = 2131100772;
    public static final int mtrl_fab_icon_text_color_selector = 2131100773;
    public static final int mtrl_fab_ripple_color = 2131100774;
    public static final int mtrl_filled_background_color = 2131100775;
    public static final int mtrl_filled_icon_tint = 2131100776;
    public static final int mtrl_filled_stroke_color = 2131100777;
    public static final int mtrl_indicator_text_color = 2131100778;
    public static final int mtrl_navigation_item_background_color = 2131100779;
    public static final int mtrl_navigation_item_icon_tint = 2131100780;
    public static final int mtrl_navigation_item_text_color = 2131100781;
    public static final int mtrl_on_primary_text_btn_text_color_selector = 2131100782;
    public static final int mtrl_outlined_icon_tint = 2131100783;
    public static final int mtrl_outlined_stroke_color = 2131100784;
    public static final int mtrl_popupmenu_overlay_color = 2131100785;
    public static final int mtrl_scrim_color = 2131100786;
    public static final int mtrl_tabs_colored_ripple_color = 2131100787;
    public static final int mtrl_tabs_icon_color_selector = 2131100788;
    public static final int mtrl_tabs_icon_color_selector_colored = 2131100789;
    public static final int mtrl_tabs_legacy_text_color_selector = 2131100790;
    public static final int mtrl_tabs_ripple_color = 2131100791;
    /**
     * Precedes the mtrl_textinput_ names because, after the shared "mtrl_text", '_' (code 95)
     * sorts before 'i' (code 105).
     */
    public static final int mtrl_text_btn_text_color_selector = 2131100792;
    public static final int mtrl_textinput_default_box_stroke_color = 2131100793;
    public static final int mtrl_textinput_disabled_color = 2131100794;
    public static final int mtrl_textinput_filled_box_default_background_color = 2131100795;
    public static final int mtrl_textinput_focused_box_stroke_color = 2131100796;
    public static final int mtrl_textinput_hovered_box_stroke_color = 2131100797;
    public static final int notification_action_color_filter = 2131100798;
    public static final int notification_icon_bg_color = 2131100799;
    public static final int one_step_add_other_account = 2131100800;
    /**
     * The petal_ names run from 2131100801 to 2131100906. petal_add_ comes first because 'a' sorts
     * before 'm' and 's'.
     */
    public static final int petal_add_account_color = 2131100801;
    /**
     * Sorts before every petal_mail_color_ name, as "att" precedes "col".
     */
    public static final int petal_mail_att_color_split_bg = 2131100802;
    public static final int petal_mail_color_60_18181a = 2131100803;
    public static final int petal_mail_color_90_18181a = 2131100804;
    public static final int petal_mail_color_agree_button_background = 2131100805;
    public static final int petal_mail_color_agree_button_background_pressed = 2131100806;
    /**
     * Precedes petal_mail_color_attachment_text because, after "att", '_' (code 95) sorts before
     * 'a' (code 97). The two hold 2131100807 and 2131100808.
     */
    public static final int petal_mail_color_att_item_bg = 2131100807;
    public static final int petal_mail_color_attachment_text = 2131100808;
    /**
     * Blank final assigned 2131100809 in the static block. The petal_mail_color_ names below mix
     * inline fields and blank finals. All the blank ones are assigned in the single static block,
     * so the first read of any of them runs that block once and sets every blank final at the same
     * time.
     */
    public static final int petal_mail_color_bg_primary;
    public static final int petal_mail_color_bg_secondary = 2131100810;
    public static final int petal_mail_color_bg_tertiary = 2131100811;
    public static final int petal_mail_color_black = 2131100812;
    /**
     * Two blank finals (2131100813 and 2131100814) sit between the inline petal_mail_color_black
     * at 2131100812 and petal_mail_color_black_60 at 2131100815. Being blank, they take no part in
     * constant folding, so an expression such as petal_mail_color_black_20 + 1 in another class is
     * computed at run time.
     */
    public static final int petal_mail_color_black_20;
    public static final int petal_mail_color_black_40;
    public static final int petal_mail_color_black_60 = 2131100815;
    public static final int petal_mail_color_black_80 = 2131100816;
    public static final int petal_mail_color_black_90 = 2131100817;
    /**
     * Suffix numbers again sort as text: 25, 31, 38 and then 6 take 2131100818 to 2131100821,
     * since '6' comes after '3'.
     */
    public static final int petal_mail_color_bottom_actionbar_pop_25_gray = 2131100818;
    public static final int petal_mail_color_bottom_actionbar_pop_31_gray = 2131100819;
    public static final int petal_mail_color_bottom_actionbar_pop_38_gray = 2131100820;
    public static final int petal_mail_color_bottom_actionbar_pop_6_gray = 2131100821;
    public static final int petal_mail_color_bottom_bg = 2131100822;
    public static final int petal_mail_color_bottom_icon = 2131100823;
    public static final int petal_mail_color_bottom_text = 2131100824;
    /**
     * The boxchange_ names 12, 14, 5, 6 and 8 take 2131100825 to 2131100829 in text order. The
     * whole boxchange_ run follows the bottom_ names because 't' sorts before 'x'.
     */
    public static final int petal_mail_color_boxchange_12_gray = 2131100825;
    public static final int petal_mail_color_boxchange_14_gray = 2131100826;
    public static final int petal_mail_color_boxchange_5_gray = 2131100827;
    public static final int petal_mail_color_boxchange_6_gray = 2131100828;
    public static final int petal_mail_color_boxchange_8_gray = 2131100829;
    public static final int petal_mail_color_button_background_disabled = 2131100830;
    public static final int petal_mail_color_cancel_button_background = 2131100831;
    public static final int petal_mail_color_cancel_button_background_pressed = 2131100832;
    public static final int petal_mail_color_contact_split = 2131100833;
    public static final int petal_mail_color_cpb_default_progress = 2131100834;
    public static final int petal_mail_color_cpb_download_progress = 2131100835;
    public static final int petal_mail_color_cpb_progress_bg = 2131100836;
    public static final int petal_mail_color_cursor = 2131100837;
    public static final int petal_mail_color_detail_att_1 = 2131100838;
    public static final int petal_mail_color_detail_att_2 = 2131100839;
    public static final int petal_mail_color_dialog_bg = 2131100840;
    public static final int petal_mail_color_drawer_left = 2131100841;
    public static final int petal_mail_color_drawer_right = 2131100842;
    public static final int petal_mail_color_drawer_text_title = 2131100843;
    public static final int petal_mail_color_error_text_cachet = 2131100844;
    public static final int petal_mail_color_error_tip_bg = 2131100845;
    public static final int petal_mail_color_file_folder_split = 2131100846;
    public static final int petal_mail_color_home_split = 2131100847;
    public static final int petal_mail_color_home_text_title = 2131100848;
    public static final int petal_mail_color_item_check_bg = 2131100849;
    public static final int petal_mail_color_main_bg;
    public static final int petal_mail_color_pop_bg = 2131100851;
    /**
     * Four blank finals in a row take 2131100852 to 2131100855 from the static block. The inline
     * petal_mail_color_search_box_bg at 2131100856 then sits between them and two more blank
     * finals at 2131100857 and 2131100858, so the values stay consecutive across both kinds of
     * field.
     */
    public static final int petal_mail_color_privacy_bg;
    public static final int petal_mail_color_privacy_bg_light;
    public static final int petal_mail_color_scrim_20;
    public static final int petal_mail_color_search_bg;
    public static final int petal_mail_color_search_box_bg = 2131100856;
    public static final int petal_mail_color_search_empty_bg;
    public static final int petal_mail_color_search_str_bg;
    public static final int petal_mail_color_send_button_background = 2131100859;
    public static final int petal_mail_color_setting_bg;
    public static final int petal_mail_color_setting_item_bg = 2131100861;
    public static final int petal_mail_color_shadow_item_divider_color = 2131100862;
    public static final int petal_mail_color_shadow_item_normal_selector = 2131100863;
    public static final int petal_mail_color_shadow_pop_bg = 2131100864;
    public static final int petal_mail_color_shadow_pop_ground_bg = 2131100865;
    public static final int petal_mail_color_split_bg = 2131100866;
    public static final int petal_mail_color_split_bg_recipient = 2131100867;
    public static final int petal_mail_color_splitting_line = 2131100868;
    /**
     * Blank final set to 2131100869, followed by another blank final,
     * petal_mail_color_text_address_link, at 2131100870. Both take their values only when the
     * static block runs.
     */
    public static final int petal_mail_color_switch_track_default;
    public static final int petal_mail_color_text_address_link;
    public static final int petal_mail_color_text_cachet = 2131100871;
    public static final int petal_mail_color_text_cancel_button = 2131100872;
    public static final int petal_mail_color_text_forth = 2131100873;
    public static final int petal_mail_color_text_preview = 2131100874;
    /**
     * Blank final (2131100875), while its _dark and _translucent forms are inline (2131100876 and
     * 2131100877). The same split holds for the secondary and tertiary triples. Readers of the
     * base names load them at runtime, while readers of the variants get literals compiled in.
     */
    public static final int petal_mail_color_text_primary;
    public static final int petal_mail_color_text_primary_dark = 2131100876;
    public static final int petal_mail_color_text_primary_translucent = 2131100877;
    public static final int petal_mail_color_text_read = 2131100878;
    public static final int petal_mail_color_text_secondary;
    public static final int petal_mail_color_text_secondary_dark = 2131100880;
    public static final int petal_mail_color_text_secondary_translucent = 2131100881;
    /**
     * Blank final (2131100882) that comes after the three secondary names because "sec" sorts
     * before "set".
     */
    public static final int petal_mail_color_text_setting_primary;
    public static final int petal_mail_color_text_setting_secondary = 2131100883;
    public static final int petal_mail_color_text_tertiary;
    public static final int petal_mail_color_text_tertiary_dark = 2131100885;
    public static final int petal_mail_color_text_tertiary_translucent = 2131100886;
    public static final int petal_mail_color_text_title = 2131100887;
    public static final int petal_mail_color_text_unread = 2131100888;
    public static final int petal_mail_color_token_selected = 2131100889;
    public static final int petal_mail_color_token_text_selected = 2131100890;
    public static final int petal_mail_color_track_checked = 2131100891;
    public static final int petal_mail_color_welcome_bg = 2131100892;
    public static final int petal_mail_color_white = 2131100893;
    public static final int petal_mail_color_white_60 = 2131100894;
    /**
     * Blank final (2131100895). "expanded" sorts after every "color" name because 'c' precedes
     * 'e', so it follows petal_mail_color_white_60 at 2131100894.
     */
    public static final int petal_mail_expanded_title_color;
    public static final int petal_mail_list_scrollbar_color = 2131100896;
    public static final int petal_mail_login_hint_bg_color = 2131100897;
    public static final int petal_mail_sender_by;
    /**
     * "_bg_color" sorts before "_color" because 'b' sorts before 'c', so each side's background
     * name comes first. The left names take 2131100899 and 2131100900, and the right names
     * 2131100901 and 2131100902.
     */
    public static final int petal_mail_slide_left_bg_color = 2131100899;
    public static final int petal_mail_slide_left_color = 2131100900;
    public static final int petal_mail_slide_right_bg_color = 2131100901;
    public static final int petal_mail_slide_right_color = 2131100902;
    public static final int petal_mail_tip_contact_person = 2131100903;
    public static final int petal_mail_toast_bg_color = 2131100904;
    /**
     * petal_slider_ follows all petal_mail_ names since 'm' sorts before 's'.
     */
    public static final int petal_slider_button_pressed = 2131100905;
    public static final int petal_slider_icon_color = 2131100906;
    public static final int primary_dark_material_dark = 2131100907;
    public static final int primary_dark_material_light = 2131100908;
    public static final int primary_material_dark = 2131100909;
    public static final int primary_material_light = 2131100910;
    public static final int primary_text_default_material_dark = 2131100911;
    public static final int primary_text_default_material_light = 2131100912;
    public static final int primary_text_disabled_material_dark = 2131100913;
    public static final int primary_text_disabled_material_light = 2131100914;
    public static final int radiobutton_themeable_attribute_color = 2131100915;
    public static final int ripple_material_dark = 2131100916;
    public static final int ripple_material_light = 2131100917;
    public static final int secondary_text_default_material_dark = 2131100918;
    public static final int secondary_text_default_material_light = 2131100919;
    public static final int secondary_text_disabled_material_dark = 2131100920;
    public static final int secondary_text_disabled_material_light = 2131100921;
    /**
     * Blank final set to 2131100922 by the static block, the second-to-last field it assigns. Its
     * slot lies between secondary_text_disabled_material_light (2131100921) and
     * sign_edit_hint_color (2131100923).
     */
    public static final int shadow_frame_layout_default_color;
    public static final int sign_edit_hint_color = 2131100923;
    public static final int slide_left_text_color = 2131100924;
    public static final int slide_right_text_color = 2131100925;
    public static final int switch_off_disable_emui_dark = 2131100926;
    public static final int switch_off_disable_emui_translucent = 2131100927;
    public static final int switch_thumb_disabled_material_dark = 2131100928;
    public static final int switch_thumb_disabled_material_light = 2131100929;
    public static final int switch_thumb_material_dark = 2131100930;
    public static final int switch_thumb_material_light = 2131100931;
    public static final int switch_thumb_normal_material_dark = 2131100932;
    public static final int switch_thumb_normal_material_light = 2131100933;
    public static final int switch_track_off_bg_emui = 2131100934;
    public static final int switch_track_off_bg_emui_dark = 2131100935;
    public static final int switch_track_off_bg_emui_disable = 2131100936;
    public static final int switch_track_off_bg_emui_translucent = 2131100937;
    /**
     * Precedes test_mtrl_calendar_day_selected (2131100939) as the shorter of two names with a
     * shared prefix.
     */
    public static final int test_mtrl_calendar_day = 2131100938;
    public static final int test_mtrl_calendar_day_selected = 2131100939;
    public static final int toggle_item_bg_color = 2131100940;
    public static final int tooltip_background_dark = 2131100941;
    public static final int tooltip_background_light = 2131100942;
    /**
     * Sorts before the translate_view_ names because its sixth character, 'a', precedes 'l'. Its
     * value is 2131100943.
     */
    public static final int transalte_resulte_bg_color = 2131100943;
    public static final int translate_view_background_color = 2131100944;
    public static final int translate_view_background_shadow_color = 2131100945;
    /**
     * The last blank final, given 2131100946. The three translate_view_ names around it are
     * background_color, background_shadow_color and content_background_color, in text order from
     * 2131100944 to 2131100946.
     */
    public static final int translate_view_content_background_color;
    /**
     * The names ending 1, 10 and 7 take 2131100947 to 2131100949 in text order, with 10 ahead of 7
     * because '1' sorts before '7'.
     */
    public static final int upsdk_color_gray_1 = 2131100947;
    public static final int upsdk_color_gray_10 = 2131100948;
    public static final int upsdk_color_gray_7 = 2131100949;
    /**
     * Highest value in the table. Its distance from the first, 2131099648, is 1302; counting both
     * ends gives the 1303 constants declared here, no two sharing a value.
     */
    public static final int webview_background = 2131100950;

    static {
        // Runs once, when the class is initialized, and assigns every blank final declared above.
        // Each right-hand side is a literal, so the block cannot throw and no value depends on
        // another class. The statements follow the fields' declaration order, but none reads
        // another field, so that order changes no result.
        CS_black_0_percent = 2131099649;
        browser_actions_bg_grey = 2131099698;
        color_00_000000 = 2131099718;
        color_70_ffffff = 2131099736;
        color_day_40_night_60 = 2131099750;
        color_day_60_night_86 = 2131099751;
        color_day_70_night_86 = 2131099752;
        color_f65747 = 2131099763;
        // From here the assignments move through the emui_, hwid_ and mail_ names before the
        // petal_mail_ run. Each assigned value is the number its field's place in declaration
        // order implies; for example, 2131100032 fills the slot between
        // emui_color_fourth_translucent (2131100031) and emui_color_gray_10 (2131100033).
        emui_color_gray_1 = 2131100032;
        emui_functional_blue = 2131100147;
        hwid_check_theme_color = 2131100522;
        hwid_check_theme_dark_color = 2131100523;
        hwid_check_theme_honor_color = 2131100524;
        mail_drawer_item_selected_color_ed4638 = 2131100714;
        // The petal_mail_ assignments make up most of this block. Their values skip numbers here,
        // because inline fields such as petal_mail_color_black (2131100812) take the numbers in
        // between.
        petal_mail_color_bg_primary = 2131100809;
        petal_mail_color_black_20 = 2131100813;
        petal_mail_color_black_40 = 2131100814;
        petal_mail_color_main_bg = 2131100850;
        petal_mail_color_privacy_bg = 2131100852;
        petal_mail_color_privacy_bg_light = 2131100853;
        petal_mail_color_scrim_20 = 2131100854;
        petal_mail_color_search_bg = 2131100855;
        petal_mail_color_search_empty_bg = 2131100857;
        petal_mail_color_search_str_bg = 2131100858;
        petal_mail_color_setting_bg = 2131100860;
        petal_mail_color_switch_track_default = 2131100869;
        petal_mail_color_text_address_link = 2131100870;
        petal_mail_color_text_primary = 2131100875;
        petal_mail_color_text_secondary = 2131100879;
        petal_mail_color_text_setting_primary = 2131100882;
        petal_mail_color_text_tertiary = 2131100884;
        petal_mail_expanded_title_color = 2131100895;
        petal_mail_sender_by = 2131100898;
        shadow_frame_layout_default_color = 2131100922;
        // The last assignment in the block. Once the block completes, every blank final holds its
        // assigned value. Only a read made while this class's initialization is still in progress
        // could observe the default 0.
        translate_view_content_background_color = 2131100946;
    }
}
