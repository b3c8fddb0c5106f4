/*
 * Holds thirty int constants named after string resources, all public static final and read
 * through the class name. Twenty-eight take literal values, so they are compile-time constants
 * that the compiler copies into the code using them; the other two are blank finals set in the
 * static initializer.
 */
package unnamed;

public final class UpdateResourceIds
{
    public static final int app_name = 2131820631;
    public static final int hms_bindfaildlg_message = 2131820848;
    public static final int hms_bindfaildlg_title = 2131820849;
    public static final int hms_confirm = 2131820850;
    public static final int hms_is_spoof = 2131820851;
    public static final int hms_spoof_hints = 2131820855;
    /**
     * Blank final: Java requires the static block to assign it exactly once, and since it is not a
     * constant expression it cannot be used as a switch case label.
     */
    public static final int push_cat_body;
    public static final int push_cat_head;
    public static final int upsdk_app_download_info_new = 2131821459;
    public static final int upsdk_app_download_installing = 2131821460;
    public static final int upsdk_app_size = 2131821461;
    public static final int upsdk_app_version = 2131821462;
    public static final int upsdk_appstore_install = 2131821463;
    public static final int upsdk_cancel = 2131821464;
    public static final int upsdk_checking_update_prompt = 2131821465;
    public static final int upsdk_choice_update = 2131821466;
    public static final int upsdk_detail = 2131821467;
    public static final int upsdk_getting_message_fail_prompt_toast = 2131821468;
    public static final int upsdk_mobile_dld_warn = 2131821469;
    public static final int upsdk_no_available_network_prompt_toast = 2131821470;
    public static final int upsdk_ota_app_name = 2131821471;
    public static final int upsdk_ota_cancel = 2131821472;
    public static final int upsdk_ota_force_cancel_new = 2131821473;
    public static final int upsdk_ota_notify_updatebtn = 2131821474;
    public static final int upsdk_ota_title = 2131821475;
    public static final int upsdk_storage_utils = 2131821476;
    public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 2131821477;
    public static final int upsdk_third_app_dl_install_failed = 2131821478;
    public static final int upsdk_third_app_dl_sure_cancel_download = 2131821479;
    public static final int upsdk_update_check_no_new_version = 2131821480;

    static {
        push_cat_body = 2131821417;
        push_cat_head = 2131821418;
    }
}
