/*
 * Schedules a broadcast to a chosen receiver class for one mail address through AlarmManager.
 * createTask must run first: it fetches the alarm service and builds the PendingIntent that
 * carries the address, and startTask and repeatTask then arm that intent while cancelTask disarms
 * it. The alarmRunning flag is shared by these methods, so startTask does nothing while it is set.
 * The scheduling methods return with a logged error for a petal mail address or a missing manager
 * or intent, and cancelTask for a missing manager or intent.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class AlarmManagerUtils {
    private static final String TAG = "AlarmManagerUtils";
    public AlarmManager alarmManager;
    /**
     * Set by startTask, cleared by cancelTask and by createTask when it builds a new intent;
     * repeatTask leaves it unchanged. It reflects this object's calls only, not what the system
     * has scheduled.
     */
    public boolean alarmRunning = false;
    public Context context;
    public AccountManager mailHelper;
    public String mailAddress;
    /**
     * Built once by createTask and reused afterwards, so a later createTask with another receiver
     * class or request code keeps the first intent.
     */
    public PendingIntent pendingIntent;

    public AlarmManagerUtils(Context context, String mailAddress) {
        this.context = context;
        this.mailAddress = mailAddress;
        this.mailHelper = ManagerProvider.getPrimaryManager();
    }

    public void cancelTask() {
        if (ObjectUtils.isEmpty(this.alarmManager)) {
            Logger3.error(TAG, "cancelTaskAlarmManager am is null.", true);
            return;
        }
        if (ObjectUtils.isEmpty(this.pendingIntent)) {
            Logger3.error(TAG, "cancelTaskAlarmManager pendingIntent is null.", true);
            return;
        }
        this.alarmManager.cancel(this.pendingIntent);
        this.alarmRunning = false;
        Logger3.info(TAG, "cancelTaskAlarmManager", true);
    }

    @SuppressLint("NewApi")
    public void repeatTask(long timeInterval) {
        String str;
        Logger3.info(TAG, "repeatTaskAlarmManager", true);
        // Checks run in order: petal address, manager, intent, interval. The first one that fails
        // decides the logged message.
        if (this.mailHelper.isPetalMailAccount(this.mailAddress)) {
            str = "repeatTaskAlarmManager it`s petal mail.";
        } else if (ObjectUtils.isEmpty(this.alarmManager)) {
            str = "repeatTaskAlarmManager am is null.";
        } else if (ObjectUtils.isEmpty(this.pendingIntent)) {
            str = "repeatTaskAlarmManager pendingIntent is null.";
        } else if (timeInterval > 0) {
            // API 23 and up may fire even in idle mode; API 19 to 22 uses setExact; below 19 the
            // method returns without scheduling and without logging.
            if (Build.VERSION.SDK_INT >= 23) {
                this.alarmManager.setExactAndAllowWhileIdle(0, System.currentTimeMillis() + timeInterval, this.pendingIntent);
                Logger3.info(TAG, "repeatTaskAlarmManager 6.0 above.", true);
                return;
            } else if (Build.VERSION.SDK_INT < 19) {
                return;
            } else {
                this.alarmManager.setExact(0, System.currentTimeMillis() + timeInterval, this.pendingIntent);
                Logger3.info(TAG, "repeatTaskAlarmManager 4.0 above. ", true);
                return;
            }
        } else {
            str = "repeatTaskAlarmManager timeInterval is illegal.";
        }
        Logger3.error(TAG, str, true);
    }

    @SuppressLint("NewApi")
    public void startTask(long triggerAtTime, long interval) {
        String str;
        Logger3.info(TAG, "startTaskAlarmManager", true);
        if (this.mailHelper.isPetalMailAccount(this.mailAddress)) {
            Logger3.error(TAG, "startTaskAlarmManager it`s petal mail.", true);
        } else if (ObjectUtils.isEmpty(this.alarmManager)) {
            Logger3.error(TAG, "startTaskAlarmManager am is null.", true);
        } else if (ObjectUtils.isEmpty(this.pendingIntent)) {
            Logger3.error(TAG, "startTaskAlarmManager pendingIntent is null.", true);
        } else if (interval <= 0) {
            Logger3.error(TAG, "startTaskAlarmManager timeInterval is illegal.", true);
        } else if (this.alarmRunning) {
            Logger3.info(TAG, "startTaskAlarmManager the alarm is isRunning.", true);
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                str = "startTaskAlarmManager 6.0 above.";
                this.alarmManager.setExactAndAllowWhileIdle(0, triggerAtTime, this.pendingIntent);
                this.alarmRunning = true;
            } else if (Build.VERSION.SDK_INT >= 19) {
                str = "startTaskAlarmManager 4.0 above.";
                this.alarmManager.setExact(0, triggerAtTime, this.pendingIntent);
                this.alarmRunning = true;
            } else {
                str = "startTaskAlarmManager.";
                this.alarmManager.setRepeating(0, triggerAtTime, interval, this.pendingIntent);
                this.alarmRunning = true;
            }
            Logger3.info(TAG, str, true);
        }
    }

    public <T extends BroadcastReceiver> void createTask(Class<T> clazz, int requestCode) {
        String message = "createTaskAlarmManager";
        Logger3.info(TAG, message, true);
        if (ObjectUtils.isEmpty(clazz)) {
            message = "create task BroadcastReceiver fail.";
        } else if (ObjectUtils.isEmpty(this.context)) {
            message = "create task context is null.";
        } else {
            if (this.mailHelper.isPetalMailAccount(this.mailAddress)) {
                message = "create task it`s petal mail.";
            } else {
                if (ObjectUtils.isEmpty(this.alarmManager)) {
                    // "alarm" is the Context.ALARM_SERVICE name.
                    this.alarmManager = (AlarmManager) this.context.getSystemService("alarm");
                }
                // The address extra lets the receiver tell which account the alarm belongs to; the
                // intent is keyed by requestCode and made immutable.
                if (ObjectUtils.isEmpty(this.pendingIntent)) {
                    Intent intent = new Intent(this.context, clazz);
                    intent.putExtra("ALARM_TASK_ACCOUNT_BROADCAST_KEY", this.mailAddress);
                    StringBuilder sb = new StringBuilder();
                    sb.append("createTaskAlarmManager account mailAddress: ");
                    String message2 = this.mailAddress;
                    sb.append(AddressMasker.mask(message2));
                    Logger3.info(TAG, sb.toString(), true);
                    this.pendingIntent = PendingIntent.getBroadcast(this.context, requestCode, intent,
                        134217728 | PendingIntent.FLAG_IMMUTABLE);
                    this.alarmRunning = false;
                }
                // Success logs no error, including when manager and intent already existed and
                // nothing was built.
                return;
            }
        }
        Logger3.error(TAG, message, true);
    }

    public boolean isAlarmRunning() {
        return this.alarmRunning;
    }
}
