/*
 * Keeps an app-wide list of activities in the order they were added, reached through the static
 * holder's single instance, so code can find the most recently added one, finish all of them or
 * all but one, and read push or notification launch flags from intents. Callers add and remove
 * activities themselves. The copy-on-write list lets the finishing loops run while entries are
 * being removed.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityStackManager {

    public CopyOnWriteArrayList<Activity> activities = new CopyOnWriteArrayList<>();

    public static class SingletonHolder {
        public static final ActivityStackManager INSTANCE = new ActivityStackManager();

        public static ActivityStackManager get() {
            return INSTANCE;
        }
    }

    public static final ActivityStackManager getInstance() {
        return SingletonHolder.get();
    }

    public ActivityStackManager() {

    }

    public void addActivity(Activity activity) {
        if (activities != null) {
            activities.add(activity);
        }
    }

    public void finishAll(){
        if (activities == null) {
            return;
        }
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }

    public Activity getTopActivity() {
        if (!ObjectUtils.isEmpty(activities)) {
            // The last added activity is treated as the top. Null is returned when
            // ObjectUtils.isEmpty reports the list as empty.
            return activities.get(activities.size() - 1);
        } else {
            return null;
        }
    }

    public void removeActivity(Activity activity) {
        if (activities != null && activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    public void finishOthers(Activity activity) {
        if (activities == null) {
            return;
        }
        // iterates over a snapshot, so removing entries does not skip any
        for (Activity item : activities) {
            // Comparison is by reference, so only the exact instance passed in is kept.
            if (activity != item) {
                Logger3.info("ActivityOperationUtil", "finish " + item, true);
                item.finish();
                removeActivity(item);
            }
        }
    }

    public boolean isFromPush(Intent intent) {
        // Both flags fall back to false when the extra is absent, and a null intent also gives
        // false.
        return intent != null && intent.getBooleanExtra("is_from_push", false);
    }
    public boolean isFromNotification(Intent intent) {
        return intent != null && intent.getBooleanExtra("is_from_notification", false);
    }

}
