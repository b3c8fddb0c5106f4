/*
 * Stand-in for the vendor's app-update SDK (not served on any registry): how the SDK reports a
 * check.
 */
package com.huawei.updatesdk.service.otaupdate;

import android.content.Intent;

public interface CheckUpdateCallBack {
    void onUpdateInfo(Intent intent);

    void onMarketInstallInfo(Intent intent);

    void onUpdateStoreError(int responseCode);

    void onMarketStoreError(int responseCode);
}
