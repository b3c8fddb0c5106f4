/*
 * Posts system notifications for new mail and for refused account sign-ins. It is a lazily created
 * singleton: init() must run first to get the NotificationManager, create the high-importance
 * channel on Android O and later, and subscribe to EventBus once. New-mail events arrive on a
 * background EventBus thread and give one notification per stored message. The refused sign-in
 * path is called directly with a prepared intent. Both paths end in sendNotification, which uses a
 * single channel and a click PendingIntent that goes to a broadcast receiver.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.huawei.mail.core.broadcast.NotificationClickReceiver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MailNotifier {

    private static final String NEW_EMAIL_REMINDER_ID = "NEW_EMAIL_REMINDER_ID";

    private static final String TAG = "MailNotificationManager";

    /**
     * Set only by getInstance; synchronization there keeps two threads from each creating an
     * instance.
     */
    public static MailNotifier instance;

    /**
     * Null until init runs; every method that posts or cancels logs an error and returns while it
     * is null.
     */
    public NotificationManager notificationManager;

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
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        }
        // Notification channels exist only from API 26 on, so earlier versions skip creating one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(NEW_EMAIL_REMINDER_ID,
                context.getString(StringIds.mail_setting_newmail_remind),
                NotificationManager.IMPORTANCE_HIGH);
        }
        // The check keeps repeated init calls from registering the same subscriber twice, which
        // EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * New INBOX mails of a timed fetch (MailSyncRunner): one notification each, unless the
     * account's new-mail switch is off. A click goes through NotificationClickReceiver to the mail.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onLocalNotification(LocalNotificationEvent event) {
        // An unknown account, or one with the new-mail switch off, gets no notifications for the
        // whole event.
        AccountCache account = ManagerProvider.getPrimaryManager().getAccountInfoByAddress(event.accountAddress);
        if (account == null || !account.isNewMailRemindSwitch()) {
            return;
        }
        Context context = AppContextHolder.getInstance().getContext();
        MessageDaoImp messages = ManagerProvider.getSecondaryManager().getAccountDbManager(event.accountAddress)
            .getContactStore();
        // A row id with no stored message is skipped without affecting the others.
        for (long rowId : event.rowIds) {
            Message2 message = messages.getMessageById(rowId);
            if (message == null) {
                continue;
            }
            Intent intent = new Intent(context, NotificationClickReceiver.class);
            intent.putExtra("hmail_address", event.accountAddress);
            intent.putExtra("MAIL_ACTION_NOTIFICATION_KEY", "com.huawei.petalmail.action.MAIL_HOME_ACTIVITY");
            intent.putExtra("MESSAGE_ACTION_ROW_ID_KEY", rowId);
            intent.putExtra("MESSAGE_ACTION_UID_KEY", message.uid);
            intent.putExtra("MESSAGE_ACTION_MESSSAGE_ID_KEY", message.messageId);
            intent.putExtra("MESSAGE_ACTION_FOLDER_NAME_KEY", message.getFolder());
            intent.putExtra("EMAIL_TYPE", message.getFolder());
            // The display name is used, with entities decoded, when present; otherwise the raw
            // sender address is shown.
            String sender = TextUtils.isEmpty(message.senderName) ? message.sender
                : AddressNickUtils.decodeEntities(message.senderName);
            // The id is derived from account and row, so a repeated event for the same mail
            // replaces its notification and different mails get separate ones. It also serves as
            // the PendingIntent request code, so FLAG_UPDATE_CURRENT does not overwrite another
            // mail's extras.
            int id = (event.accountAddress + "/" + rowId).hashCode();
            sendNotification(context, id, PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE),
                new MailNotificationInfo(sender, message.subject));
        }
    }

    /**
     * The account's server refused its sign-in (BroadcastSender's "invalid"): a notification whose
     * click opens the account's sign-in again, through the receiver the intent's action names.
     */
    public void sendInvalidNotification(Context context, Intent intent) {
        String address = intent.getStringExtra("hmail_address");
        AccountCache account = ManagerProvider.getPrimaryManager().getAccountInfoByAddress(address);
        if (account == null) {
            return;
        }
        // OAuth accounts are sent to the OAuth sign-in screen; every other login type goes to the
        // server settings screen.
        intent.putExtra("MAIL_ACTION_NOTIFICATION_KEY", account.getLoginKey() == AccountType.OAuth20.getValue()
            ? "com.huawei.petalmail.action.OauthLoginActivity"
            : "com.huawei.petalmail.action.ThirdServerSettingActivity");
        // One id per address, so a repeated refusal replaces the earlier notification for that
        // account instead of adding another.
        int id = address.hashCode();
        sendNotification(context, id, PendingIntent.getBroadcast(context, id, intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE),
            new MailNotificationInfo(address, context.getString(StringIds.setting_account_top_remind_login_again)));
    }

    public void sendNotification(Context context, int id, PendingIntent intent, MailNotificationInfo info) {
        if (notificationManager == null) {
            Logger3.error(TAG, "sendMailNotification: notificationManager is null", true);
            return;
        }
        // Auto-cancel removes the notification once it is tapped. Both kinds of notification use
        // the same channel that init creates.
        Notification notification = new NotificationCompat.Builder(context, NEW_EMAIL_REMINDER_ID)
            .setAutoCancel(true).setContentTitle(info.getName())
            .setContentText(info.getValue()).setWhen(System.currentTimeMillis())
            .setSmallIcon(DrawableResources.ic_petal_mail).setColor(Color.parseColor("#F00606"))
            .setContentIntent(intent).build();
        notificationManager.notify(id, notification);
    }

    public final void createNotificationChannel(String channelId, String channelName, int importance) {
        if (notificationManager == null) {
            String logMsg = "createNotificationChannel: notificationManager is null";
            Logger3.error(TAG, logMsg, true);
            return;
        }

        // Calls this only from API 26 on; init guards the only call shown here.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        notificationManager.createNotificationChannel(channel);
    }

}
