/*
 * Keeps one lazily built RootKeyUtil for the process, made from the fixed literal and three random
 * values that are persisted per preference file. getKey reaches those values through
 * getOrCreateValue, so the same parts come back on each later start.
 */
package unnamed;

import android.text.TextUtils;

public class KeyProvider {
    public static volatile RootKeyUtil cryptoKey;

    // Returns the stored value, generating and persisting a random one when absent.
    public static String getOrCreateValue(String fileName, String key) {
        PreferenceStore store = PreferenceStore.getInstance(fileName);
        String value = store.getString(key, "");
        // An empty result means the key was never written. In that case a 16-character random
        // string is stored, and later calls return that stored string.
        if (TextUtils.isEmpty(value)) {
            value = RandomUtils.randomString(16);
            store.put(key, value);
        }
        return value;
    }

    public static RootKeyUtil getKey() {
        if (cryptoKey == null) {
            // Double-checked locking on the RootKeyUtil class object, together with the volatile
            // field, lets only one thread run create. Other threads then see the finished
            // instance.
            synchronized (RootKeyUtil.class) {
                if (cryptoKey == null) {
                    cryptoKey =RootKeyUtil.create(KeyProvider.getOrCreateValue("lpart", "leftpart"), "REPLACE_WITH_ROOT_KEY_PART", KeyProvider.getOrCreateValue("rpart", "rightpart"), KeyProvider.getOrCreateValue("PanshiData", "salt"));
                }
            }
        }
        return cryptoKey;
    }
}
