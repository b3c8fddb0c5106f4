/*
 * Stand-in for the vendor network kit's pluggable logger: the app hands one in through
 * HttpClientGlobalInstance.setExtLogger, and the stand-in rest client logs through it.
 */
package com.huawei.hms.framework.common;

public abstract class ExtLogger {
    public abstract void d(String tag, String msg);

    public abstract void v(String tag, String msg);

    public abstract void i(String tag, String msg);

    public abstract void w(String tag, String msg);

    public abstract void w(String tag, String msg, Throwable tr);

    public abstract void e(String tag, String msg);

    public abstract void e(String tag, String msg, Throwable tr);
}
