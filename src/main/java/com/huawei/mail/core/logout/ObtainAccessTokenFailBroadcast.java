/*
 * Handles a received Intent by reading its boolean RE_LOGIN_FLAG extra and passing it to the
 * ReLoginListener stored in a static field. setReLoginListener must be called before a broadcast
 * arrives.
 */
package com.huawei.mail.core.logout;

import android.content.Context;
import android.content.Intent;

import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;

import unnamed.LogUtil;
import unnamed.ReLoginListener;

/**
 * 获取accessToken失败或异常broadcast
 */
public class ObtainAccessTokenFailBroadcast extends SafeBroadcastReceiver {
    /**
     * Static, so every receiver instance shares one listener, and each set call replaces it.
     */
    public static ReLoginListener reLoginListener;

    public static void setReLoginListener(ReLoginListener reLoginListener) {
        ObtainAccessTokenFailBroadcast.reLoginListener = reLoginListener;
    }

    @Override
    public void onReceiveMsg(Context context, Intent intent) {
        LogUtil.i("ObtainAccessTokenFailBroadcast", "ObtainAccessTokenFailBroadcast onReceive", true);
        if (intent == null) {
            return;
        }
        // The flag defaults to false when the extra is missing.
        boolean reLoginFlag = intent.getBooleanExtra("RE_LOGIN_FLAG", false);
        reLoginListener.onReLogin(reLoginFlag);
    }
}
