/*
 * Stand-in for the vendor's feedback SDK (not served on any registry): where the log archive of
 * the feedback being written is kept.
 */
package com.huawei.phoneservice.feedbackcommon.network;

import android.content.Context;

import java.io.File;

public final class FeedbackWebConstants {
    private FeedbackWebConstants() {
    }

    public static String getZipFilePath(Context context) {
        return new File(context.getFilesDir(), "feedback/log.zip").getPath();
    }
}
