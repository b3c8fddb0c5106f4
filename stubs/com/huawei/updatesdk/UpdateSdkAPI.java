/*
 * Stand-in for the vendor's app-update SDK (not served on any registry). This host has no app
 * store to ask, so the version installed is the newest there is: the check answers "no update"
 * (status 3) and no update dialog is ever due.
 */
package com.huawei.updatesdk;

import android.content.Context;
import android.content.Intent;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public final class UpdateSdkAPI {
    private UpdateSdkAPI() {
    }

    public static void checkClientOTAUpdate(Context context, CheckUpdateCallBack callBack, boolean isShowImmediate,
        int checkType, boolean isForce) {
        callBack.onUpdateInfo(new Intent().putExtra("status", 3));
    }

    /**
     * Never due here: the check never offers an update.
     */
    public static void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean isForce) {
    }
}
