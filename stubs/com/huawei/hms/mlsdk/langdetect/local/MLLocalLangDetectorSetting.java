/*
 * Stand-in for the vendor ML kit's language-detection settings (see MLLocalLangDetector).
 */
package com.huawei.hms.mlsdk.langdetect.local;

public class MLLocalLangDetectorSetting {
    private MLLocalLangDetectorSetting() {
    }

    public static class Factory {
        public Factory setTrustedThreshold(float threshold) {
            return this;
        }

        public MLLocalLangDetectorSetting create() {
            return new MLLocalLangDetectorSetting();
        }
    }
}
