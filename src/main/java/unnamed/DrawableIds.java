/*
 * Holds named int constants, one per drawable name, for other code to look up. Most are
 * initialized at their declaration, and eight are blank finals assigned in the static initializer.
 */
package unnamed;

public final class DrawableIds {
    /**
     * Because they are initialized with constant expressions, these are compile-time constants
     * that the Java compiler copies into any code that uses them.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230746;
    public static final int abc_action_bar_item_background_material = 2131230747;
    public static final int abc_btn_borderless_material = 2131230748;
    public static final int abc_btn_check_material = 2131230749;
    public static final int abc_btn_check_material_anim = 2131230750;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230751;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230752;
    public static final int abc_btn_colored_material = 2131230753;
    public static final int abc_btn_default_mtrl_shape = 2131230754;
    public static final int abc_btn_radio_material = 2131230755;
    public static final int abc_btn_radio_material_anim = 2131230756;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230757;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230758;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230759;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230760;
    public static final int abc_cab_background_internal_bg = 2131230761;
    public static final int abc_cab_background_top_material = 2131230762;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230763;
    public static final int abc_control_background_material = 2131230764;
    public static final int abc_dialog_material_background = 2131230765;
    public static final int abc_edit_text_material = 2131230766;
    public static final int abc_ic_ab_back_material = 2131230767;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230768;
    public static final int abc_ic_clear_material = 2131230769;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230770;
    public static final int abc_ic_go_search_api_material = 2131230771;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230772;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230773;
    public static final int abc_ic_menu_overflow_material = 2131230774;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230775;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230776;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230777;
    public static final int abc_ic_search_api_material = 2131230778;
    public static final int abc_ic_voice_search_api_material = 2131230779;
    public static final int abc_item_background_holo_dark = 2131230780;
    public static final int abc_item_background_holo_light = 2131230781;
    public static final int abc_list_divider_material = 2131230782;
    public static final int abc_list_divider_mtrl_alpha = 2131230783;
    public static final int abc_list_focused_holo = 2131230784;
    public static final int abc_list_longpressed_holo = 2131230785;
    public static final int abc_list_pressed_holo_dark = 2131230786;
    public static final int abc_list_pressed_holo_light = 2131230787;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230788;
    public static final int abc_list_selector_background_transition_holo_light = 2131230789;
    public static final int abc_list_selector_disabled_holo_dark = 2131230790;
    public static final int abc_list_selector_disabled_holo_light = 2131230791;
    public static final int abc_list_selector_holo_dark = 2131230792;
    public static final int abc_list_selector_holo_light = 2131230793;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230794;
    public static final int abc_popup_background_mtrl_mult = 2131230795;
    public static final int abc_ratingbar_indicator_material = 2131230796;
    public static final int abc_ratingbar_material = 2131230797;
    public static final int abc_ratingbar_small_material = 2131230798;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230799;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230800;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230801;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230802;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230803;
    public static final int abc_seekbar_thumb_material = 2131230804;
    public static final int abc_seekbar_tick_mark_material = 2131230805;
    public static final int abc_seekbar_track_material = 2131230806;
    public static final int abc_spinner_mtrl_am_alpha = 2131230807;
    public static final int abc_spinner_textfield_background_material = 2131230808;
    public static final int abc_switch_thumb_material = 2131230811;
    public static final int abc_switch_track_mtrl_alpha = 2131230812;
    public static final int abc_tab_indicator_material = 2131230813;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230814;
    public static final int abc_text_cursor_material = 2131230815;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230819;
    public static final int abc_textfield_default_mtrl_alpha = 2131230820;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230821;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230822;
    public static final int abc_textfield_search_material = 2131230823;
    public static final int abc_vector_test = 2131230824;
    public static final int avd_hide_password = 2131230825;
    public static final int avd_show_password = 2131230826;
    public static final int btn_checkbox_checked_mtrl = 2131230848;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230849;
    public static final int btn_checkbox_unchecked_mtrl = 2131230850;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230851;
    public static final int btn_radio_off_mtrl = 2131230852;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230853;
    public static final int btn_radio_on_mtrl = 2131230854;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230855;
    /**
     * A blank final with no initializer is not a compile-time constant, so reading it loads this
     * class and runs the static block, and it cannot serve as a switch case label.
     */
    public static final int design_bottom_navigation_item_background;
    public static final int design_fab_background = 2131230876;
    public static final int design_ic_visibility = 2131230877;
    public static final int design_ic_visibility_off = 2131230878;
    public static final int design_password_eye;
    public static final int design_snackbar_background = 2131230880;
    public static final int ic_mtrl_checked_circle = 2131231624;
    public static final int ic_mtrl_chip_checked_black = 2131231625;
    public static final int ic_mtrl_chip_checked_circle = 2131231626;
    public static final int ic_mtrl_chip_close_circle = 2131231627;
    public static final int material_ic_calendar_black_24dp;
    public static final int material_ic_clear_black_24dp = 2131231759;
    public static final int material_ic_edit_black_24dp;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231761;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231762;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131231763;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131231764;
    public static final int mtrl_dialog_background = 2131231765;
    public static final int mtrl_dropdown_arrow;
    public static final int mtrl_ic_arrow_drop_down;
    public static final int mtrl_ic_arrow_drop_up = 2131231768;
    public static final int mtrl_ic_cancel;
    public static final int mtrl_ic_error = 2131231770;
    public static final int mtrl_popupmenu_background = 2131231771;
    public static final int mtrl_popupmenu_background_dark = 2131231772;
    public static final int mtrl_tabs_default_indicator = 2131231773;
    public static final int navigation_empty_icon;
    public static final int notification_action_background = 2131231775;
    public static final int notification_bg = 2131231776;
    public static final int notification_bg_low = 2131231777;
    public static final int notification_bg_low_normal = 2131231778;
    public static final int notification_bg_low_pressed = 2131231779;
    public static final int notification_bg_normal = 2131231780;
    public static final int notification_bg_normal_pressed = 2131231781;
    public static final int notification_icon_background = 2131231782;
    public static final int notification_template_icon_bg = 2131231783;
    public static final int notification_template_icon_low_bg = 2131231784;
    public static final int notification_tile_bg = 2131231785;
    public static final int notify_panel_notification_icon_bg = 2131231786;
    public static final int test_custom_background = 2131231848;
    public static final int tooltip_frame_dark = 2131231854;
    public static final int tooltip_frame_light = 2131231855;

    static {
        // Each blank final declared above must be assigned exactly once in this block, or the
        // class does not compile.
        design_bottom_navigation_item_background = 2131230875;
        design_password_eye = 2131230879;
        material_ic_calendar_black_24dp = 2131231758;
        material_ic_edit_black_24dp = 2131231760;
        mtrl_dropdown_arrow = 2131231766;
        mtrl_ic_arrow_drop_down = 2131231767;
        mtrl_ic_cancel = 2131231769;
        navigation_empty_icon = 2131231774;
    }
}
