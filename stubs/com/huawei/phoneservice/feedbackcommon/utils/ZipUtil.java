/*
 * Stand-in for the vendor's feedback SDK (not served on any registry): writes a log archive and
 * removes it again.
 */
package com.huawei.phoneservice.feedbackcommon.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipUtil {
    private ZipUtil() {
    }

    /**
     * Writes an archive holding one entry.
     */
    public static void zip(File target, String entryName, byte[] content) throws IOException {
        File dir = target.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(target))) {
            out.putNextEntry(new ZipEntry(entryName));
            out.write(content);
            out.closeEntry();
        }
    }

    public static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
