/*
 * For each incoming intent, replaces a single notification with a new one carrying the badge count
 * from the "badge_count" extra. onCreate obtains the NotificationManager, which onHandleIntent
 * then uses on its worker thread. Each intent cancels the previous notification, resolves the
 * default home activity to take its icon resource, and builds a notification with empty text. On
 * API 26 and later it also ensures the channel exists. On Xiaomi devices, applyXiaomiBadge then
 * sets the count through reflection before the notification is posted. Failures in resolving,
 * channel creation or reflection are logged and swallowed.
 */
package com.huawei.panshi.foundation.util.badge;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import unnamed.Logger3;

public class MiBadgeService extends IntentService {
    /**
     * Never changed, so every post and cancel targets the same notification id, 0, and a new count
     * replaces the old one.
     */
    public int notificationId = 0;

    public NotificationManager notificationManager;

    public MiBadgeService() {
        super("MiBadgeService");
    }

    /**
     * On Create
     */
    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Posts a notification carrying the badge count passed in the intent.
     */
    @Override
    public void onHandleIntent(Intent intent) {
        if (intent != null) {
            // The cancel happens before the early returns below. If resolving the home activity
            // fails, the old notification is gone and no new one is posted.
            notificationManager.cancel(notificationId);
            Context applicationContext = getApplicationContext();
            // MAIN plus the HOME category resolves to the current home activity. Its icon resource
            // id becomes the small icon.
            Intent launchIntent = new Intent("android.intent.action.MAIN");
            launchIntent.addCategory("android.intent.category.HOME");

            ResolveInfo resolveinfo;
            try {
                resolveinfo = applicationContext.getPackageManager().resolveActivity(launchIntent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolveinfo == null) {
                    return;
                }
            } catch (RuntimeException e) {
                Logger3.error("MiBadgeService", "resolveActivity RuntimeException", true);
                return;
            }

            Notification.Builder builder = new Notification.Builder(applicationContext).setContentTitle("").setContentText("")
                    .setSmallIcon(resolveinfo.getIconResource());

            // Set notification channel
            if (Build.VERSION.SDK_INT >= 26) {
                ensureNotificationChannel();
                builder.setChannelId("com.huawei.petalmail");
            }
            Notification notification = builder.build();

            // A missing extra gives a count of 0.
            applyXiaomiBadge(notification, intent.getIntExtra("badge_count", 0));
            notificationManager.notify(notificationId, notification);
        }
    }

    /*
     * Set Badge
     */
    public final void applyXiaomiBadge(Notification notification, int id) {
        String brand = Build.MANUFACTURER;
        // The match ignores case, so "Xiaomi" and "XIAOMI" both pass. Other manufacturers get the
        // plain notification with no count set.
        if (brand.equalsIgnoreCase("xiaomi")) {
            try {
                // getDeclaredField only finds a field declared on the exact runtime class. The
                // field is read without setAccessible, so a non-public field ends in the
                // IllegalAccessException branch.
                Field field = notification.getClass().getDeclaredField("extraNotification");
                Object extraNotification = field.get(notification);
                // The parameter named id holds the badge count, which is passed to
                // setMessageCount.
                Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
                method.invoke(extraNotification, id);
            } catch (NoSuchFieldException e) {
                Logger3.error("MiBadgeService", "xiaomi getDeclaredField exception ", true);
            } catch (IllegalAccessException e) {
                Logger3.error("MiBadgeService", "xiaomi Field exception ", true);
            } catch (NoSuchMethodException e) {
                Logger3.error("MiBadgeService", "xiaomi getDeclaredMethod exception ", true);
            } catch (InvocationTargetException e) {
                Logger3.error("MiBadgeService", "xiaomi invoke exception ", true);
            } catch (RuntimeException e) {
                Logger3.error("MiBadgeService", "xiaomi applyNotification runtime exception ", true);
            }
        }
    }

    /**
     * Create Channel
     */
    @TargetApi(Build.VERSION_CODES.O)
    public final void ensureNotificationChannel() {
        try {
            // Creating a channel whose id already exists does not create a duplicate, so running
            // this for every intent is harmless. The channel name is a single space.
            NotificationChannel notificationChannel = new NotificationChannel("com.huawei.petalmail", " ", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        } catch (RuntimeException e) {
            Logger3.error("MiBadgeService", "setupNotificationChannel exception ", true);
        }
    }
}
