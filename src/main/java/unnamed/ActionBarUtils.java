package unnamed;

import android.content.Context;
import android.provider.Settings;

/**
 * What the device's system UI offers the screens.
 */
public class ActionBarUtils {
    /**
     * @return whether the device has left its first-run setup
     */
    public static boolean isNotOobe() {
        Context context = AppContextHolder.getInstance().getContext();
        return context == null
                || Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1) == 1;
    }

    /**
     * @return whether the vendor's system UI shows the screens' home icon
     */
    public static boolean isSupportedDevice() {
        return BaseUtil.isHuawei();
    }
}
