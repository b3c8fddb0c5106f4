/*
 * Receives broadcasts about access token failures. The failure action passes the address to a
 * single static listener. The unknown-error action asks AccountInvalidManager to show its common
 * error dialog for that address.
 */
package com.huawei.mail.core.broadcast;

import android.content.Context;
import android.content.Intent;

import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;

import unnamed.AccountInvalidManager;
import unnamed.AddressMasker;
import unnamed.Logger3;
import unnamed.StringListener;

/**
 * Receives broadcasts about failed access token requests.
 */
public class ObtainAccessTokenFailBroadcast extends SafeBroadcastReceiver {
    private static final String TAG = "ObtainAccessTokenFailBroadcast";

    /**
     * A static field shared by all instances and replaced by each setCallback call. While it is
     * null, failure broadcasts are only logged.
     */
    public static StringListener callback;

    public static void setCallback(StringListener callback) {
        ObtainAccessTokenFailBroadcast.callback = callback;
    }

    @Override
    public void onReceiveMsg(Context context, Intent callbackIntent) {
        Logger3.info(TAG, "ObtainAccessTokenFailBroadcast onReceive", true);
        if (callbackIntent == null) {
            Logger3.info(TAG, "ObtainAccessTokenFailBroadcast onReceive intent is null ", true);
            return;
        }
        String action = callbackIntent.getAction();
        if (action == null) {
            Logger3.error(TAG, "onReceiveMsg action is null. ", true);
            return;
        }
        String address = callbackIntent.getStringExtra("address");
        Logger3.info(TAG, "address = " + AddressMasker.mask(address) + " action " + action, true);

        // Actions are compared case-insensitively. The two checks are independent, but one action
        // string cannot match both.
        if ("com.huawei.petalmail.OBTAIN_ACCESS_TOKEN_FAIL".equalsIgnoreCase(action) && callback != null) {
            callback.accept(address);
        }
        // The dialog is shown whether or not a callback is set. The address may be null if the
        // extra is missing.
        if ("com.huawei.petalmail.action_at_unknow_error".equalsIgnoreCase(action)) {
            AccountInvalidManager instance = AccountInvalidManager.getInstance();
            instance.showCommonErrorDialog(address);
        }
    }
}
