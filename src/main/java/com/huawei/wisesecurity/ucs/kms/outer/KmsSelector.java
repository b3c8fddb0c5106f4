/*
 * Picks the reporting capability a KMS client uses. The caller's own capability wins when set. A
 * closed report option yields QuietKmsHACapabilityImpl. Otherwise the inner capability is used
 * only if the reporting class can be loaded.
 */
package com.huawei.wisesecurity.ucs.kms.outer;

import com.huawei.wisesecurity.ucs.common.log.LogUcs;
import com.huawei.wisesecurity.ucs.common.report.ReportOption;
import com.huawei.wisesecurity.ucs.kms.outer.impl.QuietKmsHACapabilityImpl;
import com.huawei.wisesecurity.ucs.kms.request.KmsClientCtx;
import com.huawei.wisesecurity.ucs_kms.InnerKmsHACapability;

public class KmsSelector {
    public static final String TAG = "KmsSelector";

    public static final String HA_FEATURE_CLASS = "com.huawei.hianalytics.process.HiAnalyticsInstance";

    /**
     * 选择 HA 能力: 如果指定了 HA 能力则用指定的。如果关闭上报则用 quiet 的。否则有 HA 类时用内部的，没有则用 quiet 的
     *
     * @param clientCtx clientCtx
     * @return ha
     */
    public static KmsHACapability selectHACapability(KmsClientCtx clientCtx) {
        if (clientCtx.getHaCapability() != null) {
            return clientCtx.getHaCapability();
        }

        if (ReportOption.REPORT_CLOSE == clientCtx.getReportOption()) {
            return new QuietKmsHACapabilityImpl();
        }

        try {
            // Class.forName only probes for HA_FEATURE_CLASS; any Throwable, including
            // ClassNotFoundException or a linkage error, falls through to the quiet capability.
            // haUrl may be null and is passed as is.
            Class.forName(HA_FEATURE_CLASS);
            LogUcs.i(TAG, "outer HA capability is null, use inner capability");
            return new InnerKmsHACapability(clientCtx.getHaUrl(), clientCtx.getReportOption());
        } catch (Throwable e) {
            LogUcs.i(TAG, "HA capability not found");
        }

        return new QuietKmsHACapabilityImpl();
    }
}
