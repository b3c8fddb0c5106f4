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
        context.sendBroadcast(intent);
    }

    /**
     * Tells the app's receivers that a PetalMail account asked its server for mails.
     */
    public static void sendBroadcast(Context context) {
        send(context, "refresh", new BroadcastIntent());
    }
}
