/*
 * Routes log calls from the framework's ExtLogger into LogUtils, mapping each level onto the
 * matching LogUtils method and passing true as the third argument.
 */
package unnamed;

import com.huawei.hms.framework.common.ExtLogger;

/**
 * HmsLoggerAdapter
 */
public class HmsLoggerAdapter extends ExtLogger {
    @Override
    public void d(String tag, String msg) {
        LogUtils.debug(tag, msg, true);
    }

    /**
     * Verbose messages go to the debug level because LogUtils is only called here with debug,
     * info, warn and error.
     */
    @Override
    public void v(String tag, String msg) {
        LogUtils.debug(tag, msg, true);
    }

    @Override
    public void i(String tag, String msg) {
        LogUtils.info(tag, msg, true);
    }

    @Override
    public void w(String tag, String msg) {
        LogUtils.warn(tag, msg, true);
    }

    /**
     * The Throwable is dropped and only tag and message reach LogUtils, so no stack trace is
     * logged.
     */
    @Override
    public void w(String tag, String msg, Throwable tr) {
        LogUtils.warn(tag, msg, true);
    }

    @Override
    public void e(String tag, String msg) {
        LogUtils.error(tag, msg, true);
    }

    /**
     * The Throwable is dropped here as well, as in the warn overload.
     */
    @Override
    public void e(String tag, String msg, Throwable tr) {
        LogUtils.error(tag, msg, true);
    }
}
