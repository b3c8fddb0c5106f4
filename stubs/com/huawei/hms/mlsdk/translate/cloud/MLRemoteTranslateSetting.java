/*
 * Stand-in for the vendor ML kit's translation settings (see MLApplication): the target language.
 */
package com.huawei.hms.mlsdk.translate.cloud;

public class MLRemoteTranslateSetting {
    private final String targetLangCode;

    private MLRemoteTranslateSetting(String targetLangCode) {
        this.targetLangCode = targetLangCode;
    }

    public String getTargetLangCode() {
        return targetLangCode;
    }

    public static class Factory {
        private String targetLangCode;

        public Factory setTargetLangCode(String langCode) {
            this.targetLangCode = langCode;
            return this;
        }

        public MLRemoteTranslateSetting create() {
            return new MLRemoteTranslateSetting(targetLangCode);
        }
    }
}
