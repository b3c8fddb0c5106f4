/*
 * Gathers the app's plural resource ids as constants, each equal to the R.plurals id of the same
 * name, so other code can refer to them through this class.
 */
package unnamed;

/**
 * Plurals ids, taken from the generated R.
 */
public final class PluralsRes {
    public static final int mail_hint_delete_completely_success = R.plurals.mail_hint_delete_completely_success;
    public static final int mail_hint_delete_success = R.plurals.mail_hint_delete_success;
    public static final int mail_hint_update_sum = R.plurals.mail_hint_update_sum;
    public static final int mail_inbox_send_limited = R.plurals.mail_inbox_send_limited;
    public static final int petal_mail_account_setting_activity_minutes = R.plurals.petal_mail_account_setting_activity_minutes;
    public static final int petal_mail_detail_attachment_info = R.plurals.petal_mail_detail_attachment_info;
    public static final int petal_mail_detail_attachment_info_tips = R.plurals.petal_mail_detail_attachment_info_tips;
    public static final int petal_mail_send_to_somebody = R.plurals.petal_mail_send_to_somebody;
    public static final int petal_mail_write_attachment_tips = R.plurals.petal_mail_write_attachment_tips;

    /**
     * Private so that the class, which only carries constants, cannot be instantiated from
     * outside.
     */
    private PluralsRes() {
    }
}
