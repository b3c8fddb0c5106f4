/*
 * Stand-in for the vendor network kit's global client settings: keeps the logger the app sets,
 * which the stand-in Submit uses for its own lines.
 */
package com.huawei.hms.framework.network.restclient.hwhttp;

import com.huawei.hms.framework.common.ExtLogger;

public final class HttpClientGlobalInstance {
    private static final HttpClientGlobalInstance INSTANCE = new HttpClientGlobalInstance();

    private volatile ExtLogger logger;

    public static HttpClientGlobalInstance getInstance() {
        return INSTANCE;
    }

    public void setExtLogger(ExtLogger extLogger, boolean debug) {
        this.logger = extLogger;
    }

    public void log(String tag, String msg) {
        ExtLogger current = logger;
        if (current != null) {
            current.i(tag, msg);
        }
    }
}
