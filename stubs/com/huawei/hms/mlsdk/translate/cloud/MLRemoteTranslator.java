/*
 * Stand-in for the vendor ML kit's cloud translator (see MLApplication). It does NOT translate: it
 * marks each line of the text that holds a letter or digit with the target language, "[fr] Hello"
 * for French, so that the screens' flow runs end to end. Without an API key, or for a target
 * language outside MLTranslateLanguage's list, it fails as the cloud service would.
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
        if (text == null) {
            return null;
        }
        String[] lines = text.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].codePoints().anyMatch(Character::isLetterOrDigit)) {
                lines[i] = "[" + target + "] " + lines[i];
            }
        }
        return String.join("\n", lines);
    }

    public void stop() {
    }
}
