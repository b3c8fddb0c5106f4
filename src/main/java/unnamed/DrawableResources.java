/*
 * Maps 1116 names to int constants in one final class. Read in declaration order, the names ascend
 * by character code and the values climb by exactly one, from 2131230746 to 2131231861. Nothing is
 * computed at run time. The class has no methods and no mutable state, so there is no call order
 * to keep. Every field is a static final int with a literal initializer, so the Java compiler
 * copies each number into any class that names it; a changed value reaches callers only when they
 * are recompiled. The run has no gaps and no repeats, so no two names share a value.
 */
package unnamed;

/**
 * The class is final and declares no constructor, so Java supplies a public no-argument one; an
 * instance can be made but holds nothing, because every member is static. To go from a value back
 * to its name, subtract 2131230746 and count that many fields down from the first, counting the
 * first as zero. For example, 2131231000 minus 2131230746 is 254, which lands on
 * feedback_sr_number_bg. That lookup works only while the declaration order and the one-step
 * spacing stay exactly as they are.
 */
public final class DrawableResources {
    /**
     * First of 79 names with the abc_ prefix, which hold 2131230746 through 2131230824; the last
     * of them, abc_vector_test, is 2131230746 plus 78. Throughout the table a value is 2131230746
     * plus the field's position from the top, so adding a name anywhere but the very end leaves no
     * free number between its neighbours. Every later value would then have to move up by one, and
     * the inlining rule in the overview means every referencing class would need recompiling.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230746;
    public static final int abc_action_bar_item_background_material = 2131230747;
    public static final int abc_btn_borderless_material = 2131230748;
    public static final int abc_btn_check_material = 2131230749;
    public static final int abc_btn_check_material_anim = 2131230750;
    /**
     * Digits inside a name have no arithmetic tie to its value. abc_btn_check_to_on_mtrl_000 is
     * 2131230751 and the _015 name directly below is 2131230752, a step of one, not fifteen. The
     * same holds for the _00001/_00012 pair and the scrubber _000/_005 pair further down, whose
     * values are also adjacent.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230751;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230752;
    public static final int abc_btn_colored_material = 2131230753;
    public static final int abc_btn_default_mtrl_shape = 2131230754;
    public static final int abc_btn_radio_material = 2131230755;
    public static final int abc_btn_radio_material_anim = 2131230756;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230757;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230758;
    /**
     * The two switch names are 2131230759 and 2131230760. They sort by the characters of their
     * five-digit suffixes, not by any count those digits might suggest, so their values stay one
     * apart.
     */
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
    /**
     * Dark and light twins sit dark-first because "dark" sorts before "light". Each dark value is
     * one below its light partner: abc_item_background_holo_dark is 2131230780 and the light name
     * is 2131230781. The pressed pair below follows the same rule with 2131230786 and 2131230787.
     */
    public static final int abc_item_background_holo_dark = 2131230780;
    public static final int abc_item_background_holo_light = 2131230781;
    public static final int abc_list_divider_material = 2131230782;
    public static final int abc_list_divider_mtrl_alpha = 2131230783;
    public static final int abc_list_focused_holo = 2131230784;
    public static final int abc_list_longpressed_holo = 2131230785;
    public static final int abc_list_pressed_holo_dark = 2131230786;
    public static final int abc_list_pressed_holo_light = 2131230787;
    /**
     * The transition, disabled and plain selector names repeat the dark-then-light pattern three
     * times in a row, 2131230788 through 2131230793. Because "selector_background" sorts before
     * "selector_disabled", which sorts before "selector_holo", the six values fall in that
     * grouping and not by theme.
     */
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
    /**
     * 2131230800 and 2131230801 belong to the two scrubber names whose suffixes differ only in
     * their digits. They are followed by the primary and track names at 2131230802 and 2131230803,
     * since "primary" and "track" both sort after "control".
     */
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230800;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230801;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230802;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230803;
    public static final int abc_seekbar_thumb_material = 2131230804;
    public static final int abc_seekbar_tick_mark_material = 2131230805;
    public static final int abc_seekbar_track_material = 2131230806;
    public static final int abc_spinner_mtrl_am_alpha = 2131230807;
    public static final int abc_spinner_textfield_background_material = 2131230808;
    public static final int abc_star_black_48dp = 2131230809;
    public static final int abc_star_half_black_48dp = 2131230810;
    public static final int abc_switch_thumb_material = 2131230811;
    public static final int abc_switch_track_mtrl_alpha = 2131230812;
    public static final int abc_tab_indicator_material = 2131230813;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230814;
    public static final int abc_text_cursor_material = 2131230815;
    /**
     * The three text-select-handle names are ordered left, middle, right only because those words
     * happen to sort that way, giving 2131230816, 2131230817 and 2131230818.
     */
    public static final int abc_text_select_handle_left_mtrl = 2131230816;
    public static final int abc_text_select_handle_middle_mtrl = 2131230817;
    public static final int abc_text_select_handle_right_mtrl = 2131230818;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230819;
    public static final int abc_textfield_default_mtrl_alpha = 2131230820;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230821;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230822;
    public static final int abc_textfield_search_material = 2131230823;
    public static final int abc_vector_test = 2131230824;
    /**
     * The two avd_ names take 2131230825 and 2131230826, directly after abc_vector_test at
     * 2131230824. The numbering does not restart when the prefix changes; one counter runs across
     * all groups.
     */
    public static final int avd_hide_password = 2131230825;
    public static final int avd_show_password = 2131230826;
    /**
     * Eighteen bg_ names hold 2131230827 through 2131230844. A name that extends another, such as
     * a trailing _guide, sorts right after the shorter one. So bg_card_click_selector is
     * 2131230831 and bg_card_click_selector_guide is 2131230832.
     */
    public static final int bg_actionbar_click_selector = 2131230827;
    public static final int bg_address_item_click_selector = 2131230828;
    public static final int bg_avatar_message_notification = 2131230829;
    public static final int bg_btn_attachment_click_selector = 2131230830;
    public static final int bg_card_click_selector = 2131230831;
    public static final int bg_card_click_selector_guide = 2131230832;
    public static final int bg_checkbox_selector = 2131230833;
    public static final int bg_folder_click_selector = 2131230834;
    public static final int bg_folder_send_click_selector = 2131230835;
    public static final int bg_login_channel_icon = 2131230836;
    public static final int bg_login_channel_item_click_selector = 2131230837;
    public static final int bg_mail_home_item_click_selector = 2131230838;
    public static final int bg_main_head_account_add_click_selector = 2131230839;
    public static final int bg_toolbar_click_selector = 2131230840;
    /**
     * The four translate names end the bg_ block at 2131230841 through 2131230844. "inside" sorts
     * before "layout", and both sort before "pressed" standing alone, so bg_translate_pressed gets
     * the highest value of the block even though its name is the shortest.
     */
    public static final int bg_translate_inside_pressed = 2131230841;
    public static final int bg_translate_layout_pressed = 2131230842;
    public static final int bg_translate_layout_selector = 2131230843;
    public static final int bg_translate_pressed = 2131230844;
    /**
     * This single name takes 2131230845 and fills the slot between the last bg_ value, 2131230844,
     * and the first btn_ value, 2131230846.
     */
    public static final int boxchange_background = 2131230845;
    /**
     * Ten btn_ names hold 2131230846 through 2131230855. Each animated name lands between the two
     * state names it links, only because of sort order. btn_radio_off_mtrl is 2131230852, the
     * off-to-on animation 2131230853, btn_radio_on_mtrl 2131230854 and the on-to-off animation
     * 2131230855.
     */
    public static final int btn_check_emui = 2131230846;
    public static final int btn_check_emui_def = 2131230847;
    /**
     * The checkbox four run checked, checked-to-unchecked, unchecked, unchecked-to-checked,
     * holding 2131230848 through 2131230851. The radio four below them run in the same shape.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230848;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230849;
    public static final int btn_checkbox_unchecked_mtrl = 2131230850;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230851;
    public static final int btn_radio_off_mtrl = 2131230852;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230853;
    public static final int btn_radio_on_mtrl = 2131230854;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230855;
    /**
     * Eight checkbox_ names hold 2131230856 through 2131230863 and form a two-by-two-by-two grid:
     * off or on, plain or disable, with or without _def. All four off names come first because
     * "off" sorts before "on". So checkbox_off is 2131230856 and checkbox_on is 2131230860, four
     * apart, and each _def name is one above the name it extends.
     */
    public static final int checkbox_off = 2131230856;
    public static final int checkbox_off_def = 2131230857;
    public static final int checkbox_off_disable = 2131230858;
    public static final int checkbox_off_disable_def = 2131230859;
    public static final int checkbox_on = 2131230860;
    public static final int checkbox_on_def = 2131230861;
    public static final int checkbox_on_disable = 2131230862;
    public static final int checkbox_on_disable_def = 2131230863;
    /**
     * The two cloudsetting_ names take 2131230864 and 2131230865.
     */
    public static final int cloudsetting_about_attrcolor_drawable = 2131230864;
    public static final int cloudsetting_title_icon = 2131230865;
    /**
     * Four common_ names hold 2131230866 through 2131230869. The same four suffixes appear again
     * under feedback_common_ at 2131230939 through 2131230942, exactly 73 higher in each case. For
     * example, common_toggle_4_corner_selector is 2131230869 and its feedback_ counterpart is
     * 2131230942.
     */
    public static final int common_4_corner_press_bg = 2131230866;
    public static final int common_toggle_4_corner_normal_bg = 2131230867;
    public static final int common_toggle_4_corner_press_bg = 2131230868;
    public static final int common_toggle_4_corner_selector = 2131230869;
    /**
     * Five single-purpose names run from 2131230870 to 2131230874. contacts_selected_style comes
     * before cs_text_backgrand_selector because "co" sorts before "cs", and the three custom_
     * names follow in their own order.
     */
    public static final int contacts_selected_style = 2131230870;
    public static final int cs_text_backgrand_selector = 2131230871;
    public static final int custom_listview_scroll_bar = 2131230872;
    public static final int custom_recycler_bar_bg = 2131230873;
    public static final int custom_toast_bg = 2131230874;
    /**
     * Six design_ names hold 2131230875 through 2131230880. design_ic_visibility (2131230877) and
     * design_ic_visibility_off (2131230878) are adjacent because one name is a prefix of the
     * other.
     */
    public static final int design_bottom_navigation_item_background = 2131230875;
    public static final int design_fab_background = 2131230876;
    public static final int design_ic_visibility = 2131230877;
    public static final int design_ic_visibility_off = 2131230878;
    public static final int design_password_eye = 2131230879;
    public static final int design_snackbar_background = 2131230880;
    /**
     * detail_att_item_bg is 2131230881 and dialog_background is 2131230882. The two email_address_
     * names after them take 2131230883 for format_error and 2131230884 for normal, since "format"
     * sorts before "normal".
     */
    public static final int detail_att_item_bg = 2131230881;
    public static final int dialog_background = 2131230882;
    public static final int email_address_format_error = 2131230883;
    public static final int email_address_normal = 2131230884;
    /**
     * Eight horizontal divider names hold 2131230885 through 2131230892. They form four shapes,
     * each followed at once by its _dark twin, so every _dark value is its partner plus one. The
     * bolded shapes spell no_padding with an underscore and the plain shapes spell nopadding
     * without one; the names stand as written and sort accordingly.
     */
    public static final int emui_horizontal_bolded_divider = 2131230885;
    public static final int emui_horizontal_bolded_divider_dark = 2131230886;
    public static final int emui_horizontal_bolded_divider_no_padding = 2131230887;
    public static final int emui_horizontal_bolded_divider_no_padding_dark = 2131230888;
    public static final int emui_horizontal_divider = 2131230889;
    public static final int emui_horizontal_divider_dark = 2131230890;
    public static final int emui_horizontal_divider_nopadding = 2131230891;
    public static final int emui_horizontal_divider_nopadding_dark = 2131230892;
    /**
     * Forty-six faq_ names hold 2131230893 through 2131230938. faq_ic_smile_gray sorts before
     * every faq_sdk_ name because "ic" precedes "sdk". It sits exactly 50 below
     * feedback_ic_smile_gray at 2131230943.
     */
    public static final int faq_ic_smile_gray = 2131230893;
    public static final int faq_sdk_arrow_right = 2131230894;
    public static final int faq_sdk_bg_searchinput = 2131230895;
    public static final int faq_sdk_btn_bg = 2131230896;
    /**
     * The cancel icon and its _press variant are adjacent at 2131230897 and 2131230898, and the ok
     * selector follows at 2131230899.
     */
    public static final int faq_sdk_default_actionbar_ic_cancel_blue = 2131230897;
    public static final int faq_sdk_default_actionbar_ic_cancel_blue_press = 2131230898;
    public static final int faq_sdk_default_actionbar_ok_selector = 2131230899;
    public static final int faq_sdk_dialog_bg_shape = 2131230900;
    /**
     * The four smarthelper names hold 2131230901 through 2131230904. The ic_bad and ic_good
     * entries sit between the button and score names because "ic" sorts between "btn" and "score".
     */
    public static final int faq_sdk_feedback_smarthelper_btn_default_normal = 2131230901;
    public static final int faq_sdk_feedback_smarthelper_ic_bad = 2131230902;
    public static final int faq_sdk_feedback_smarthelper_ic_good = 2131230903;
    public static final int faq_sdk_feedback_smarthelper_score_selector = 2131230904;
    /**
     * Fifteen faq_sdk_ic_ names run from 2131230905 to 2131230919. The four faq_sdk_icon_ names
     * then continue at 2131230920 through 2131230923, because "ic_" sorts before "icon".
     */
    public static final int faq_sdk_ic_close = 2131230905;
    public static final int faq_sdk_ic_friend = 2131230906;
    public static final int faq_sdk_ic_icon_deploy_disable = 2131230907;
    public static final int faq_sdk_ic_icon_initialize_disable = 2131230908;
    public static final int faq_sdk_ic_more = 2131230909;
    public static final int faq_sdk_ic_no_content_disable = 2131230910;
    /**
     * faq_sdk_ic_no_pic_disable is 2131230911 and its _small extension is 2131230912. The
     * no_search_result and no_wifi names take 2131230913 and 2131230914, since "pic" sorts before
     * "search", which sorts before "wifi".
     */
    public static final int faq_sdk_ic_no_pic_disable = 2131230911;
    public static final int faq_sdk_ic_no_pic_disable_small = 2131230912;
    public static final int faq_sdk_ic_no_search_result = 2131230913;
    public static final int faq_sdk_ic_no_wifi_disable = 2131230914;
    public static final int faq_sdk_ic_nomatching_results = 2131230915;
    public static final int faq_sdk_ic_ok_blue_normal = 2131230916;
    public static final int faq_sdk_ic_search_gray = 2131230917;
    public static final int faq_sdk_ic_sina = 2131230918;
    public static final int faq_sdk_ic_wechat = 2131230919;
    public static final int faq_sdk_icon_feedback = 2131230920;
    public static final int faq_sdk_icon_hot_q = 2131230921;
    public static final int faq_sdk_icon_online = 2131230922;
    public static final int faq_sdk_icon_type_q = 2131230923;
    /**
     * The list, menu and notice names fill 2131230924 through 2131230932. The five menu names run
     * click selector, click shape, item background, item click selector, item click shape, holding
     * 2131230926 through 2131230930.
     */
    public static final int faq_sdk_list_divider_color_drawable = 2131230924;
    public static final int faq_sdk_list_item_selector = 2131230925;
    public static final int faq_sdk_menu_click_selector = 2131230926;
    public static final int faq_sdk_menu_click_shape = 2131230927;
    public static final int faq_sdk_menu_item_background_shape = 2131230928;
    public static final int faq_sdk_menu_item_click_selector = 2131230929;
    public static final int faq_sdk_menu_item_click_shape = 2131230930;
    public static final int faq_sdk_no_data_disable = 2131230931;
    public static final int faq_sdk_notice_view_bg_drawable = 2131230932;
    /**
     * The last six faq_ names, photo_back through white_selector, end the group at 2131230938. The
     * next value, 2131230939, starts the feedback_ names.
     */
    public static final int faq_sdk_photo_back = 2131230933;
    public static final int faq_sdk_section_bg_drawable = 2131230934;
    public static final int faq_sdk_share = 2131230935;
    public static final int faq_sdk_share_menu_btn = 2131230936;
    public static final int faq_sdk_white_pressed_drawable = 2131230937;
    public static final int faq_sdk_white_selector = 2131230938;
    /**
     * Sixty-two feedback_ names hold 2131230939 through 2131231000. The block ends on the round
     * value 2131231000, which is position 254 counting from zero at the top of the table.
     */
    public static final int feedback_common_4_corner_press_bg = 2131230939;
    public static final int feedback_common_toggle_4_corner_normal_bg = 2131230940;
    public static final int feedback_common_toggle_4_corner_press_bg = 2131230941;
    public static final int feedback_common_toggle_4_corner_selector = 2131230942;
    public static final int feedback_ic_smile_gray = 2131230943;
    /**
     * Seven feedback_icon_ names hold 2131230944 through 2131230950. feedback_icon_picture_disable
     * and its _small extension are 2131230948 and 2131230949.
     */
    public static final int feedback_icon_del_upload = 2131230944;
    public static final int feedback_icon_feedback_history = 2131230945;
    public static final int feedback_icon_notice = 2131230946;
    public static final int feedback_icon_pic = 2131230947;
    public static final int feedback_icon_picture_disable = 2131230948;
    public static final int feedback_icon_picture_disable_small = 2131230949;
    public static final int feedback_icon_video = 2131230950;
    /**
     * Forty-eight feedback_sdk_ names hold 2131230951 through 2131230998. The bg_question_from and
     * bg_question_to pair comes first at 2131230951 and 2131230952, since "bg" is the
     * lowest-sorting word after the prefix.
     */
    public static final int feedback_sdk_bg_question_from = 2131230951;
    public static final int feedback_sdk_bg_question_to = 2131230952;
    public static final int feedback_sdk_cs_arrow_right = 2131230953;
    public static final int feedback_sdk_dialog_bg_shape = 2131230954;
    /**
     * The check icons differ only in their size digits. The _18dp name is 2131230955 and the _24dp
     * name is 2131230956, because "18" sorts before "24".
     */
    public static final int feedback_sdk_ic_check_white_18dp = 2131230955;
    public static final int feedback_sdk_ic_check_white_24dp = 2131230956;
    public static final int feedback_sdk_ic_close_white_24dp = 2131230957;
    /**
     * The four comment icons alternate a plain name and its _gray extension: useful 2131230958,
     * useful_gray 2131230959, useless 2131230960, useless_gray 2131230961. "useful" sorts before
     * "useless" because "f" precedes "l".
     */
    public static final int feedback_sdk_ic_comment_useful = 2131230958;
    public static final int feedback_sdk_ic_comment_useful_gray = 2131230959;
    public static final int feedback_sdk_ic_comment_useless = 2131230960;
    public static final int feedback_sdk_ic_comment_useless_gray = 2131230961;
    public static final int feedback_sdk_ic_gif = 2131230962;
    public static final int feedback_sdk_ic_no_pic_disable = 2131230963;
    public static final int feedback_sdk_ic_no_search_result = 2131230964;
    public static final int feedback_sdk_ic_no_wifi_disable = 2131230965;
    public static final int feedback_sdk_ic_ok_blue_normal = 2131230966;
    public static final int feedback_sdk_ic_photo_camera_white_24dp = 2131230967;
    public static final int feedback_sdk_ic_play_circle_outline_white_48dp = 2131230968;
    /**
     * The preview radio names are off at 2131230969 and on at 2131230970. Below them, the
     * checkbox_off and checkbox_on icon names take 2131230972 and 2131230973, with
     * icon_add_feedback at 2131230971 in between.
     */
    public static final int feedback_sdk_ic_preview_radio_off = 2131230969;
    public static final int feedback_sdk_ic_preview_radio_on = 2131230970;
    public static final int feedback_sdk_icon_add_feedback = 2131230971;
    public static final int feedback_sdk_icon_checkbox_off = 2131230972;
    public static final int feedback_sdk_icon_checkbox_on = 2131230973;
    public static final int feedback_sdk_icon_del_feedback = 2131230974;
    public static final int feedback_sdk_icon_label_star = 2131230975;
    public static final int feedback_sdk_list_dialog_cancel_bg = 2131230976;
    public static final int feedback_sdk_list_dialog_cancel_selector = 2131230977;
    public static final int feedback_sdk_list_divider_color_drawable = 2131230978;
    public static final int feedback_sdk_me_head_icon_def = 2131230979;
    public static final int feedback_sdk_media_bg = 2131230980;
    public static final int feedback_sdk_menu_click_selector = 2131230981;
    public static final int feedback_sdk_menu_click_shape = 2131230982;
    public static final int feedback_sdk_module_feedback_disabled = 2131230983;
    public static final int feedback_sdk_photo_back = 2131230984;
    /**
     * Eight feedback_sdk_problem_ names hold 2131230985 through 2131230992.
     * feedback_sdk_problem_history and its _def extension are 2131230985 and 2131230986.
     */
    public static final int feedback_sdk_problem_history = 2131230985;
    public static final int feedback_sdk_problem_history_def = 2131230986;
    public static final int feedback_sdk_problem_max_num_rectangle_bg = 2131230987;
    public static final int feedback_sdk_problem_photo_rectangle = 2131230988;
    public static final int feedback_sdk_problem_rectangle_bg = 2131230989;
    public static final int feedback_sdk_problem_recycle_question_type_rectangle = 2131230990;
    public static final int feedback_sdk_problem_submit_rectangle_bg = 2131230991;
    public static final int feedback_sdk_problem_suggest_bg = 2131230992;
    public static final int feedback_sdk_question_detail_btn = 2131230993;
    public static final int feedback_sdk_question_list_tip = 2131230994;
    public static final int feedback_sdk_rectangle_submit_bg = 2131230995;
    /**
     * check_normal (2131230996) sorts before checked (2131230997) because the underscore's
     * character code is lower than the letter "e".
     */
    public static final int feedback_sdk_repair_fault_check_normal = 2131230996;
    public static final int feedback_sdk_repair_fault_checked = 2131230997;
    public static final int feedback_sdk_serviceavatar = 2131230998;
    /**
     * Both names here carry the bare feedback_ prefix yet come after every feedback_sdk_ name,
     * since "sdk" sorts before "search" and "search" before "sr". They take 2131230999 and
     * 2131231000, closing the feedback_ block.
     */
    public static final int feedback_search_cursor = 2131230999;
    public static final int feedback_sr_number_bg = 2131231000;
    /**
     * Twelve hwadvancednumberpicker_ names hold 2131231001 through 2131231012. They come as four
     * kinds, each with a plain, _dark and _translucent form. In each triple the plain value is
     * lowest, then _dark, then _translucent, because "_d" sorts before "_t". For example,
     * shape_pressed is 2131231007, shape_pressed_dark 2131231008 and shape_pressed_translucent
     * 2131231009.
     */
    public static final int hwadvancednumberpicker_shape_focused = 2131231001;
    public static final int hwadvancednumberpicker_shape_focused_dark = 2131231002;
    public static final int hwadvancednumberpicker_shape_focused_translucent = 2131231003;
    public static final int hwadvancednumberpicker_shape_hovered_or_pressed = 2131231004;
    public static final int hwadvancednumberpicker_shape_hovered_or_pressed_dark = 2131231005;
    public static final int hwadvancednumberpicker_shape_hovered_or_pressed_translucent = 2131231006;
    public static final int hwadvancednumberpicker_shape_pressed = 2131231007;
    public static final int hwadvancednumberpicker_shape_pressed_dark = 2131231008;
    public static final int hwadvancednumberpicker_shape_pressed_translucent = 2131231009;
    public static final int hwadvancednumberpicker_state_middle_selector = 2131231010;
    public static final int hwadvancednumberpicker_state_middle_selector_dark = 2131231011;
    public static final int hwadvancednumberpicker_state_middle_selector_translucent = 2131231012;
    /**
     * Twenty-eight hwappbarpattern_ names hold 2131231013 through 2131231040. Some come as a name
     * plus its _disable form (back at 2131231013 and 2131231014, cancel at 2131231015 and
     * 2131231016). Others are plain/_dark/_translucent triples, such as the focus shape at
     * 2131231018 through 2131231020.
     */
    public static final int hwappbarpattern_back = 2131231013;
    public static final int hwappbarpattern_back_disable = 2131231014;
    public static final int hwappbarpattern_cancel = 2131231015;
    public static final int hwappbarpattern_cancel_disable = 2131231016;
    public static final int hwappbarpattern_favorites = 2131231017;
    public static final int hwappbarpattern_focus_shape = 2131231018;
    public static final int hwappbarpattern_focus_shape_dark = 2131231019;
    public static final int hwappbarpattern_focus_shape_translucent = 2131231020;
    public static final int hwappbarpattern_hovered_or_pressed_shape = 2131231021;
    public static final int hwappbarpattern_hovered_or_pressed_shape_dark = 2131231022;
    public static final int hwappbarpattern_hovered_or_pressed_shape_translucent = 2131231023;
    /**
     * The ok pair, 2131231024 and 2131231025, sits between the hover triple and the press triple
     * because "ok" sorts between "hovered" and "press".
     */
    public static final int hwappbarpattern_ok = 2131231024;
    public static final int hwappbarpattern_ok_disable = 2131231025;
    public static final int hwappbarpattern_press_shape = 2131231026;
    public static final int hwappbarpattern_press_shape_dark = 2131231027;
    public static final int hwappbarpattern_press_shape_translucent = 2131231028;
    public static final int hwappbarpattern_selector_back_icon_bg = 2131231029;
    public static final int hwappbarpattern_selector_back_icon_bg_dark = 2131231030;
    public static final int hwappbarpattern_selector_back_icon_bg_translucent = 2131231031;
    public static final int hwappbarpattern_selector_item_bg = 2131231032;
    public static final int hwappbarpattern_selector_item_bg_dark = 2131231033;
    public static final int hwappbarpattern_selector_item_bg_translucent = 2131231034;
    /**
     * Six selector_public_ names take 2131231035 through 2131231040, one per action word. None of
     * them has a dark or translucent form, unlike the selector triples just above.
     */
    public static final int hwappbarpattern_selector_public_add = 2131231035;
    public static final int hwappbarpattern_selector_public_back = 2131231036;
    public static final int hwappbarpattern_selector_public_cancel = 2131231037;
    public static final int hwappbarpattern_selector_public_collect = 2131231038;
    public static final int hwappbarpattern_selector_public_more = 2131231039;
    public static final int hwappbarpattern_selector_public_ok = 2131231040;
    /**
     * Eighty hwbutton_ names hold 2131231041 through 2131231120, the second-largest block. The
     * first twenty, 2131231041 through 2131231060, are the borderless set. Within it the plain
     * name comes first, then its three dark states, then three light states.
     */
    public static final int hwbutton_borderless = 2131231041;
    public static final int hwbutton_borderless_dark_focused = 2131231042;
    public static final int hwbutton_borderless_dark_hovered_or_pressed = 2131231043;
    public static final int hwbutton_borderless_dark_pressed = 2131231044;
    public static final int hwbutton_borderless_focused = 2131231045;
    public static final int hwbutton_borderless_hovered_or_pressed = 2131231046;
    public static final int hwbutton_borderless_pressed = 2131231047;
    /**
     * hwbutton_borderless_small at 2131231048 begins the ten small names, which end at 2131231057.
     * The full-size translucent states come after all of them, at 2131231058 through 2131231060,
     * because "small" sorts before "translucent". So the full-size and small translucent triples
     * sit next to each other rather than next to their own sizes.
     */
    public static final int hwbutton_borderless_small = 2131231048;
    public static final int hwbutton_borderless_small_dark_focused = 2131231049;
    public static final int hwbutton_borderless_small_dark_hovered_or_pressed = 2131231050;
    public static final int hwbutton_borderless_small_dark_pressed = 2131231051;
    public static final int hwbutton_borderless_small_focused = 2131231052;
    public static final int hwbutton_borderless_small_hovered_or_pressed = 2131231053;
    public static final int hwbutton_borderless_small_pressed = 2131231054;
    public static final int hwbutton_borderless_small_translucent_focused = 2131231055;
    public static final int hwbutton_borderless_small_translucent_hovered_or_pressed = 2131231056;
    public static final int hwbutton_borderless_small_translucent_pressed = 2131231057;
    public static final int hwbutton_borderless_translucent_focused = 2131231058;
    public static final int hwbutton_borderless_translucent_hovered_or_pressed = 2131231059;
    public static final int hwbutton_borderless_translucent_pressed = 2131231060;
    /**
     * The default button set of twelve holds 2131231061 through 2131231072. Its layout is the
     * plain name, _dark, then three-way triples for disable drawable, drawable and pressed layer,
     * and finally _translucent at 2131231072, eleven above the plain name because all nine triple
     * entries sort between them.
     */
    public static final int hwbutton_default_emui = 2131231061;
    public static final int hwbutton_default_emui_dark = 2131231062;
    public static final int hwbutton_default_emui_disable_drawable = 2131231063;
    public static final int hwbutton_default_emui_disable_drawable_dark = 2131231064;
    public static final int hwbutton_default_emui_disable_drawable_translucent = 2131231065;
    public static final int hwbutton_default_emui_drawable = 2131231066;
    public static final int hwbutton_default_emui_drawable_dark = 2131231067;
    public static final int hwbutton_default_emui_drawable_translucent = 2131231068;
    public static final int hwbutton_default_emui_pressed_layer = 2131231069;
    public static final int hwbutton_default_emui_pressed_layer_dark = 2131231070;
    public static final int hwbutton_default_emui_pressed_layer_translucent = 2131231071;
    public static final int hwbutton_default_emui_translucent = 2131231072;
    /**
     * The default_small set repeats that twelve-slot layout at 2131231073 through 2131231084. Each
     * small name is its full-size counterpart plus 12: default_small_..._drawable is 2131231078
     * against 2131231066 for the full-size drawable.
     */
    public static final int hwbutton_default_small_emui = 2131231073;
    public static final int hwbutton_default_small_emui_dark = 2131231074;
    public static final int hwbutton_default_small_emui_disable_drawable = 2131231075;
    public static final int hwbutton_default_small_emui_disable_drawable_dark = 2131231076;
    public static final int hwbutton_default_small_emui_disable_drawable_translucent = 2131231077;
    public static final int hwbutton_default_small_emui_drawable = 2131231078;
    public static final int hwbutton_default_small_emui_drawable_dark = 2131231079;
    public static final int hwbutton_default_small_emui_drawable_translucent = 2131231080;
    public static final int hwbutton_default_small_emui_pressed_layer = 2131231081;
    public static final int hwbutton_default_small_emui_pressed_layer_dark = 2131231082;
    public static final int hwbutton_default_small_emui_pressed_layer_translucent = 2131231083;
    public static final int hwbutton_default_small_emui_translucent = 2131231084;
    /**
     * The emphasize set uses the same twelve-slot layout at 2131231085 through 2131231096. Each
     * emphasize name is its default counterpart plus 24: the emphasize drawable is 2131231090
     * against 2131231066.
     */
    public static final int hwbutton_emphasize_emui = 2131231085;
    public static final int hwbutton_emphasize_emui_dark = 2131231086;
    public static final int hwbutton_emphasize_emui_disable_drawable = 2131231087;
    public static final int hwbutton_emphasize_emui_disable_drawable_dark = 2131231088;
    public static final int hwbutton_emphasize_emui_disable_drawable_translucent = 2131231089;
    public static final int hwbutton_emphasize_emui_drawable = 2131231090;
    public static final int hwbutton_emphasize_emui_drawable_dark = 2131231091;
    public static final int hwbutton_emphasize_emui_drawable_translucent = 2131231092;
    public static final int hwbutton_emphasize_emui_pressed_layer = 2131231093;
    public static final int hwbutton_emphasize_emui_pressed_layer_dark = 2131231094;
    public static final int hwbutton_emphasize_emui_pressed_layer_translucent = 2131231095;
    public static final int hwbutton_emphasize_emui_translucent = 2131231096;
    /**
     * emphasize_small fills 2131231097 through 2131231108, again twelve slots, each its emphasize
     * counterpart plus 12.
     */
    public static final int hwbutton_emphasize_small_emui = 2131231097;
    public static final int hwbutton_emphasize_small_emui_dark = 2131231098;
    public static final int hwbutton_emphasize_small_emui_disable_drawable = 2131231099;
    public static final int hwbutton_emphasize_small_emui_disable_drawable_dark = 2131231100;
    public static final int hwbutton_emphasize_small_emui_disable_drawable_translucent = 2131231101;
    public static final int hwbutton_emphasize_small_emui_drawable = 2131231102;
    public static final int hwbutton_emphasize_small_emui_drawable_dark = 2131231103;
    public static final int hwbutton_emphasize_small_emui_drawable_translucent = 2131231104;
    public static final int hwbutton_emphasize_small_emui_pressed_layer = 2131231105;
    public static final int hwbutton_emphasize_small_emui_pressed_layer_dark = 2131231106;
    public static final int hwbutton_emphasize_small_emui_pressed_layer_translucent = 2131231107;
    public static final int hwbutton_emphasize_small_emui_translucent = 2131231108;
    /**
     * Six focused outer stroke names hold 2131231109 through 2131231114. Here the size word comes
     * last in the name, after the theme word, so dark_small (2131231111) precedes plain small
     * (2131231112). In the borderless set above, the size word comes before the theme word.
     */
    public static final int hwbutton_focused_outer_stroke = 2131231109;
    public static final int hwbutton_focused_outer_stroke_dark = 2131231110;
    public static final int hwbutton_focused_outer_stroke_dark_small = 2131231111;
    public static final int hwbutton_focused_outer_stroke_small = 2131231112;
    public static final int hwbutton_focused_outer_stroke_translucent = 2131231113;
    public static final int hwbutton_focused_outer_stroke_translucent_small = 2131231114;
    /**
     * Six selector_borderless names close the hwbutton_ block at 2131231115 through 2131231120.
     * The plain and _dark forms are followed by three small forms and then _translucent.
     */
    public static final int hwbutton_selector_borderless_emui = 2131231115;
    public static final int hwbutton_selector_borderless_emui_dark = 2131231116;
    public static final int hwbutton_selector_borderless_emui_small = 2131231117;
    public static final int hwbutton_selector_borderless_emui_small_dark = 2131231118;
    public static final int hwbutton_selector_borderless_emui_small_translucent = 2131231119;
    public static final int hwbutton_selector_borderless_emui_translucent = 2131231120;
    /**
     * The hwcheckbox_ block is the largest, with 180 names holding 2131231121 through 2131231300.
     * Nine focused_bg names start it: three sizes, each as plain, _dark and _translucent. Sizes
     * sort large, normal, small, so focused_bg_large is 2131231121 and
     * focused_bg_small_translucent is 2131231129.
     */
    public static final int hwcheckbox_focused_bg_large = 2131231121;
    public static final int hwcheckbox_focused_bg_large_dark = 2131231122;
    public static final int hwcheckbox_focused_bg_large_translucent = 2131231123;
    public static final int hwcheckbox_focused_bg_normal = 2131231124;
    public static final int hwcheckbox_focused_bg_normal_dark = 2131231125;
    public static final int hwcheckbox_focused_bg_normal_translucent = 2131231126;
    public static final int hwcheckbox_focused_bg_small = 2131231127;
    public static final int hwcheckbox_focused_bg_small_dark = 2131231128;
    public static final int hwcheckbox_focused_bg_small_translucent = 2131231129;
    /**
     * The hovered_bg names repeat the three-size, three-theme grid at 2131231130 through
     * 2131231138.
     */
    public static final int hwcheckbox_hovered_bg_large = 2131231130;
    public static final int hwcheckbox_hovered_bg_large_dark = 2131231131;
    public static final int hwcheckbox_hovered_bg_large_translucent = 2131231132;
    public static final int hwcheckbox_hovered_bg_normal = 2131231133;
    public static final int hwcheckbox_hovered_bg_normal_dark = 2131231134;
    public static final int hwcheckbox_hovered_bg_normal_translucent = 2131231135;
    public static final int hwcheckbox_hovered_bg_small = 2131231136;
    public static final int hwcheckbox_hovered_bg_small_dark = 2131231137;
    public static final int hwcheckbox_hovered_bg_small_translucent = 2131231138;
    /**
     * off2on sorts before every off_ name because the digit 2 has a lower character code than the
     * underscore. So this nine-name grid comes first at 2131231139 through 2131231147, even though
     * the plain off names appear later.
     */
    public static final int hwcheckbox_off2on_large = 2131231139;
    public static final int hwcheckbox_off2on_large_dark = 2131231140;
    public static final int hwcheckbox_off2on_large_translucent = 2131231141;
    public static final int hwcheckbox_off2on_normal = 2131231142;
    public static final int hwcheckbox_off2on_normal_dark = 2131231143;
    public static final int hwcheckbox_off2on_normal_translucent = 2131231144;
    public static final int hwcheckbox_off2on_small = 2131231145;
    public static final int hwcheckbox_off2on_small_dark = 2131231146;
    public static final int hwcheckbox_off2on_small_translucent = 2131231147;
    /**
     * Off-state dark names put "dark" before the size word, while translucent names put the size
     * first. That separates dark forms from their partners: hwcheckbox_off_large is 2131231187,
     * hwcheckbox_off_dark_large is 2131231148 and hwcheckbox_off_large_translucent is 2131231188.
     * The disable_dark trio follows at 2131231151 through 2131231153.
     */
    public static final int hwcheckbox_off_dark_large = 2131231148;
    public static final int hwcheckbox_off_dark_normal = 2131231149;
    public static final int hwcheckbox_off_dark_small = 2131231150;
    public static final int hwcheckbox_off_disable_dark_large = 2131231151;
    public static final int hwcheckbox_off_disable_dark_normal = 2131231152;
    public static final int hwcheckbox_off_disable_dark_small = 2131231153;
    /**
     * Six off_disable names hold 2131231154 through 2131231159, each size followed by its
     * _translucent form. "disable_" sorts before "disabled", so these come ahead of the
     * disabled_focused grid that starts at 2131231160.
     */
    public static final int hwcheckbox_off_disable_large = 2131231154;
    public static final int hwcheckbox_off_disable_large_translucent = 2131231155;
    public static final int hwcheckbox_off_disable_normal = 2131231156;
    public static final int hwcheckbox_off_disable_normal_translucent = 2131231157;
    public static final int hwcheckbox_off_disable_small = 2131231158;
    public static final int hwcheckbox_off_disable_small_translucent = 2131231159;
    /**
     * The disabled_focused, focused and hover grids for the off state each take nine consecutive
     * values: 2131231160 through 2131231168, 2131231169 through 2131231177, and 2131231178 through
     * 2131231186.
     */
    public static final int hwcheckbox_off_disabled_focused_large = 2131231160;
    public static final int hwcheckbox_off_disabled_focused_large_dark = 2131231161;
    public static final int hwcheckbox_off_disabled_focused_large_translucent = 2131231162;
    public static final int hwcheckbox_off_disabled_focused_normal = 2131231163;
    public static final int hwcheckbox_off_disabled_focused_normal_dark = 2131231164;
    public static final int hwcheckbox_off_disabled_focused_normal_translucent = 2131231165;
    public static final int hwcheckbox_off_disabled_focused_small = 2131231166;
    public static final int hwcheckbox_off_disabled_focused_small_dark = 2131231167;
    public static final int hwcheckbox_off_disabled_focused_small_translucent = 2131231168;
    public static final int hwcheckbox_off_focused_large = 2131231169;
    public static final int hwcheckbox_off_focused_large_dark = 2131231170;
    public static final int hwcheckbox_off_focused_large_translucent = 2131231171;
    public static final int hwcheckbox_off_focused_normal = 2131231172;
    public static final int hwcheckbox_off_focused_normal_dark = 2131231173;
    public static final int hwcheckbox_off_focused_normal_translucent = 2131231174;
    public static final int hwcheckbox_off_focused_small = 2131231175;
    public static final int hwcheckbox_off_focused_small_dark = 2131231176;
    public static final int hwcheckbox_off_focused_small_translucent = 2131231177;
    public static final int hwcheckbox_off_hover_large = 2131231178;
    public static final int hwcheckbox_off_hover_large_dark = 2131231179;
    public static final int hwcheckbox_off_hover_large_translucent = 2131231180;
    public static final int hwcheckbox_off_hover_normal = 2131231181;
    public static final int hwcheckbox_off_hover_normal_dark = 2131231182;
    public static final int hwcheckbox_off_hover_normal_translucent = 2131231183;
    public static final int hwcheckbox_off_hover_small = 2131231184;
    public static final int hwcheckbox_off_hover_small_dark = 2131231185;
    public static final int hwcheckbox_off_hover_small_translucent = 2131231186;
    /**
     * The plain off names, three sizes each with a _translucent form, end the off half at
     * 2131231187 through 2131231192. The off half covers 54 names, from 2131231139 to 2131231192.
     */
    public static final int hwcheckbox_off_large = 2131231187;
    public static final int hwcheckbox_off_large_translucent = 2131231188;
    public static final int hwcheckbox_off_normal = 2131231189;
    public static final int hwcheckbox_off_normal_translucent = 2131231190;
    public static final int hwcheckbox_off_small = 2131231191;
    public static final int hwcheckbox_off_small_translucent = 2131231192;
    /**
     * The on half mirrors the off half name for name, so each on name is its off counterpart plus
     * 54. For example, off2on_large is 2131231139 and on2off_large is 2131231193, and off_large is
     * 2131231187 while on_large (below) is 2131231241.
     */
    public static final int hwcheckbox_on2off_large = 2131231193;
    public static final int hwcheckbox_on2off_large_dark = 2131231194;
    public static final int hwcheckbox_on2off_large_translucent = 2131231195;
    public static final int hwcheckbox_on2off_normal = 2131231196;
    public static final int hwcheckbox_on2off_normal_dark = 2131231197;
    public static final int hwcheckbox_on2off_normal_translucent = 2131231198;
    public static final int hwcheckbox_on2off_small = 2131231199;
    public static final int hwcheckbox_on2off_small_dark = 2131231200;
    public static final int hwcheckbox_on2off_small_translucent = 2131231201;
    /**
     * As on the off side, the on-state dark names put "dark" before the size. They sit at
     * 2131231202 through 2131231207, apart from the plain and translucent forms near the end of
     * the on half.
     */
    public static final int hwcheckbox_on_dark_large = 2131231202;
    public static final int hwcheckbox_on_dark_normal = 2131231203;
    public static final int hwcheckbox_on_dark_small = 2131231204;
    public static final int hwcheckbox_on_disable_dark_large = 2131231205;
    public static final int hwcheckbox_on_disable_dark_normal = 2131231206;
    public static final int hwcheckbox_on_disable_dark_small = 2131231207;
    public static final int hwcheckbox_on_disable_large = 2131231208;
    public static final int hwcheckbox_on_disable_large_translucent = 2131231209;
    public static final int hwcheckbox_on_disable_normal = 2131231210;
    public static final int hwcheckbox_on_disable_normal_translucent = 2131231211;
    public static final int hwcheckbox_on_disable_small = 2131231212;
    public static final int hwcheckbox_on_disable_small_translucent = 2131231213;
    public static final int hwcheckbox_on_disabled_focused_large = 2131231214;
    public static final int hwcheckbox_on_disabled_focused_large_dark = 2131231215;
    public static final int hwcheckbox_on_disabled_focused_large_translucent = 2131231216;
    public static final int hwcheckbox_on_disabled_focused_normal = 2131231217;
    public static final int hwcheckbox_on_disabled_focused_normal_dark = 2131231218;
    public static final int hwcheckbox_on_disabled_focused_normal_translucent = 2131231219;
    public static final int hwcheckbox_on_disabled_focused_small = 2131231220;
    public static final int hwcheckbox_on_disabled_focused_small_dark = 2131231221;
    public static final int hwcheckbox_on_disabled_focused_small_translucent = 2131231222;
    public static final int hwcheckbox_on_focused_large = 2131231223;
    public static final int hwcheckbox_on_focused_large_dark = 2131231224;
    public static final int hwcheckbox_on_focused_large_translucent = 2131231225;
    public static final int hwcheckbox_on_focused_normal = 2131231226;
    public static final int hwcheckbox_on_focused_normal_dark = 2131231227;
    public static final int hwcheckbox_on_focused_normal_translucent = 2131231228;
    public static final int hwcheckbox_on_focused_small = 2131231229;
    public static final int hwcheckbox_on_focused_small_dark = 2131231230;
    public static final int hwcheckbox_on_focused_small_translucent = 2131231231;
    public static final int hwcheckbox_on_hover_large = 2131231232;
    public static final int hwcheckbox_on_hover_large_dark = 2131231233;
    public static final int hwcheckbox_on_hover_large_translucent = 2131231234;
    public static final int hwcheckbox_on_hover_normal = 2131231235;
    public static final int hwcheckbox_on_hover_normal_dark = 2131231236;
    public static final int hwcheckbox_on_hover_normal_translucent = 2131231237;
    public static final int hwcheckbox_on_hover_small = 2131231238;
    public static final int hwcheckbox_on_hover_small_dark = 2131231239;
    public static final int hwcheckbox_on_hover_small_translucent = 2131231240;
    /**
     * The plain on names, 2131231241 through 2131231246, close the on half. Each is exactly 54
     * above the matching off name at 2131231187 through 2131231192.
     */
    public static final int hwcheckbox_on_large = 2131231241;
    public static final int hwcheckbox_on_large_translucent = 2131231242;
    public static final int hwcheckbox_on_normal = 2131231243;
    public static final int hwcheckbox_on_normal_translucent = 2131231244;
    public static final int hwcheckbox_on_small = 2131231245;
    public static final int hwcheckbox_on_small_translucent = 2131231246;
    /**
     * Eighteen selector names hold 2131231247 through 2131231264: six per size. Within each size
     * the order is plain, _dark, _dark_v21, _translucent, _translucent_v21, then _v21. The
     * plain-theme _v21 name sorts last because "v" follows "d" and "t".
     */
    public static final int hwcheckbox_selector_emui_large = 2131231247;
    public static final int hwcheckbox_selector_emui_large_dark = 2131231248;
    public static final int hwcheckbox_selector_emui_large_dark_v21 = 2131231249;
    public static final int hwcheckbox_selector_emui_large_translucent = 2131231250;
    public static final int hwcheckbox_selector_emui_large_translucent_v21 = 2131231251;
    public static final int hwcheckbox_selector_emui_large_v21 = 2131231252;
    public static final int hwcheckbox_selector_emui_normal = 2131231253;
    public static final int hwcheckbox_selector_emui_normal_dark = 2131231254;
    public static final int hwcheckbox_selector_emui_normal_dark_v21 = 2131231255;
    public static final int hwcheckbox_selector_emui_normal_translucent = 2131231256;
    public static final int hwcheckbox_selector_emui_normal_translucent_v21 = 2131231257;
    public static final int hwcheckbox_selector_emui_normal_v21 = 2131231258;
    public static final int hwcheckbox_selector_emui_small = 2131231259;
    public static final int hwcheckbox_selector_emui_small_dark = 2131231260;
    public static final int hwcheckbox_selector_emui_small_dark_v21 = 2131231261;
    public static final int hwcheckbox_selector_emui_small_translucent = 2131231262;
    public static final int hwcheckbox_selector_emui_small_translucent_v21 = 2131231263;
    public static final int hwcheckbox_selector_emui_small_v21 = 2131231264;
    /**
     * Thirty-six vector names hold 2131231265 through 2131231300. They cover off or on, disable or
     * not, three sizes and three themes. Each on name is its off counterpart plus 18:
     * vector_off_disable_large is 2131231265 and vector_on_disable_large is 2131231283. The block
     * ends at 2131231300.
     */
    public static final int hwcheckbox_vector_off_disable_large = 2131231265;
    public static final int hwcheckbox_vector_off_disable_large_dark = 2131231266;
    public static final int hwcheckbox_vector_off_disable_large_translucent = 2131231267;
    public static final int hwcheckbox_vector_off_disable_normal = 2131231268;
    public static final int hwcheckbox_vector_off_disable_normal_dark = 2131231269;
    public static final int hwcheckbox_vector_off_disable_normal_translucent = 2131231270;
    public static final int hwcheckbox_vector_off_disable_small = 2131231271;
    public static final int hwcheckbox_vector_off_disable_small_dark = 2131231272;
    public static final int hwcheckbox_vector_off_disable_small_translucent = 2131231273;
    public static final int hwcheckbox_vector_off_large = 2131231274;
    public static final int hwcheckbox_vector_off_large_dark = 2131231275;
    public static final int hwcheckbox_vector_off_large_translucent = 2131231276;
    public static final int hwcheckbox_vector_off_normal = 2131231277;
    public static final int hwcheckbox_vector_off_normal_dark = 2131231278;
    public static final int hwcheckbox_vector_off_normal_translucent = 2131231279;
    public static final int hwcheckbox_vector_off_small = 2131231280;
    public static final int hwcheckbox_vector_off_small_dark = 2131231281;
    public static final int hwcheckbox_vector_off_small_translucent = 2131231282;
    public static final int hwcheckbox_vector_on_disable_large = 2131231283;
    public static final int hwcheckbox_vector_on_disable_large_dark = 2131231284;
    public static final int hwcheckbox_vector_on_disable_large_translucent = 2131231285;
    public static final int hwcheckbox_vector_on_disable_normal = 2131231286;
    public static final int hwcheckbox_vector_on_disable_normal_dark = 2131231287;
    public static final int hwcheckbox_vector_on_disable_normal_translucent = 2131231288;
    public static final int hwcheckbox_vector_on_disable_small = 2131231289;
    public static final int hwcheckbox_vector_on_disable_small_dark = 2131231290;
    public static final int hwcheckbox_vector_on_disable_small_translucent = 2131231291;
    public static final int hwcheckbox_vector_on_large = 2131231292;
    public static final int hwcheckbox_vector_on_large_dark = 2131231293;
    public static final int hwcheckbox_vector_on_large_translucent = 2131231294;
    public static final int hwcheckbox_vector_on_normal = 2131231295;
    public static final int hwcheckbox_vector_on_normal_dark = 2131231296;
    public static final int hwcheckbox_vector_on_normal_translucent = 2131231297;
    public static final int hwcheckbox_vector_on_small = 2131231298;
    public static final int hwcheckbox_vector_on_small_dark = 2131231299;
    public static final int hwcheckbox_vector_on_small_translucent = 2131231300;
    /**
     * Six hwdatepicker_ names hold 2131231301 through 2131231306, as two triples: the alert dialog
     * background and the line title, each plain, _dark and _translucent.
     */
    public static final int hwdatepicker_alert_dialog_background = 2131231301;
    public static final int hwdatepicker_alert_dialog_background_dark = 2131231302;
    public static final int hwdatepicker_alert_dialog_background_translucent = 2131231303;
    public static final int hwdatepicker_line_title = 2131231304;
    public static final int hwdatepicker_line_title_dark = 2131231305;
    public static final int hwdatepicker_line_title_translucent = 2131231306;
    /**
     * One hundred hwedittext_ names hold 2131231307 through 2131231406. The bg_error set starts
     * them with six values: the plain triple at 2131231307 through 2131231309, then the _white
     * triple at 2131231310 through 2131231312.
     */
    public static final int hwedittext_bg_error = 2131231307;
    public static final int hwedittext_bg_error_dark = 2131231308;
    public static final int hwedittext_bg_error_translucent = 2131231309;
    public static final int hwedittext_bg_error_white = 2131231310;
    public static final int hwedittext_bg_error_white_dark = 2131231311;
    public static final int hwedittext_bg_error_white_translucent = 2131231312;
    /**
     * The twelve bubble names hold 2131231313 through 2131231324. Six bubble_error names sort
     * between the plain bubble and its _translucent form, so those two are 8 apart: bubble is
     * 2131231313 and bubble_translucent is 2131231321.
     */
    public static final int hwedittext_bubble = 2131231313;
    public static final int hwedittext_bubble_dark = 2131231314;
    public static final int hwedittext_bubble_error = 2131231315;
    public static final int hwedittext_bubble_error_dark = 2131231316;
    public static final int hwedittext_bubble_error_translucent = 2131231317;
    public static final int hwedittext_bubble_error_white = 2131231318;
    public static final int hwedittext_bubble_error_white_dark = 2131231319;
    public static final int hwedittext_bubble_error_white_translucent = 2131231320;
    public static final int hwedittext_bubble_translucent = 2131231321;
    public static final int hwedittext_bubble_white = 2131231322;
    public static final int hwedittext_bubble_white_dark = 2131231323;
    public static final int hwedittext_bubble_white_translucent = 2131231324;
    /**
     * hwedittext_cursor, at 2131231325, is the only name in this block with no dark or translucent
     * form.
     */
    public static final int hwedittext_cursor = 2131231325;
    /**
     * Twenty-four default_bubble names hold 2131231326 through 2131231349, each state as a triple.
     * The press_white_error triple is last at 2131231347 through 2131231349, since "press" sorts
     * after "hovered".
     */
    public static final int hwedittext_default_bubble_emui = 2131231326;
    public static final int hwedittext_default_bubble_emui_dark = 2131231327;
    public static final int hwedittext_default_bubble_emui_translucent = 2131231328;
    public static final int hwedittext_default_bubble_emui_white = 2131231329;
    public static final int hwedittext_default_bubble_emui_white_dark = 2131231330;
    public static final int hwedittext_default_bubble_emui_white_translucent = 2131231331;
    public static final int hwedittext_default_bubble_focus_emui = 2131231332;
    public static final int hwedittext_default_bubble_focus_emui_dark = 2131231333;
    public static final int hwedittext_default_bubble_focus_emui_translucent = 2131231334;
    public static final int hwedittext_default_bubble_hovered_or_pressed_emui = 2131231335;
    public static final int hwedittext_default_bubble_hovered_or_pressed_emui_dark = 2131231336;
    public static final int hwedittext_default_bubble_hovered_or_pressed_emui_translucent = 2131231337;
    public static final int hwedittext_default_bubble_hovered_or_pressed_white_emui = 2131231338;
    public static final int hwedittext_default_bubble_hovered_or_pressed_white_emui_dark = 2131231339;
    public static final int hwedittext_default_bubble_hovered_or_pressed_white_emui_translucent = 2131231340;
    public static final int hwedittext_default_bubble_hovered_or_pressed_white_error_emui = 2131231341;
    public static final int hwedittext_default_bubble_hovered_or_pressed_white_error_emui_dark = 2131231342;
    public static final int hwedittext_default_bubble_hovered_or_pressed_white_error_emui_translucent = 2131231343;
    public static final int hwedittext_default_bubble_press_emui = 2131231344;
    public static final int hwedittext_default_bubble_press_emui_dark = 2131231345;
    public static final int hwedittext_default_bubble_press_emui_translucent = 2131231346;
    public static final int hwedittext_default_bubble_press_white_error_emui = 2131231347;
    public static final int hwedittext_default_bubble_press_white_error_emui_dark = 2131231348;
    public static final int hwedittext_default_bubble_press_white_error_emui_translucent = 2131231349;
    /**
     * Thirty-six default_linear names hold 2131231350 through 2131231385, twelve states each as a
     * plain, _dark and _translucent triple. "actived" sorts first, so the actived bottom line
     * triple begins at 2131231350.
     */
    public static final int hwedittext_default_linear_actived_bottom_line_emui = 2131231350;
    public static final int hwedittext_default_linear_actived_bottom_line_emui_dark = 2131231351;
    public static final int hwedittext_default_linear_actived_bottom_line_emui_translucent = 2131231352;
    public static final int hwedittext_default_linear_actived_emui = 2131231353;
    public static final int hwedittext_default_linear_actived_emui_dark = 2131231354;
    public static final int hwedittext_default_linear_actived_emui_translucent = 2131231355;
    public static final int hwedittext_default_linear_bottom_line_emui = 2131231356;
    public static final int hwedittext_default_linear_bottom_line_emui_dark = 2131231357;
    public static final int hwedittext_default_linear_bottom_line_emui_translucent = 2131231358;
    public static final int hwedittext_default_linear_emui = 2131231359;
    public static final int hwedittext_default_linear_emui_dark = 2131231360;
    public static final int hwedittext_default_linear_emui_translucent = 2131231361;
    public static final int hwedittext_default_linear_error_bottom_line_emui = 2131231362;
    public static final int hwedittext_default_linear_error_bottom_line_emui_dark = 2131231363;
    public static final int hwedittext_default_linear_error_bottom_line_emui_translucent = 2131231364;
    public static final int hwedittext_default_linear_error_emui = 2131231365;
    public static final int hwedittext_default_linear_error_emui_dark = 2131231366;
    public static final int hwedittext_default_linear_error_emui_translucent = 2131231367;
    public static final int hwedittext_default_linear_focus_emui = 2131231368;
    public static final int hwedittext_default_linear_focus_emui_dark = 2131231369;
    public static final int hwedittext_default_linear_focus_emui_translucent = 2131231370;
    public static final int hwedittext_default_linear_hovered_or_pressed_emui = 2131231371;
    public static final int hwedittext_default_linear_hovered_or_pressed_emui_dark = 2131231372;
    public static final int hwedittext_default_linear_hovered_or_pressed_emui_translucent = 2131231373;
    public static final int hwedittext_default_linear_icon_focus_emui = 2131231374;
    public static final int hwedittext_default_linear_icon_focus_emui_dark = 2131231375;
    public static final int hwedittext_default_linear_icon_focus_emui_translucent = 2131231376;
    public static final int hwedittext_default_linear_icon_hovered_or_pressed_emui = 2131231377;
    public static final int hwedittext_default_linear_icon_hovered_or_pressed_emui_dark = 2131231378;
    public static final int hwedittext_default_linear_icon_hovered_or_pressed_emui_translucent = 2131231379;
    public static final int hwedittext_default_linear_icon_press_emui = 2131231380;
    public static final int hwedittext_default_linear_icon_press_emui_dark = 2131231381;
    public static final int hwedittext_default_linear_icon_press_emui_translucent = 2131231382;
    public static final int hwedittext_default_linear_press_emui = 2131231383;
    public static final int hwedittext_default_linear_press_emui_dark = 2131231384;
    public static final int hwedittext_default_linear_press_emui_translucent = 2131231385;
    /**
     * Six visibility icon names hold 2131231386 through 2131231391. The _off_password triple comes
     * first because "off" sorts before "password".
     */
    public static final int hwedittext_ic_visibility_off_password = 2131231386;
    public static final int hwedittext_ic_visibility_off_password_dark = 2131231387;
    public static final int hwedittext_ic_visibility_off_password_translucent = 2131231388;
    public static final int hwedittext_ic_visibility_password = 2131231389;
    public static final int hwedittext_ic_visibility_password_dark = 2131231390;
    public static final int hwedittext_ic_visibility_password_translucent = 2131231391;
    /**
     * The icon_res_hot names, a bubble triple and a linear triple, hold 2131231392 through
     * 2131231397. "bubble" sorts before "linear", as elsewhere in this block.
     */
    public static final int hwedittext_icon_res_hot_bubble = 2131231392;
    public static final int hwedittext_icon_res_hot_bubble_dark = 2131231393;
    public static final int hwedittext_icon_res_hot_bubble_translucent = 2131231394;
    public static final int hwedittext_icon_res_hot_linear = 2131231395;
    public static final int hwedittext_icon_res_hot_linear_dark = 2131231396;
    public static final int hwedittext_icon_res_hot_linear_translucent = 2131231397;
    /**
     * The six plain linear names hold 2131231398 through 2131231403: linear and _dark first, then
     * the three _error forms, then _translucent. The space triple at 2131231404 through 2131231406
     * closes the block.
     */
    public static final int hwedittext_linear = 2131231398;
    public static final int hwedittext_linear_dark = 2131231399;
    public static final int hwedittext_linear_error = 2131231400;
    public static final int hwedittext_linear_error_dark = 2131231401;
    public static final int hwedittext_linear_error_translucent = 2131231402;
    public static final int hwedittext_linear_translucent = 2131231403;
    public static final int hwedittext_space = 2131231404;
    public static final int hwedittext_space_dark = 2131231405;
    public static final int hwedittext_space_translucent = 2131231406;
    /**
     * Eleven hwid_ names hold 2131231407 through 2131231417. The six auth button names come first
     * at 2131231407 through 2131231412, and the round forms sort among them because "round" falls
     * between "normal" and "white".
     */
    public static final int hwid_auth_button_background = 2131231407;
    public static final int hwid_auth_button_normal = 2131231408;
    public static final int hwid_auth_button_round_black = 2131231409;
    public static final int hwid_auth_button_round_normal = 2131231410;
    public static final int hwid_auth_button_round_white = 2131231411;
    public static final int hwid_auth_button_white = 2131231412;
    public static final int hwid_auth_img_cancel = 2131231413;
    public static final int hwid_auth_progress_horizontal = 2131231414;
    public static final int hwid_auth_progress_horizontal_emui5 = 2131231415;
    public static final int hwid_cloudsetting_progress_horizontal = 2131231416;
    public static final int hwid_email_icon = 2131231417;
    /**
     * Twelve hwimagebutton_ names hold 2131231418 through 2131231429: four capsule names, then
     * eight circle names. Each plain name is followed by its _dark form, so the _dark values are
     * always odd offsets from 2131231418.
     */
    public static final int hwimagebutton_capsule_default_emui = 2131231418;
    public static final int hwimagebutton_capsule_default_emui_dark = 2131231419;
    public static final int hwimagebutton_capsule_pressed_layer = 2131231420;
    public static final int hwimagebutton_capsule_pressed_layer_dark = 2131231421;
    public static final int hwimagebutton_circle_connected_emui = 2131231422;
    public static final int hwimagebutton_circle_connected_emui_dark = 2131231423;
    public static final int hwimagebutton_circle_default_emui = 2131231424;
    public static final int hwimagebutton_circle_default_emui_dark = 2131231425;
    public static final int hwimagebutton_circle_handup_emui = 2131231426;
    public static final int hwimagebutton_circle_handup_emui_dark = 2131231427;
    public static final int hwimagebutton_circle_pressed_layer = 2131231428;
    public static final int hwimagebutton_circle_pressed_layer_dark = 2131231429;
    /**
     * Fifteen hwprogressbar_ names hold 2131231430 through 2131231444. The bg, primary and
     * secondary sets each have four names, with the common_ form first. The horizontal set has
     * three. For example, primary_common is 2131231437 and secondary_common is 2131231441.
     */
    public static final int hwprogressbar_bg_common_emui = 2131231430;
    public static final int hwprogressbar_bg_emui = 2131231431;
    public static final int hwprogressbar_bg_emui_dark = 2131231432;
    public static final int hwprogressbar_bg_emui_translucent = 2131231433;
    public static final int hwprogressbar_horizontal_emui = 2131231434;
    public static final int hwprogressbar_horizontal_emui_dark = 2131231435;
    public static final int hwprogressbar_horizontal_emui_translucent = 2131231436;
    public static final int hwprogressbar_primary_common_emui = 2131231437;
    public static final int hwprogressbar_primary_emui = 2131231438;
    public static final int hwprogressbar_primary_emui_dark = 2131231439;
    public static final int hwprogressbar_primary_emui_translucent = 2131231440;
    public static final int hwprogressbar_secondary_common_emui = 2131231441;
    public static final int hwprogressbar_secondary_emui = 2131231442;
    public static final int hwprogressbar_secondary_emui_dark = 2131231443;
    public static final int hwprogressbar_secondary_emui_translucent = 2131231444;
    /**
     * Twenty-two hwprogressbutton_ names hold 2131231445 through 2131231466. The focus shape
     * triple comes first. The eleven progressbar_ names at 2131231452 through 2131231462 make up
     * half the block, and widget_layer ends it at 2131231466.
     */
    public static final int hwprogressbutton_bg_focus_shape = 2131231445;
    public static final int hwprogressbutton_bg_focus_shape_dark = 2131231446;
    public static final int hwprogressbutton_bg_focus_shape_translucent = 2131231447;
    public static final int hwprogressbutton_btn_disable_bg = 2131231448;
    public static final int hwprogressbutton_btn_normal_bg = 2131231449;
    public static final int hwprogressbutton_btn_pressed = 2131231450;
    public static final int hwprogressbutton_item_shape = 2131231451;
    public static final int hwprogressbutton_progressbar_bg_dark_shape = 2131231452;
    public static final int hwprogressbutton_progressbar_bg_normal_shape = 2131231453;
    public static final int hwprogressbutton_progressbar_bg_translucent_shape = 2131231454;
    public static final int hwprogressbutton_progressbar_dark_layer = 2131231455;
    public static final int hwprogressbutton_progressbar_normal_layer = 2131231456;
    public static final int hwprogressbutton_progressbar_pressed_bg_dark_shape = 2131231457;
    public static final int hwprogressbutton_progressbar_pressed_bg_shape = 2131231458;
    public static final int hwprogressbutton_progressbar_progress_dark_shape = 2131231459;
    public static final int hwprogressbutton_progressbar_progress_normal_shape = 2131231460;
    public static final int hwprogressbutton_progressbar_progress_translucent_shape = 2131231461;
    public static final int hwprogressbutton_progressbar_transparent_layer = 2131231462;
    public static final int hwprogressbutton_selector_btn_disable_bg_tint = 2131231463;
    public static final int hwprogressbutton_selector_btn_normal_bg_tint = 2131231464;
    public static final int hwprogressbutton_selector_item_bg = 2131231465;
    public static final int hwprogressbutton_widget_layer = 2131231466;
    /**
     * The two search view shapes are 2131231467 and 2131231468. The _white form follows the plain
     * one because it extends that name.
     */
    public static final int hwsearchview_shape_normal = 2131231467;
    public static final int hwsearchview_shape_normal_white = 2131231468;
    /**
     * Thirty-one hwspinner_ names hold 2131231469 through 2131231499. hwspinner_menu (2131231491)
     * and hwspinner_menu_dark (2131231495) are four apart because the menu_bg triple sorts between
     * them, as "bg" precedes "dark".
     */
    public static final int hwspinner_bg_focused = 2131231469;
    public static final int hwspinner_bg_focused_dark = 2131231470;
    public static final int hwspinner_bg_focused_translucent = 2131231471;
    public static final int hwspinner_bg_hovered_or_pressed = 2131231472;
    public static final int hwspinner_bg_hovered_or_pressed_dark = 2131231473;
    public static final int hwspinner_bg_hovered_or_pressed_translucent = 2131231474;
    public static final int hwspinner_default_emui = 2131231475;
    public static final int hwspinner_disabled_emui = 2131231476;
    public static final int hwspinner_divider_horizontal_gray_emui = 2131231477;
    public static final int hwspinner_divider_horizontal_gray_emui_dark = 2131231478;
    public static final int hwspinner_item_card_bg = 2131231479;
    public static final int hwspinner_item_card_bg_dark = 2131231480;
    /**
     * Eight list selector background names hold 2131231481 through 2131231488: four states, each
     * plain then _dark. The two list_selector names follow at 2131231489 and 2131231490.
     */
    public static final int hwspinner_list_selector_background_focused = 2131231481;
    public static final int hwspinner_list_selector_background_focused_dark = 2131231482;
    public static final int hwspinner_list_selector_background_hovered_or_pressed = 2131231483;
    public static final int hwspinner_list_selector_background_hovered_or_pressed_dark = 2131231484;
    public static final int hwspinner_list_selector_background_pressed = 2131231485;
    public static final int hwspinner_list_selector_background_pressed_dark = 2131231486;
    public static final int hwspinner_list_selector_background_selected = 2131231487;
    public static final int hwspinner_list_selector_background_selected_dark = 2131231488;
    public static final int hwspinner_list_selector_emui = 2131231489;
    public static final int hwspinner_list_selector_emui_dark = 2131231490;
    public static final int hwspinner_menu = 2131231491;
    public static final int hwspinner_menu_bg = 2131231492;
    public static final int hwspinner_menu_bg_dark = 2131231493;
    public static final int hwspinner_menu_bg_translucent = 2131231494;
    public static final int hwspinner_menu_dark = 2131231495;
    public static final int hwspinner_menu_translucent = 2131231496;
    public static final int hwspinner_selector_background_emui = 2131231497;
    public static final int hwspinner_selector_background_emui_dark = 2131231498;
    public static final int hwspinner_selector_background_emui_translucent = 2131231499;
    /**
     * Fourteen hwsubtab_ names hold 2131231500 through 2131231513. imagespan comes first, then
     * four item or selector triples, and underline is last at 2131231513.
     */
    public static final int hwsubtab_imagespan = 2131231500;
    public static final int hwsubtab_item_focus = 2131231501;
    public static final int hwsubtab_item_focus_dark = 2131231502;
    public static final int hwsubtab_item_focus_translucent = 2131231503;
    public static final int hwsubtab_item_hovered_or_pressed = 2131231504;
    public static final int hwsubtab_item_hovered_or_pressed_dark = 2131231505;
    public static final int hwsubtab_item_hovered_or_pressed_translucent = 2131231506;
    public static final int hwsubtab_item_shape = 2131231507;
    public static final int hwsubtab_item_shape_dark = 2131231508;
    public static final int hwsubtab_item_shape_translucent = 2131231509;
    public static final int hwsubtab_selector_item_bg = 2131231510;
    public static final int hwsubtab_selector_item_bg_dark = 2131231511;
    public static final int hwsubtab_selector_item_bg_translucent = 2131231512;
    public static final int hwsubtab_underline = 2131231513;
    /**
     * Fifty-six hwswitch_ names hold 2131231514 through 2131231569. They begin with four
     * background triples in the order disabled, off, on_disabled, on. For example, hwswitch_bg_on
     * is 2131231523, nine above hwswitch_bg_disabled at 2131231514.
     */
    public static final int hwswitch_bg_disabled_emui = 2131231514;
    public static final int hwswitch_bg_disabled_emui_dark = 2131231515;
    public static final int hwswitch_bg_disabled_emui_translucent = 2131231516;
    public static final int hwswitch_bg_off_emui = 2131231517;
    public static final int hwswitch_bg_off_emui_dark = 2131231518;
    public static final int hwswitch_bg_off_emui_translucent = 2131231519;
    public static final int hwswitch_bg_on_disabled_emui = 2131231520;
    public static final int hwswitch_bg_on_disabled_emui_dark = 2131231521;
    public static final int hwswitch_bg_on_disabled_emui_translucent = 2131231522;
    public static final int hwswitch_bg_on_emui = 2131231523;
    public static final int hwswitch_bg_on_emui_dark = 2131231524;
    public static final int hwswitch_bg_on_emui_translucent = 2131231525;
    /**
     * The checked_bg triple is at 2131231526 through 2131231528. The checked_disabled name at
     * 2131231529 and the two cheked_disable names at 2131231530 and 2131231531 sit next to each
     * other only because "chec" sorts just before "chek". The names are spelled as they stand, and
     * that spelling decides their position.
     */
    public static final int hwswitch_checked_bg = 2131231526;
    public static final int hwswitch_checked_bg_dark = 2131231527;
    public static final int hwswitch_checked_bg_translucent = 2131231528;
    public static final int hwswitch_checked_disabled_emui = 2131231529;
    public static final int hwswitch_cheked_disable_emui_dark = 2131231530;
    public static final int hwswitch_cheked_disable_emui_translucent = 2131231531;
    public static final int hwswitch_hovered_bg = 2131231532;
    public static final int hwswitch_hovered_bg_dark = 2131231533;
    public static final int hwswitch_hovered_bg_translucent = 2131231534;
    public static final int hwswitch_selector_hovered = 2131231535;
    public static final int hwswitch_selector_hovered_dark = 2131231536;
    public static final int hwswitch_selector_hovered_translucent = 2131231537;
    /**
     * Five selector_inner names hold 2131231538 through 2131231542. A suffix starting with a digit
     * sorts before one starting with a letter, so _17 follows the plain name directly.
     */
    public static final int hwswitch_selector_inner_emui = 2131231538;
    public static final int hwswitch_selector_inner_emui_17 = 2131231539;
    public static final int hwswitch_selector_inner_emui_dark = 2131231540;
    public static final int hwswitch_selector_inner_emui_dark_or_translucent_17 = 2131231541;
    public static final int hwswitch_selector_inner_emui_translucent = 2131231542;
    /**
     * Six selector_track names hold 2131231543 through 2131231548. As with the inner names, each
     * _17 form sits just after the name it extends.
     */
    public static final int hwswitch_selector_track_emui = 2131231543;
    public static final int hwswitch_selector_track_emui_17 = 2131231544;
    public static final int hwswitch_selector_track_emui_dark = 2131231545;
    public static final int hwswitch_selector_track_emui_dark_17 = 2131231546;
    public static final int hwswitch_selector_track_emui_translucent = 2131231547;
    public static final int hwswitch_selector_track_emui_translucent_17 = 2131231548;
    /**
     * Nine thumb names hold 2131231549 through 2131231557. The disable forms come in two spellings
     * that sort apart: thumb_disable_dark is 2131231551, while thumb_emui_disable is 2131231555.
     */
    public static final int hwswitch_thumb = 2131231549;
    public static final int hwswitch_thumb_dark = 2131231550;
    public static final int hwswitch_thumb_disable_dark = 2131231551;
    public static final int hwswitch_thumb_disable_emui = 2131231552;
    public static final int hwswitch_thumb_disable_translucent = 2131231553;
    public static final int hwswitch_thumb_emui = 2131231554;
    public static final int hwswitch_thumb_emui_disable = 2131231555;
    public static final int hwswitch_thumb_emui_disable_dark_or_translucent = 2131231556;
    public static final int hwswitch_thumb_translucent = 2131231557;
    /**
     * The track animation triples are off2on at 2131231558 through 2131231560 and on2off at
     * 2131231561 through 2131231563. The unchecked names, background then disable, end the block
     * at 2131231569.
     */
    public static final int hwswitch_track_off2on = 2131231558;
    public static final int hwswitch_track_off2on_dark = 2131231559;
    public static final int hwswitch_track_off2on_translucent = 2131231560;
    public static final int hwswitch_track_on2off = 2131231561;
    public static final int hwswitch_track_on2off_dark = 2131231562;
    public static final int hwswitch_track_on2off_translucent = 2131231563;
    public static final int hwswitch_unchecked_bg = 2131231564;
    public static final int hwswitch_unchecked_bg_dark = 2131231565;
    public static final int hwswitch_unchecked_bg_translucent = 2131231566;
    public static final int hwswitch_unchecked_disable_emui = 2131231567;
    public static final int hwswitch_unchecked_disable_emui_dark = 2131231568;
    public static final int hwswitch_unchecked_disable_emui_translucent = 2131231569;
    /**
     * Eighty-nine ic_ names hold 2131231570 through 2131231658. The two whose next character is a
     * digit come first because digits sort before letters, taking 2131231570 and 2131231571.
     */
    public static final int ic_126_mail = 2131231570;
    public static final int ic_163_mail = 2131231571;
    public static final int ic_account_center_head = 2131231572;
    public static final int ic_add_account = 2131231573;
    public static final int ic_add_account_head_bg = 2131231574;
    public static final int ic_add_account_head_pressed_bg = 2131231575;
    public static final int ic_contacts_ok = 2131231576;
    public static final int ic_detail_ext_img = 2131231577;
    public static final int ic_detail_img_error = 2131231578;
    public static final int ic_edit_blue = 2131231579;
    public static final int ic_experience = 2131231580;
    public static final int ic_gmail = 2131231581;
    public static final int ic_head_official = 2131231582;
    public static final int ic_home_navigation = 2131231583;
    public static final int ic_icon_bad = 2131231584;
    public static final int ic_icon_deploy_disable = 2131231585;
    public static final int ic_icon_initialize_disable = 2131231586;
    public static final int ic_icon_tips_disable = 2131231587;
    public static final int ic_mail_about_logo = 2131231588;
    /**
     * Eighteen attachment icon names hold 2131231589 through 2131231606, one per suffix, all
     * sorted by that suffix. The name spelled unkown stands as written and sorts between txt and
     * video.
     */
    public static final int ic_mail_attachment_7z = 2131231589;
    public static final int ic_mail_attachment_audio = 2131231590;
    public static final int ic_mail_attachment_chm = 2131231591;
    public static final int ic_mail_attachment_details_parent = 2131231592;
    public static final int ic_mail_attachment_doc = 2131231593;
    public static final int ic_mail_attachment_eml = 2131231594;
    public static final int ic_mail_attachment_excel = 2131231595;
    public static final int ic_mail_attachment_html = 2131231596;
    public static final int ic_mail_attachment_pdf = 2131231597;
    public static final int ic_mail_attachment_pic = 2131231598;
    public static final int ic_mail_attachment_ppt = 2131231599;
    public static final int ic_mail_attachment_rar = 2131231600;
    public static final int ic_mail_attachment_txt = 2131231601;
    public static final int ic_mail_attachment_unkown = 2131231602;
    public static final int ic_mail_attachment_video = 2131231603;
    public static final int ic_mail_attachment_word = 2131231604;
    public static final int ic_mail_attachment_xml = 2131231605;
    public static final int ic_mail_attachment_zip = 2131231606;
    /**
     * The remaining ic_mail_ names run 2131231607 through 2131231623. The translate pair at the
     * end differs only by _light, giving 2131231622 and 2131231623.
     */
    public static final int ic_mail_bottom_archive_btn = 2131231607;
    public static final int ic_mail_bottom_star_btn = 2131231608;
    public static final int ic_mail_bottom_unarchive_btn = 2131231609;
    public static final int ic_mail_detail_more = 2131231610;
    public static final int ic_mail_download = 2131231611;
    public static final int ic_mail_download_ok = 2131231612;
    public static final int ic_mail_menu_send = 2131231613;
    public static final int ic_mail_reset = 2131231614;
    public static final int ic_mail_right_unarchive_btn = 2131231615;
    public static final int ic_mail_settings_signatures_save = 2131231616;
    public static final int ic_mail_slide_reset = 2131231617;
    public static final int ic_mail_start = 2131231618;
    public static final int ic_mail_suspend = 2131231619;
    public static final int ic_mail_toolbar_insert_attachment = 2131231620;
    public static final int ic_mail_toolbar_insert_pic_to_body = 2131231621;
    public static final int ic_mail_toolbar_translate = 2131231622;
    public static final int ic_mail_toolbar_translate_light = 2131231623;
    /**
     * Four ic_mtrl_ names hold 2131231624 through 2131231627. The nine names from ic_others_mail
     * onward take 2131231628 through 2131231636.
     */
    public static final int ic_mtrl_checked_circle = 2131231624;
    public static final int ic_mtrl_chip_checked_black = 2131231625;
    public static final int ic_mtrl_chip_checked_circle = 2131231626;
    public static final int ic_mtrl_chip_close_circle = 2131231627;
    public static final int ic_others_mail = 2131231628;
    public static final int ic_outlook = 2131231629;
    public static final int ic_petal_mail = 2131231630;
    public static final int ic_petalmail_translate_close = 2131231631;
    public static final int ic_petalmail_translate_resulte_bg = 2131231632;
    public static final int ic_petalmail_translate_sliding = 2131231633;
    public static final int ic_petalmail_translate_sliding_normal = 2131231634;
    public static final int ic_petalmail_translate_sliding_up = 2131231635;
    public static final int ic_petalmail_translate_target_language_sel = 2131231636;
    /**
     * The ic_public_ names run from 2131231638 to 2131231648. Where a _white form exists, it
     * directly follows its plain name, as with email_send at 2131231639 and 2131231640.
     */
    public static final int ic_privacy = 2131231637;
    public static final int ic_public_add_norm = 2131231638;
    public static final int ic_public_email_send = 2131231639;
    public static final int ic_public_email_send_white = 2131231640;
    public static final int ic_public_error = 2131231641;
    public static final int ic_public_fail = 2131231642;
    public static final int ic_public_fail_white = 2131231643;
    public static final int ic_public_list_add_norm = 2131231644;
    public static final int ic_public_picture = 2131231645;
    public static final int ic_public_red_fail = 2131231646;
    public static final int ic_public_refresh = 2131231647;
    public static final int ic_public_yellow_fail = 2131231648;
    /**
     * The two password eye names take 2131231649 and 2131231650, "close" before "open". The
     * translate arrows and buttons fill 2131231653 through 2131231656 in close, down, refresh, up
     * order.
     */
    public static final int ic_pwd_eye_close = 2131231649;
    public static final int ic_pwd_eye_open = 2131231650;
    public static final int ic_qq_mail = 2131231651;
    public static final int ic_setting_ext_img = 2131231652;
    public static final int ic_translate_close = 2131231653;
    public static final int ic_translate_down = 2131231654;
    public static final int ic_translate_refresh = 2131231655;
    public static final int ic_translate_up = 2131231656;
    public static final int ic_what_auth_code = 2131231657;
    public static final int ic_write_email_click_selector = 2131231658;
    /**
     * Sixty-eight icon_ names hold 2131231659 through 2131231726. The icon_mail_ names among them
     * start at 2131231664 and run to 2131231724.
     */
    public static final int icon_category_faq_sdk = 2131231659;
    public static final int icon_contacts_ok = 2131231660;
    public static final int icon_contacts_ok_white = 2131231661;
    public static final int icon_feedbak_del_upload = 2131231662;
    public static final int icon_hot_sdk_img = 2131231663;
    public static final int icon_mail_126 = 2131231664;
    public static final int icon_mail_163 = 2131231665;
    public static final int icon_mail_arrow_down = 2131231666;
    public static final int icon_mail_arrow_up = 2131231667;
    public static final int icon_mail_attachment = 2131231668;
    public static final int icon_mail_attachment_list = 2131231669;
    public static final int icon_mail_back = 2131231670;
    public static final int icon_mail_cancel = 2131231671;
    public static final int icon_mail_contacts = 2131231672;
    /**
     * Several icon_mail_ names come as triples: the plain name, _sel, then _selector. They stay
     * consecutive because "_sel" is a prefix of "_selector", so the delete triple is 2131231673
     * through 2131231675. The drafts, file, folder, inbox, spam and star triples follow the same
     * rule.
     */
    public static final int icon_mail_delete = 2131231673;
    public static final int icon_mail_delete_sel = 2131231674;
    public static final int icon_mail_delete_selector = 2131231675;
    public static final int icon_mail_detail_attachment = 2131231676;
    public static final int icon_mail_detail_attachment_alpha4 = 2131231677;
    public static final int icon_mail_detail_setting = 2131231678;
    public static final int icon_mail_drafts = 2131231679;
    public static final int icon_mail_drafts_sel = 2131231680;
    public static final int icon_mail_drafts_selector = 2131231681;
    public static final int icon_mail_file = 2131231682;
    public static final int icon_mail_file_sel = 2131231683;
    public static final int icon_mail_file_selector = 2131231684;
    public static final int icon_mail_folder = 2131231685;
    public static final int icon_mail_folder_sel = 2131231686;
    public static final int icon_mail_folder_selector = 2131231687;
    public static final int icon_mail_gmail = 2131231688;
    public static final int icon_mail_home_delete = 2131231689;
    public static final int icon_mail_home_edit = 2131231690;
    public static final int icon_mail_home_move = 2131231691;
    public static final int icon_mail_home_read = 2131231692;
    public static final int icon_mail_home_unread = 2131231693;
    public static final int icon_mail_inbox = 2131231694;
    public static final int icon_mail_inbox_sel = 2131231695;
    public static final int icon_mail_inbox_selector = 2131231696;
    public static final int icon_mail_others = 2131231697;
    public static final int icon_mail_outlook = 2131231698;
    public static final int icon_mail_qq = 2131231699;
    public static final int icon_mail_revert = 2131231700;
    public static final int icon_mail_right = 2131231701;
    public static final int icon_mail_search = 2131231702;
    public static final int icon_mail_selected = 2131231703;
    /**
     * The send and sent names break the triple pattern. icon_mail_send_selector is 2131231704,
     * sorting before icon_mail_sent at 2131231705 and icon_mail_sent_sel at 2131231706, because
     * "send" sorts before "sent".
     */
    public static final int icon_mail_send_selector = 2131231704;
    public static final int icon_mail_sent = 2131231705;
    public static final int icon_mail_sent_sel = 2131231706;
    public static final int icon_mail_setting = 2131231707;
    public static final int icon_mail_sideslip_read = 2131231708;
    public static final int icon_mail_sideslip_unread = 2131231709;
    public static final int icon_mail_slide_delete = 2131231710;
    public static final int icon_mail_slide_file = 2131231711;
    public static final int icon_mail_slide_inbox = 2131231712;
    public static final int icon_mail_slide_read = 2131231713;
    public static final int icon_mail_slide_star = 2131231714;
    public static final int icon_mail_slide_unread = 2131231715;
    public static final int icon_mail_spam = 2131231716;
    public static final int icon_mail_spam_sel = 2131231717;
    public static final int icon_mail_spam_selector = 2131231718;
    public static final int icon_mail_star = 2131231719;
    public static final int icon_mail_star_sel = 2131231720;
    public static final int icon_mail_star_selector = 2131231721;
    public static final int icon_mail_star_yellow = 2131231722;
    public static final int icon_mail_transpond = 2131231723;
    public static final int icon_mail_unselected = 2131231724;
    public static final int icon_set_email_address = 2131231725;
    public static final int icon_timeout_to_delete_cancel = 2131231726;
    /**
     * Six item_ names hold 2131231727 through 2131231732. item_angle_rounded_background and its
     * digit-suffixed twin are adjacent at 2131231727 and 2131231728.
     */
    public static final int item_angle_rounded_background = 2131231727;
    public static final int item_angle_rounded_background2 = 2131231728;
    public static final int item_angle_rounded_bottom_background = 2131231729;
    public static final int item_angle_rounded_top_background = 2131231730;
    public static final int item_angle_rounded_white_background = 2131231731;
    public static final int item_white_background = 2131231732;
    /**
     * list_divider_color_drawable is 2131231733 and logo is 2131231734. Both are single names
     * between the item_ and mail_ groups.
     */
    public static final int list_divider_color_drawable = 2131231733;
    public static final int logo = 2131231734;
    /**
     * Twenty-three mail_ names hold 2131231735 through 2131231757. Some names end in runs of
     * hex-looking characters; those characters are part of the name only and have no link to the
     * value.
     */
    public static final int mail_add_account_color_0d000000 = 2131231735;
    public static final int mail_alertdialog_shape = 2131231736;
    public static final int mail_breviary_selector = 2131231737;
    public static final int mail_drawer_item_bg_selected = 2131231738;
    /**
     * Seven mail_head_color_ names hold 2131231739 through 2131231745. Their suffixes sort first
     * character by character, digits before letters, which places _invalid last at 2131231745.
     */
    public static final int mail_head_color_5b79d2 = 2131231739;
    public static final int mail_head_color_6e68c3 = 2131231740;
    public static final int mail_head_color_8658b9 = 2131231741;
    public static final int mail_head_color_95b34f = 2131231742;
    public static final int mail_head_color_cb6038 = 2131231743;
    public static final int mail_head_color_e89852 = 2131231744;
    public static final int mail_head_color_invalid = 2131231745;
    /**
     * Four mail_home_ background names hold 2131231746 through 2131231749. "can" sorts before
     * "cannot" because it is the shorter prefix.
     */
    public static final int mail_home_can_obtain_data_bg = 2131231746;
    public static final int mail_home_cannot_obtain_data_bg = 2131231747;
    public static final int mail_home_network_error_bg = 2131231748;
    public static final int mail_home_timeout_to_delte_bg = 2131231749;
    public static final int mail_item_background = 2131231750;
    public static final int mail_more_account_bg = 2131231751;
    public static final int mail_no_blocklist = 2131231752;
    public static final int mail_no_contacts = 2131231753;
    public static final int mail_no_messages = 2131231754;
    public static final int mail_round_check = 2131231755;
    public static final int mail_write_icon = 2131231756;
    public static final int mail_write_icon_pressed = 2131231757;
    /**
     * Seven material_ names hold 2131231758 through 2131231764. They are followed by nine mtrl_
     * names at 2131231765 through 2131231773, since "materia" sorts before "mtrl".
     */
    public static final int material_ic_calendar_black_24dp = 2131231758;
    public static final int material_ic_clear_black_24dp = 2131231759;
    public static final int material_ic_edit_black_24dp = 2131231760;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231761;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231762;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131231763;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131231764;
    public static final int mtrl_dialog_background = 2131231765;
    public static final int mtrl_dropdown_arrow = 2131231766;
    public static final int mtrl_ic_arrow_drop_down = 2131231767;
    public static final int mtrl_ic_arrow_drop_up = 2131231768;
    public static final int mtrl_ic_cancel = 2131231769;
    public static final int mtrl_ic_error = 2131231770;
    /**
     * The popup menu background and its _dark form are adjacent at 2131231771 and 2131231772.
     */
    public static final int mtrl_popupmenu_background = 2131231771;
    public static final int mtrl_popupmenu_background_dark = 2131231772;
    public static final int mtrl_tabs_default_indicator = 2131231773;
    /**
     * navigation_empty_icon takes 2131231774 on its own. Twelve notification and notify names
     * follow at 2131231775 through 2131231786.
     */
    public static final int navigation_empty_icon = 2131231774;
    public static final int notification_action_background = 2131231775;
    public static final int notification_bg = 2131231776;
    /**
     * notification_bg_low, _low_normal and _low_pressed take 2131231777 through 2131231779. They
     * sit ahead of notification_bg_normal at 2131231780 because "low" sorts before "normal".
     */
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
    /**
     * one_step_login_background is 2131231787. The 18 names with the next shared prefix follow at
     * 2131231788 through 2131231805.
     */
    public static final int one_step_login_background = 2131231787;
    public static final int petal_mail_enter_selected_bg = 2131231788;
    /**
     * The three guide names end in 1, 2 and 3 and take 2131231789, 2131231790 and 2131231791. Here
     * the digit order and the value order agree only because the digits sort the same way they
     * count.
     */
    public static final int petal_mail_guide_1 = 2131231789;
    public static final int petal_mail_guide_2 = 2131231790;
    public static final int petal_mail_guide_3 = 2131231791;
    public static final int petal_mail_icon_block_list_delete = 2131231792;
    public static final int petal_mail_icon_home_clean = 2131231793;
    public static final int petal_mail_icon_home_search = 2131231794;
    public static final int petal_mail_icon_mail_attachment_delete = 2131231795;
    public static final int petal_mail_logo = 2131231796;
    /**
     * Eight shape names in this group hold 2131231797 through 2131231804. The pressed and
     * unpressed names are adjacent at 2131231801 and 2131231802, and the point select and unselect
     * names take 2131231803 and 2131231804.
     */
    public static final int petal_mail_shape_agree_button = 2131231797;
    public static final int petal_mail_shape_cancel_button = 2131231798;
    public static final int petal_mail_shape_cursor = 2131231799;
    public static final int petal_mail_shape_edit_bg = 2131231800;
    public static final int petal_mail_shape_enter_pressed = 2131231801;
    public static final int petal_mail_shape_enter_unpressed = 2131231802;
    public static final int petal_mail_shape_point_select = 2131231803;
    public static final int petal_mail_shape_point_unselect = 2131231804;
    public static final int petal_mail_slider_enter_selected_bg = 2131231805;
    /**
     * Eight single names, popup_menu_background through setting_item_background, hold 2131231806
     * through 2131231813.
     */
    public static final int popup_menu_background = 2131231806;
    public static final int privacy_icon = 2131231807;
    public static final int progressbar = 2131231808;
    public static final int round_bg = 2131231809;
    public static final int search_background = 2131231810;
    public static final int search_normal_background = 2131231811;
    public static final int set_email_address_background = 2131231812;
    public static final int setting_item_background = 2131231813;
    /**
     * Twelve shadow_ names hold 2131231814 through 2131231825. The round set splits in two: its
     * selector uses "pop_window" and sits at 2131231820, while its normal and press names use
     * "popwindow". Those two sort after every "pop_window" name because the underscore's code is
     * lower than "w", so they take 2131231824 and 2131231825.
     */
    public static final int shadow_pop_window_sub_menu_bottom_normal = 2131231814;
    public static final int shadow_pop_window_sub_menu_bottom_press = 2131231815;
    public static final int shadow_pop_window_sub_menu_bottom_selector = 2131231816;
    public static final int shadow_pop_window_sub_menu_normal_normal = 2131231817;
    public static final int shadow_pop_window_sub_menu_normal_press = 2131231818;
    public static final int shadow_pop_window_sub_menu_normal_selector = 2131231819;
    public static final int shadow_pop_window_sub_menu_round_selector = 2131231820;
    public static final int shadow_pop_window_sub_menu_top_normal = 2131231821;
    public static final int shadow_pop_window_sub_menu_top_press = 2131231822;
    public static final int shadow_pop_window_sub_menu_top_selector = 2131231823;
    public static final int shadow_popwindow_sub_menu_round_normal = 2131231824;
    public static final int shadow_popwindow_sub_menu_round_press = 2131231825;
    /**
     * Twenty shape_ names hold 2131231826 through 2131231845. The three plain button names,
     * disabled, normal and pressed, are consecutive at 2131231830 through 2131231832.
     */
    public static final int shape_bg_actionbar_pressed = 2131231826;
    public static final int shape_bg_address_item_pressed = 2131231827;
    public static final int shape_bg_agree_button_normal = 2131231828;
    public static final int shape_bg_agree_button_pressed = 2131231829;
    public static final int shape_bg_button_disabled = 2131231830;
    public static final int shape_bg_button_normal = 2131231831;
    public static final int shape_bg_button_pressed = 2131231832;
    public static final int shape_bg_card_pressed = 2131231833;
    public static final int shape_bg_common_loading = 2131231834;
    public static final int shape_bg_folder_pressed = 2131231835;
    public static final int shape_bg_folder_send_pressed = 2131231836;
    public static final int shape_bg_item_pressed = 2131231837;
    public static final int shape_bg_mail_home_item_pressed = 2131231838;
    public static final int shape_bg_num_round = 2131231839;
    public static final int shape_bg_skip = 2131231840;
    public static final int shape_bg_toolbar_pressed = 2131231841;
    /**
     * The two translate shape names take 2131231842 and 2131231843, with "inside" first. They are
     * exactly 1001 above bg_translate_inside_pressed and bg_translate_pressed at 2131230841 and
     * 2131230844? No: the inside pair differs by 1001 and the plain pair by 999, because the names
     * sort into different neighbourhoods in each group.
     */
    public static final int shape_bg_translate_inside_pressed = 2131231842;
    public static final int shape_bg_translate_pressed = 2131231843;
    public static final int shape_login_hint_dialog_bg = 2131231844;
    public static final int shape_text_bg_selecter = 2131231845;
    /**
     * sns_btn_click_bg is 2131231846, and the two test_ names take 2131231847 and 2131231848.
     */
    public static final int sns_btn_click_bg = 2131231846;
    public static final int test_126 = 2131231847;
    public static final int test_custom_background = 2131231848;
    /**
     * Five token_ names hold 2131231849 through 2131231853. token_default_error follows
     * token_default directly because it extends that name.
     */
    public static final int token_background = 2131231849;
    public static final int token_default = 2131231850;
    public static final int token_default_error = 2131231851;
    public static final int token_selected = 2131231852;
    public static final int token_text_color = 2131231853;
    /**
     * The tooltip pair is dark at 2131231854 and light at 2131231855. translate_bottom_bg and
     * transparency_round_bg take 2131231856 and 2131231857.
     */
    public static final int tooltip_frame_dark = 2131231854;
    public static final int tooltip_frame_light = 2131231855;
    public static final int translate_bottom_bg = 2131231856;
    public static final int transparency_round_bg = 2131231857;
    /**
     * The last four names hold 2131231858 through 2131231861. 2131231861 is the table's highest
     * value and lies 16251786 below the int maximum of 2147483647, so the int range is not near
     * its limit. Adding a name after this one needs only the next number, 2131231862.
     */
    public static final int upsdk_cancel_bg = 2131231858;
    public static final int upsdk_cancel_normal = 2131231859;
    public static final int upsdk_cancel_pressed_bg = 2131231860;
    public static final int upsdk_third_download_bg = 2131231861;
}
