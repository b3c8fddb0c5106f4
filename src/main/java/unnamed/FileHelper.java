/*
 * Streams the file through SHA-256 in 8 KB chunks, so a large attachment is never held in memory
 * whole.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The SHA-256 of a stored attachment file, in hex; empty when the file can't be read.
 */
public final class FileHelper {
    private FileHelper() {
    }

    public static String getFileDigest(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of file, which ends the loop.
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte becomes two lowercase hex digits, so the 32-byte digest becomes 64
                // characters; a byte of 10 gives "0a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            Logger3.error("FileHelper", "getFileDigest " + e.getMessage(), true);
            return "";
        }
    }
}
