package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * One named SharedPreferences file of the app: the "sys_setting" store, one file per account
 * (named by the account's hash name), and the small legacy files. Writes are committed at once.
 */
public class PreferenceStore {
    private static final String TAG = "PreferenceStore";

    public final SharedPreferences sp;

    public PreferenceStore(SharedPreferences sp) {
        this.sp = sp;
    }

    public static PreferenceStore getInstance(String name) {
        Context context = AppContextHolder.getInstance().getContext();
        return new PreferenceStore(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public Set<String> getStringSet(String key, Set<String> defValue) {
        Set<String> values = sp.getStringSet(key, defValue);
        return values == null ? null : new HashSet<>(values);
    }

    /**
     * Stores a String, Integer, Long, Boolean, Float or Set of Strings; null removes the key. Any
     * other type is not stored and gives false.
     */
    @SuppressWarnings("unchecked")
    public boolean put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else {
            Logger3.warn(TAG, "put: unsupported type " + value.getClass().getSimpleName(), true);
            return false;
        }
        return editor.commit();
    }

    public boolean remove(String key) {
        return sp.edit().remove(key).commit();
    }

    public boolean clear() {
        return sp.edit().clear().commit();
    }

    /**
     * Empties this store and deletes the preferences file called name.
     */
    public boolean clearCache(String name) {
        clear();
        return AppContextHolder.getInstance().getContext().deleteSharedPreferences(name);
    }
}
