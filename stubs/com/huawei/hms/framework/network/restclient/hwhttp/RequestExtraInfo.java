/*
 * Stand-in for the vendor rest client's per-request extra info; filled once the call finished.
 */
package com.huawei.hms.framework.network.restclient.hwhttp;

import com.huawei.hms.framework.network.restclient.hianalytics.RequestFinishedInfo;

public final class RequestExtraInfo {
    private volatile RequestFinishedInfo finishedInfo;

    public RequestFinishedInfo getRequestFinishedInfo() {
        return finishedInfo;
    }

    public void setRequestFinishedInfo(RequestFinishedInfo info) {
        this.finishedInfo = info;
    }
}
