/*
 * Stand-in for the vendor ML kit's language list (see MLApplication): the languages the stand-in
 * translator accepts, handed to the task's listeners at once.
 */
package com.huawei.hms.mlsdk.translate;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import unnamed.SignInTask;

public final class MLTranslateLanguage {
    public static final Set<String> LANGUAGES = Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(
            "zh", "zh-HK", "en", "es", "fr", "ar", "ru", "de", "pt", "it", "ja", "ko")));

    private MLTranslateLanguage() {
    }

    public static SignInTask<Set<String>> getCloudAllLanguages() {
        SignInTask<Set<String>> task = new SignInTask<>();
        task.setResult(LANGUAGES);
        return task;
    }
}
