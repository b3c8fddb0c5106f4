/*
 * Stand-in for the vendor's app-update SDK (not served on any registry): the update an app store
 * offers, by its version code, and whether the app may only go on once it is installed.
 */
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
    private int versionCode_;

    private boolean compulsory_;

    public ApkUpgradeInfo(int versionCode, boolean compulsory) {
        this.versionCode_ = versionCode;
        this.compulsory_ = compulsory;
    }

    public int getVersionCode_() {
        return versionCode_;
    }

    public boolean isCompulsory_() {
        return compulsory_;
    }
}
