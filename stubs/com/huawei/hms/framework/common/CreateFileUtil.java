/*
 * Stand-in for the vendor network SDK's file helper (com.huawei.hms.framework.common), which no
 * registry serves: only the member the app calls, creating the File for a path.
 */
package com.huawei.hms.framework.common;

import java.io.File;

public final class CreateFileUtil {
    private CreateFileUtil() {
    }

    public static File newFile(String path) {
        return path == null ? null : new File(path);
    }
}
