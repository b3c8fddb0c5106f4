/*
 * Stand-in for the vendor's app-update SDK (not served on any registry). This host has no app
 * store: the store's offer is whatever was published here (publish, e.g. by a test), and with
 * none the installed version is the newest there is. A check compares the offer with the
 * installed version code: newer gives status 7 with the offer, else status 3 ("no update"). The
 * update dialog reports its "later" button to the last check's callback as status 4 (with
 * compulsoryUpdateCancel for a compulsory update); "update" has no store to download from and
 * only closes the dialog.
 */
package com.huawei.updatesdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public final class UpdateSdkAPI {
    private static volatile ApkUpgradeInfo offered;

    private static volatile CheckUpdateCallBack lastCallBack;

    private UpdateSdkAPI() {
    }

    /**
     * What the store offers from now on; null: nothing.
     */
    public static void publish(ApkUpgradeInfo info) {
        offered = info;
    }

    public static void checkClientOTAUpdate(Context context, CheckUpdateCallBack callBack, boolean isShowImmediate,
        int checkType, boolean isForce) {
        lastCallBack = callBack;
        ApkUpgradeInfo offer = offered;
        long installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            callBack.onUpdateInfo(new Intent().putExtra("status", 6));
            return;
        }
        if (offer == null || offer.getVersionCode_() <= installed) {
            callBack.onUpdateInfo(new Intent().putExtra("status", 3));
            return;
        }
        callBack.onUpdateInfo(new Intent().putExtra("status", 7).putExtra("updatesdk_update_info", offer));
    }

    public static void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean isForce) {
        CheckUpdateCallBack callBack = lastCallBack;
        new AlertDialog.Builder(context)
            .setTitle("New version available")
            .setMessage("Version code " + info.getVersionCode_() + " can be installed.")
            .setPositiveButton("Update", null)
            .setNegativeButton(info.isCompulsory_() ? "Exit" : "Later", (dialog, which) -> {
                if (callBack != null) {
                    callBack.onUpdateInfo(new Intent().putExtra("status", 4)
                        .putExtra("compulsoryUpdateCancel", info.isCompulsory_()));
                }
            })
            .setCancelable(false)
            .show();
    }
}
