/*
 * Shows an unread count on the app icon by broadcasting the count together with the app's package
 * name and launcher activity class. initialize must succeed first, since setBadgeNumber relies on
 * the context it stores.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.secure.android.common.intent.SafeIntent;

public class VivoBadgeAdapter extends BaseBadgeAdapter {

    public Context context;

    @Override
    public boolean initialize(Context context) {
        if (context == null) {
            Logger3.e("VivoBadgeAdaptor", "context is null.", true);
            return false;
        }
        this.context = context;
        return true;
    }

    /**
     * Nothing is sent when no launcher class name is found. Any failure while building or sending
     * the broadcast is logged rather than thrown, so a badge update never interrupts the caller.
     */
    @Override
    public void setBadgeNumber(int count) {
        try {
            String launcherClassName = getLauncherClassName(context);
            if (TextUtils.isEmpty(launcherClassName)) {
                Logger3.i("VivoBadgeAdaptor", "the launcher class name is null.", true);
                return;
            }
            Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
            intent.putExtra("packageName", context.getPackageName());
            intent.putExtra("className", launcherClassName);
            // Also deliver to receivers of apps in the background
            intent.setFlags(16777216);
            intent.putExtra("notificationNum", count);
            SafeIntent safeIntent = new SafeIntent(intent);
            context.sendBroadcast(safeIntent);
        } catch (Exception e) {
            Logger3.w(
                    "VivoBadgeAdaptor",
                    "set badge number for Vivo failed, caused by " + e.getMessage(),
                    true);
        }
    }
}
