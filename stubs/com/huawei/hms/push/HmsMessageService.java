/*
 * Stand-in for the vendor's push kit service (not served on any registry). The push kit hands its
 * events to the app's service through startService: an intent whose extra "token" carries a new
 * push token goes to onNewToken(token, extras); any other intent carries a message (see
 * RemoteMessage), which goes to onMessageReceived.
 */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class HmsMessageService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null && extras.containsKey("token")) {
            onNewToken(extras.getString("token"), extras);
        } else if (extras != null) {
            onMessageReceived(new RemoteMessage(extras));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onNewToken(String token, Bundle bundle) {
        onNewToken(token);
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}
