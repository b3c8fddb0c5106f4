/*
 * Holds fixed integer layout resource identifiers as static constants for lookup by name. The
 * constants initialised inline are compile-time constants that the compiler copies into callers.
 * The three hwid_auth entries are blank finals assigned in the static block, so callers read them
 * at run time once LayoutIds is initialised.
 */
package unnamed;

public final class LayoutIds {

    static {
        hwid_auth_refuse_permission_dialog = 2131558602;
        hwid_auth_webview = 2131558603;
        item_hwid_auth_dialog_list = 2131558628;
    }

    public static final int activity_endisable_service = 2131558433;
    public static final int custom_dialog = 2131558467;
    public static final int notification_action = 2131558708;
    public static final int notification_action_tombstone = 2131558709;
    public static final int notification_template_custom_big = 2131558710;
    public static final int notification_template_icon_group = 2131558711;
    public static final int notification_template_part_chronometer = 2131558712;
    public static final int notification_template_part_time = 2131558713;
    public static final int upsdk_app_dl_progress_dialog = 2131558748;
    public static final int upsdk_ota_update_view = 2131558749;
    public static final int hwid_auth_refuse_permission_dialog;
    public static final int hwid_auth_webview;
    public static final int item_hwid_auth_dialog_list;
}
