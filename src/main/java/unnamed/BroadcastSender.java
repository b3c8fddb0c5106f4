package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Sends the app's own broadcasts to its receivers only.
 */
public final class BroadcastSender {
    private BroadcastSender() {
    }

    public static void send(Context context, String type, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        intent.setPackage(context.getPackageName());
        Logger3.info("BroadcastSender", "send " + type + " " + intent.getAction(), true);
        // An invalid sign-in waits for the user: the broadcast goes out when its notification is clicked.
        if ("invalid".equals(type)) {
            MailNotifier.getInstance().sendInvalidNotification(context, intent);
            return;
        }
        context.sendBroadcast(intent);
    }

    /**
     * Tells the app's receivers that a PetalMail account asked its server for mails.
     */
    public static void sendBroadcast(Context context) {
        send(context, "refresh", new BroadcastIntent());
    }
}
