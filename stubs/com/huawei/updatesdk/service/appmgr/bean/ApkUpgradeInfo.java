/*
 * Stand-in for the vendor's app-update SDK (not served on any registry): the update an app store
 * offers, by its version code.
 */
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
    private int versionCode_;

    public int getVersionCode_() {
        return versionCode_;
    }
}
