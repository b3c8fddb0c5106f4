package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Sets the number on the app's launcher icon for one kind of launcher.
 */
public abstract class BaseBadgeAdapter {
    public abstract boolean initialize(Context context);

    public abstract void setBadgeNumber(int count);

    /**
     * The activity the launcher starts, or null when the app has none.
     */
    public String getLauncherClassName(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = intent == null ? null : intent.getComponent();
        return component == null ? null : component.getClassName();
    }
}
