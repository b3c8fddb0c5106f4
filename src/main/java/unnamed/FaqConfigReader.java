/*
 * Loads the stored FAQ configuration by fetching the app key, reading the encrypted string from
 * shared preferences and decrypting it with that key.
 */
package unnamed;

import android.content.Context;

/**
 * faq config util
 */
public class FaqConfigReader {
    private static final String APP_KEY_ALIAS = "r_config";
    private static final String KEY_FAQ_CONFIG = "faq_normal_config";

    /**
     * get faq config
     *
     * @param context context
     * @return string
     */
    public static String getNormalConfig(Context context) {
        String appKey = AppKeyProvider.getAppKey(context);
        // The alias names the preferences store and the second constant the entry within it.
        String encryptConfig = SharedPrefsUtil.getString(context, APP_KEY_ALIAS, KEY_FAQ_CONFIG);
        return CipherUtil.decrypt(encryptConfig, appKey);
    }
}
