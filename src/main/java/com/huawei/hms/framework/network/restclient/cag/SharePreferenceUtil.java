package com.huawei.hms.framework.network.restclient.cag;

import android.content.Context;

import com.huawei.hms.framework.common.PLSharedPreferences;

/**
 * SharePreferenceUtil,config file persistence.
 *
 */
public class SharePreferenceUtil {
    /**
     * All CAG error records share this one preferences file, keyed by CAG host.
     */
    public static final String CONFIG_ATTRIBUTES = "cag_conf";

    /**
     * get local store config.
     *
     * @param context context
     * @param host Config file host name.
     * @return stored config record, or an empty string.
     */
    public static String get(Context context, String host) {
        PLSharedPreferences sp = new PLSharedPreferences(context, CONFIG_ATTRIBUTES);
        return sp.getString(host, "");
    }

    public static void remove(Context context, String host) {
        PLSharedPreferences sp = new PLSharedPreferences(context, CONFIG_ATTRIBUTES);
        // apply() writes asynchronously, so the change reaches storage after this method returns.
        sp.edit().remove(host).apply();
    }

    /**
     * Store config info to local.
     *
     * @param context context.
     * @param host Config host name.
     * @param record Config info record.
     */
    public static void set(Context context, String host, String record) {
        PLSharedPreferences sp = new PLSharedPreferences(context, CONFIG_ATTRIBUTES);
        // Overwrites any earlier record for the same host.
        sp.edit().putString(host, record).apply();
    }

}
