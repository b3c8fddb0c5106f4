/*
 * Stand-in for the vendor ML kit's cloud translator (see MLApplication). It does NOT translate: it
 * marks the text with the target language, "[fr] Hello" for French, so that the screens' flow runs
 * end to end. Without an API key, or for a language outside MLTranslateLanguage's list, it fails as
 * the cloud service would.
 */
package com.huawei.hms.mlsdk.translate.cloud;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.translate.MLTranslateLanguage;

public class MLRemoteTranslator {
    private final MLRemoteTranslateSetting setting;

    public MLRemoteTranslator(MLRemoteTranslateSetting setting) {
        this.setting = setting;
    }

    public String syncTranslate(String text) throws MLException {
        if (MLApplication.getInstance().getApiKey() == null) {
            throw new MLException("no api key");
        }
        String target = setting.getTargetLangCode();
        if (target == null || !MLTranslateLanguage.LANGUAGES.contains(target)) {
            throw new MLException("unsupported language: " + target);
        }
        return text == null || text.trim().isEmpty() ? text : "[" + target + "] " + text;
    }

    public void stop() {
    }
}
