/*
 * Gives each layout resource id a static final int under the resource's own name, copied from
 * R.layout when the class is first loaded. The ids are plain ints, so the compiler can't catch one
 * being passed where a drawable or string id is expected.
 */
package unnamed;

/**
 * Layout ids, taken from the generated R.
 */
public final class LayoutRes2 {
    /**
     * Each field name matches its layout file name exactly, because R.layout has one field per
     * layout file. Renaming or deleting a layout file removes that R field, and this line then
     * fails to compile.
     */
    public static final int activity_account_setting = R.layout.activity_account_setting;
    /**
     * Entries run in alphabetical order of resource name, so a missing or duplicate layout is easy
     * to spot. A new layout goes in its sorted place.
     */
    public static final int activity_add_account = R.layout.activity_add_account;
    public static final int activity_email_detail = R.layout.activity_email_detail;
    public static final int activity_experience = R.layout.activity_experience;
    public static final int activity_mail_about = R.layout.activity_mail_about;
    public static final int activity_mail_block_list = R.layout.activity_mail_block_list;
    public static final int activity_mail_contacts_pad = R.layout.activity_mail_contacts_pad;
    public static final int activity_mail_guide = R.layout.activity_mail_guide;
    public static final int activity_mail_home = R.layout.activity_mail_home;
    public static final int activity_mail_new_email = R.layout.activity_mail_new_email;
    public static final int activity_mail_search = R.layout.activity_mail_search;
    public static final int activity_mail_set_signatures = R.layout.activity_mail_set_signatures;
    public static final int activity_mail_setting = R.layout.activity_mail_setting;
    public static final int activity_mail_webview = R.layout.activity_mail_webview;
    public static final int activity_mail_write = R.layout.activity_mail_write;
    public static final int activity_oauth_login_activty = R.layout.activity_oauth_login_activty;
    public static final int activity_one_step_login = R.layout.activity_one_step_login;
    public static final int activity_other_login = R.layout.activity_other_login;
    public static final int activity_third_login = R.layout.activity_third_login;
    public static final int activity_third_server_setting = R.layout.activity_third_server_setting;
    public static final int activity_third_setting = R.layout.activity_third_setting;
    public static final int activity_translate_comparison = R.layout.activity_translate_comparison;
    public static final int cloudsetting_layout_confirm_petal_mail_dialog = R.layout.cloudsetting_layout_confirm_petal_mail_dialog;
    public static final int common_loading_layout = R.layout.common_loading_layout;
    public static final int contact_token = R.layout.contact_token;
    public static final int cs_register_mail_recommand_listview_item = R.layout.cs_register_mail_recommand_listview_item;
    public static final int dialog_multi_choice = R.layout.dialog_multi_choice;
    public static final int dialog_multi_folder = R.layout.dialog_multi_folder;
    public static final int dialog_multi_security_type = R.layout.dialog_multi_security_type;
    public static final int framelayout_not_prompt_again_checkbox = R.layout.framelayout_not_prompt_again_checkbox;
    public static final int hw_translate_view = R.layout.hw_translate_view;
    public static final int hwappbarpattern_title_item_layout = R.layout.hwappbarpattern_title_item_layout;
    public static final int hwid_layout_register_set_petalmail = R.layout.hwid_layout_register_set_petalmail;
    /**
     * Oversize counterpart of the layout above. LayoutConfig.useOversizeLayout returns true once
     * the font scale reaches 1.75, so 2.0 qualifies and 1.5 does not.
     */
    public static final int hwid_layout_register_set_petalmail_oversize = R.layout.hwid_layout_register_set_petalmail_oversize;
    public static final int item_address = R.layout.item_address;
    public static final int item_email_detail = R.layout.item_email_detail;
    public static final int item_load_more_layout = R.layout.item_load_more_layout;
    public static final int item_login_channel = R.layout.item_login_channel;
    public static final int item_mail_account = R.layout.item_mail_account;
    public static final int item_mail_add_account = R.layout.item_mail_add_account;
    public static final int item_mail_block = R.layout.item_mail_block;
    public static final int item_mail_breviary_delete = R.layout.item_mail_breviary_delete;
    /**
     * RTL counterpart of item_mail_breviary_delete. LanguageUtils.isRtl and
     * LayoutDirectionUtils.isRtl report the layout direction a caller can use to choose between
     * the two.
     */
    public static final int item_mail_breviary_delete_rtl = R.layout.item_mail_breviary_delete_rtl;
    public static final int item_mail_breviary_search = R.layout.item_mail_breviary_search;
    public static final int item_mail_contacts = R.layout.item_mail_contacts;
    public static final int item_mail_contacts_mobile = R.layout.item_mail_contacts_mobile;
    public static final int item_mail_folder = R.layout.item_mail_folder;
    public static final int item_mail_folder_separation = R.layout.item_mail_folder_separation;
    public static final int item_mail_head_account = R.layout.item_mail_head_account;
    public static final int item_mail_head_account_add = R.layout.item_mail_head_account_add;
    public static final int item_mail_move_folder = R.layout.item_mail_move_folder;
    public static final int item_mail_read_universal = R.layout.item_mail_read_universal;
    /**
     * The same plain and _rtl pairing, here for the read item.
     */
    public static final int item_mail_read_universal_rtl = R.layout.item_mail_read_universal_rtl;
    public static final int item_mail_royale_universal = R.layout.item_mail_royale_universal;
    /**
     * The same pairing for the royale item. Each layout of a pair is a separate file, so editing
     * one leaves its partner unchanged.
     */
    public static final int item_mail_royale_universal_rtl = R.layout.item_mail_royale_universal_rtl;
    public static final int item_security_type = R.layout.item_security_type;
    public static final int item_slider_adaper_page = R.layout.item_slider_adaper_page;
    public static final int layout_agreement = R.layout.layout_agreement;
    public static final int layout_mail_open = R.layout.layout_mail_open;
    public static final int layout_petalmail_login = R.layout.layout_petalmail_login;
    public static final int layout_popup_view = R.layout.layout_popup_view;
    public static final int mail_custom_layout = R.layout.mail_custom_layout;
    public static final int mail_custom_scroll_layout = R.layout.mail_custom_scroll_layout;
    public static final int mail_drafts_fragment = R.layout.mail_drafts_fragment;
    public static final int mail_file_fragment = R.layout.mail_file_fragment;
    public static final int mail_inbox_fragment = R.layout.mail_inbox_fragment;
    public static final int mail_remind_layout = R.layout.mail_remind_layout;
    public static final int mail_search_fragment = R.layout.mail_search_fragment;
    public static final int mail_send_fragment = R.layout.mail_send_fragment;
    public static final int mail_spam_fragment = R.layout.mail_spam_fragment;
    public static final int mail_star_fragment = R.layout.mail_star_fragment;
    public static final int recipient_layout = R.layout.recipient_layout;
    public static final int shadow_pop_menu = R.layout.shadow_pop_menu;
    public static final int shadow_popwindow_menu_list_item = R.layout.shadow_popwindow_menu_list_item;
    public static final int shadow_popwindow_menu_list_item_contacts = R.layout.shadow_popwindow_menu_list_item_contacts;
    public static final int shadow_popwindow_menu_list_item_translate = R.layout.shadow_popwindow_menu_list_item_translate;
    public static final int token_operate_layout = R.layout.token_operate_layout;
    public static final int view_recipient_editor = R.layout.view_recipient_editor;

    /**
     * The class holds only constants, so no instance is ever made.
     */
    private LayoutRes2() {
    }
}
