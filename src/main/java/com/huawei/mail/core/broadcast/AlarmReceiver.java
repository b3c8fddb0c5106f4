/*
 * Turns an alarm broadcast into a mail fetch. The account address from the broadcast is copied,
 * under the same extra key, into an intent for FetchMailService, which is started as a foreground
 * service.
 */
package com.huawei.mail.core.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.huawei.mail.core.services.FetchMailService;

import unnamed.AddressMasker;
import unnamed.Logger3;

/**
 * Receive the alarm Broadcast
 */

public class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "AlarmReceiver";
    public String account;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Logger3.info(TAG, "onReceive", true);
        // Kept in a field and passed on unchanged. It is null when the broadcast carries no such
        // extra.
        account = intent.getStringExtra("ALARM_TASK_ACCOUNT_BROADCAST_KEY");
        Logger3.info(TAG, "onReceive account mailAddress: " + AddressMasker.mask(account), true);
        Intent intentService = new Intent(context, FetchMailService.class);
        intentService.putExtra("ALARM_TASK_ACCOUNT_BROADCAST_KEY", account);
        // A receiver runs in the background, where only a foreground service may be started.
        ContextCompat.startForegroundService(context, intentService);
    }
}
