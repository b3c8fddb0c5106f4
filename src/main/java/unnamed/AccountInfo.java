/*
 * Each getter delegates to the Bundle; the one-argument forms give Bundle's defaults for a missing
 * key: 0, 0L, null or false.
 */
package unnamed;

import android.os.Bundle;

/**
 * Read access to the Bundle a service request hands back; a null bundle reads as empty.
 */
public class AccountInfo {
    private final Bundle bundle;

    public AccountInfo(Bundle bundle) {
        // The caller's bundle is kept, not copied, so its later changes show through; null becomes
        // a fresh empty Bundle.
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    public int getInt(String key) {
        return bundle.getInt(key);
    }

    public int getInt(String key, int defaultValue) {
        return bundle.getInt(key, defaultValue);
    }

    public long getLong(String key) {
        return bundle.getLong(key);
    }

    public long getLong(String key, long defaultValue) {
        return bundle.getLong(key, defaultValue);
    }

    public String getString(String key) {
        return bundle.getString(key);
    }

    public String getString(String key, String defaultValue) {
        return bundle.getString(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return bundle.getBoolean(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return bundle.getBoolean(key, defaultValue);
    }

    /**
     * Returns the stored value of whatever type, or null when the key is absent.
     */
    public Object getObject(String key) {
        return bundle.get(key);
    }
}
