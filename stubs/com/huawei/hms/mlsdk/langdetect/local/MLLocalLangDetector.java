/*
 * Stand-in for the vendor ML kit's on-device language detection (see MLApplication). It tells the
 * language by the script of the letters: Han "zh", kana "ja", Hangul "ko", Cyrillic "ru", Arabic
 * "ar", otherwise Latin letters "en"; text without letters gives "".
 */
package com.huawei.hms.mlsdk.langdetect.local;

public class MLLocalLangDetector {
    public String syncFirstBestDetect(String text) throws com.huawei.hms.mlsdk.common.MLException {
        if (text == null) {
            return "";
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!Character.isLetter(c)) {
                continue;
            }
            Character.UnicodeScript script = Character.UnicodeScript.of(c);
            switch (script) {
                case HAN:
                    return "zh";
                case HIRAGANA:
                case KATAKANA:
                    return "ja";
                case HANGUL:
                    return "ko";
                case CYRILLIC:
                    return "ru";
                case ARABIC:
                    return "ar";
                default:
                    return "en";
            }
        }
        return "";
    }

    public void stop() {
    }
}
