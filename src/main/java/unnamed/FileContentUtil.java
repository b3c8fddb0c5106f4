/*
 * Whole-file UTF-8 helpers that log a failure and report it through the return value instead of
 * throwing.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads and writes a whole file as UTF-8 text.
 */
public class FileContentUtil {
    public static boolean writeString(File file, String content) {
        try {
            // With no open options, Files.write creates the file, or truncates an existing one
            // before writing.
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Logger3.error("FileContentUtil", "writeString failed", true);
            return false;
        }
    }

    public static String readString(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger3.error("FileContentUtil", "readString failed", true);
            // Null means the read failed; an empty file gives "" instead.
            return null;
        }
    }
}
