/*
 * Stand-in for the vendor's FAQ SDK (not served on any registry): its check of the vendor ROM
 * level, read from the ROM's build info (0 on this host, which is no vendor device).
 */
package com.huawei.phoneservice.faq.base.util;

import com.huawei.android.os.BuildEx;

public final class FaqCommonUtils {
    /**
     * EMUI 5.0 is vendor SDK level 11.
     */
    private static final int EMUI_5_0 = 11;

    private FaqCommonUtils() {
    }

    public static boolean isEmui50OrLater() {
        return BuildEx.VERSION.EMUI_SDK_INT >= EMUI_5_0;
    }
}
