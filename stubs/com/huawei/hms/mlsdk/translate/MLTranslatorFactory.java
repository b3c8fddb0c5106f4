/*
 * Stand-in for the vendor ML kit's translator factory (see MLApplication and MLRemoteTranslator).
 */
package com.huawei.hms.mlsdk.translate;

import com.huawei.hms.mlsdk.translate.cloud.MLRemoteTranslateSetting;
import com.huawei.hms.mlsdk.translate.cloud.MLRemoteTranslator;

public final class MLTranslatorFactory {
    private static final MLTranslatorFactory INSTANCE = new MLTranslatorFactory();

    private MLTranslatorFactory() {
    }

    public static MLTranslatorFactory getInstance() {
        return INSTANCE;
    }

    public MLRemoteTranslator getRemoteTranslator(MLRemoteTranslateSetting setting) {
        return new MLRemoteTranslator(setting);
    }
}
