/*
 * Sums the unread count of each account's draft store and puts that total on the launcher icon:
 * through a badge adapter on one maker's devices, or through a badge service on another's. It then
 * hands the total to the callback. On other devices only the log line and the callback see the
 * number.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.huawei.panshi.foundation.util.badge.MiBadgeService;

/**
 * Puts the number of unread mails of all accounts on the launcher icon, where the launcher takes
 * one.
 */
public final class BadgeManager {
    private BadgeManager() {
    }

    public static void refreshBadge(Context context, BadgeCallback callback) {
        int count = 0;
        for (String address : ManagerProvider.getPrimaryManager().getAllAccountInfo().keySet()) {
            count += ManagerProvider.getSecondaryManager().getAccountDbManager(address).getDraftStore().getUnreadCount();
        }
        Logger3.info("BadgeManager", "refreshBadge count " + count, true);
        // The manufacturer checks ignore case, and the adapter sets nothing when it fails to
        // initialize.
        if ("vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
            BaseBadgeAdapter adapter = new VivoBadgeAdapter();
            if (adapter.initialize(context)) {
                adapter.setBadgeNumber(count);
            }
        }
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            context.startService(new Intent(context, MiBadgeService.class).putExtra("badge_count", count));
        }
        if (callback != null) {
            callback.onBadgeUpdated(count);
        }
    }
}
