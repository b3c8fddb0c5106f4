/*
 * Receives the status-bar click broadcast and forwards it to a listener held through a weak
 * reference, so registering on the application context doesn't keep the listening activity alive.
 * Null intents, intents without an action and other actions are ignored.
 */
package com.huawei.mail.base;

import android.content.Context;
import android.content.Intent;

import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;

import java.lang.ref.WeakReference;

import unnamed.Logger3;

public class StatusBarBroadcastReceiver extends SafeBroadcastReceiver {
    private static final String TAG = "StatusBarBroadcast";

    /**
     * Once the listener has been collected, get returns null and onReceiveMsg drops the event.
     */
    public WeakReference<StatusBarClickListener> listenerRef;

    public StatusBarBroadcastReceiver(StatusBarClickListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onReceiveMsg(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            Logger3.warn(TAG, "onReceiveMsg action is null. ", true);
            return;
        }
        if ("com.huawei.intent.action.CLICK_STATUSBAR".equals(action)) {
            Logger3.info(TAG, "click status bar", true);
            StatusBarClickListener listener = null;
            if (listenerRef != null) {
                listener = listenerRef.get();
            }
            if (listener != null) {
                listener.onStatusBarClicked();
            }
        }
    }

    public interface StatusBarClickListener {
        void onStatusBarClicked();
    }
}
