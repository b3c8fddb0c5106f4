package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class MailNotifier {

    private static final String NEW_EMAIL_REMINDER_ID = "NEW_EMAIL_REMINDER_ID";

    private static final String TAG = "MailNotificationManager";

    public static MailNotifier instance;

    public NotificationManager notificationManager;

    /**
     * Lazy singleton. init must run first; until then sending or cancelling only logs.
     */
    public static synchronized MailNotifier getInstance() {
        if (instance == null) {
            instance = new MailNotifier();
        }
        return instance;
    }

    public void cancelAllNotifications() {
        if (notificationManager == null) {
            String logMsg = "deleteAllMailNotification: notificationManager is null";
            Logger3.error(TAG, logMsg, true);
            return;
        }
        notificationManager.cancelAll();
    }

    public void init(Context context) {
        Logger3.info(TAG, "MailNotificationManager: init", true);
        // The manager is fetched only once. Later init calls reuse it and only create the channel
        // again.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        }
        // NotificationChannel exists only from API 26, so the guard belongs here;
        // createNotificationChannel itself has no version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(NEW_EMAIL_REMINDER_ID,
                context.getString(StringIds.mail_setting_newmail_remind),
                NotificationManager.IMPORTANCE_HIGH);
        }
    }

    public void sendNotification(Context context, int id, PendingIntent intent, MailNotificationInfo info) {
        if (notificationManager == null) {
            Logger3.error(TAG, "sendMailNotification: notificationManager is null", true);
            return;
        }
        // Posts to the channel created in init. On API 26 and later, a notification posted to a
        // channel that does not exist is not shown.
        Notification notification = new NotificationCompat.Builder(context, NEW_EMAIL_REMINDER_ID)
            .setAutoCancel(true).setContentTitle(info.getName())
            .setContentText(info.getValue()).setWhen(System.currentTimeMillis())
            .setSmallIcon(DrawableResources.ic_petal_mail).setColor(Color.parseColor("#F00606"))
            .setContentIntent(intent).build();
        // Posting again with the same id replaces the earlier notification.
        notificationManager.notify(id, notification);
    }

    public final void createNotificationChannel(String channelId, String channelName, int importance) {
        if (notificationManager == null) {
            String logMsg = "createNotificationChannel: notificationManager is null";
            Logger3.error(TAG, logMsg, true);
            return;
        }

        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        notificationManager.createNotificationChannel(channel);
    }

}
