/*
 * Saves and reads one boolean per mail address, kept in a preference store named by the hashed
 * address plus "_OPERATE_RECORD" under the key "AccountMailServerStatus". Saving does nothing for
 * an empty address, and reading returns false for an empty address or a value never saved.
 */
package unnamed;

import android.text.TextUtils;

public class MailServerStatusStore {
    /**
     * 保存账号邮件服务器状态
     *
     * @param strAddress 邮箱地址
     * @param flag       服务器状态
     */
    public static void saveAccountMailStatus(String strAddress, boolean flag) {
        if (TextUtils.isEmpty(strAddress)) {
            Logger3.info("AccountMailServerStatusSPUtil", "address is null.", true);
            return;
        }

        PreferenceStore preferenceStore = PreferenceStore.getInstance(AvatarUrlHasher.hash(strAddress) + "_OPERATE_RECORD");
        preferenceStore.put("AccountMailServerStatus", Boolean.valueOf(flag));
    }

    /**
     * Whether the account's mail service was stopped (the status saved above).
     */
    public static boolean isAccountMailStopped(String strAddress) {
        return !TextUtils.isEmpty(strAddress) && PreferenceStore.getInstance(AvatarUrlHasher.hash(strAddress)
            + "_OPERATE_RECORD").getBoolean("AccountMailServerStatus", false);
    }
}
