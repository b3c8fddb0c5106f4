/*
 * Stand-in for the vendor ML kit's detector factory (see MLLocalLangDetector).
 */
package com.huawei.hms.mlsdk.langdetect;

import com.huawei.hms.mlsdk.langdetect.local.MLLocalLangDetector;
import com.huawei.hms.mlsdk.langdetect.local.MLLocalLangDetectorSetting;

public final class MLLangDetectorFactory {
    private static final MLLangDetectorFactory INSTANCE = new MLLangDetectorFactory();

    private MLLangDetectorFactory() {
    }

    public static MLLangDetectorFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Ignores setting; the ML kit's detector follows its threshold.
     */
    public MLLocalLangDetector getLocalLangDetector(MLLocalLangDetectorSetting setting) {
        return new MLLocalLangDetector();
    }
}
