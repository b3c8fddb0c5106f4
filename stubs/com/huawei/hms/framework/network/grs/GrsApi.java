/*
 * Stand-in for the GRS SDK's app-wide entry: init keeps the context and parameters, and lookups go
 * through a GrsClient built from them.
 */
package com.huawei.hms.framework.network.grs;

import android.content.Context;

public final class GrsApi {
    private static volatile GrsClient client;

    private GrsApi() {
    }

    public static void grsSdkInit(Context context, GrsBaseInfo baseInfo) {
        client = new GrsClient(context.getApplicationContext(), baseInfo);
    }

    public static String synGetGrsUrl(String service, String key) {
        GrsClient current = client;
        return current == null ? "" : current.synGetGrsUrl(service, key);
    }
}
