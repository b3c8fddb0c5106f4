/*
 * Mutable settings holder for a KMS client: caller name, Android Context, report option, an
 * optional HA capability and an HA URL. KmsSelector reads the last three to choose how reporting
 * is done.
 */
package com.huawei.wisesecurity.ucs.kms.request;

import android.content.Context;

import com.huawei.wisesecurity.ucs.common.report.ReportOption;
import com.huawei.wisesecurity.ucs.kms.outer.KmsHACapability;

public class KmsClientCtx {
    public String caller;

    public Context context;

    /**
     * Defaults to REPORT_NORMAL, so reporting stays on unless it is set to REPORT_CLOSE, which
     * makes KmsSelector choose the quiet capability.
     */
    public ReportOption reportOption = ReportOption.REPORT_NORMAL;

    /**
     * 如果指定就用这个 HA 能力
     * haCapability null 时若指定了 haUrl，则用这个内部去上报
     */
    public KmsHACapability haCapability;

    /**
     * Passed to InnerKmsHACapability only when haCapability is null, reporting is not closed and
     * the reporting class loads.
     */
    public String haUrl;

    public String getCaller() {
        return caller;
    }

    public Context getContext() {
        return context;
    }

    public ReportOption getReportOption() {
        return reportOption;
    }

    public KmsHACapability getHaCapability() {
        return haCapability;
    }

    public String getHaUrl() {
        return haUrl;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setReportOption(ReportOption reportOption) {
        this.reportOption = reportOption;
    }

    public void setHaCapability(KmsHACapability haCapability) {
        this.haCapability = haCapability;
    }

    public void setHaUrl(String haUrl) {
        this.haUrl = haUrl;
    }
}
