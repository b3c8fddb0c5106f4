/*
 * Static Android file helpers: locating and creating app-private folders (attachment, avatar,
 * cidres) under the files directory and a download folder on external storage, copying files,
 * saving streams, decoding Base64 payloads into files, deleting trees, and checking names, image
 * suffixes, hashes and free space. The folder getters share one pattern: build a canonical path
 * ending in a separator, create the folder if it is absent, and return the path; getCidFilePath
 * and isInAttachmentDir build on them. saveFile calls isEnoughFreeSpace, which measures
 * getDownloadPath with getFreeSpaceOfPath and falls back to the external storage root when StatFs
 * rejects the path. Most failures are logged through Logger3 and reported as false, an empty
 * string or null instead of being thrown.
 */
package unnamed;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.UUID;

public class FileUtil {

    private static final String TAG = "Panshi_FileUtil";

    /**
     * 根据Base64数据计算文件大小,单位为B
     */
    public static double base64FileSize(String str64) {
        // Null or empty input yields 0 instead of a size.
        if (TextUtils.isEmpty(str64)) {
            Logger3.error(TAG, "base64FileSize base64Str is null.", true);
            return 0;
        }
        String base64Data = str64;
        // Drops any data-URI style header, so only the text after the last comma is counted;
        // "data:x;base64,QUJD" is measured as "QUJD".
        if (base64Data.lastIndexOf(BASE64_SEPARATOR) != -1) {
            base64Data = base64Data.substring(base64Data.lastIndexOf(BASE64_SEPARATOR) + 1);
        }
        int strLength = base64Data.length();
        // Only the last ten characters, or fewer for short input, are searched for '=' padding,
        // and the counted length is cut back to where that padding starts.
        int tail = Math.min(10, strLength);
        if (base64Data.substring(strLength - tail).indexOf("=") > 0) {
            strLength = strLength - (tail - base64Data.substring(strLength - tail).indexOf("="));
        }
        // Four Base64 characters carry three bytes, so the result is length minus length/4; "QUJD"
        // gives 4 - 1 = 3.
        return strLength - strLength / 8.0 * 2;
    }

    /**
     * Returns the canonical files directory plus "attachment" with a trailing separator and
     * creates that folder if needed; a failed mkdirs is only logged and the path is still
     * returned, while an exception returns whatever was appended so far, which is empty when the
     * files directory could not be resolved.
     */
    public static String getAttachmentPath() {
        // 路径
        StringBuffer pathBuffer = new StringBuffer();
        try {
            pathBuffer.append(AppContextHolder.getInstance().getContext().getFilesDir().getCanonicalPath());
            pathBuffer.append(File.separator).append(ATTACHMENT_PATH).append(File.separator);
            File reportRoot = new File(pathBuffer.toString());
            if (!reportRoot.exists()) {
                if (!reportRoot.mkdirs()) {
                    Logger3.error(TAG, "create reportRoot dir error", true);
                }
            }
        } catch (IOException e) {
            Logger3.error(TAG, "getCanonicalPath error", true);
        } catch (Exception e) {
            Logger3.error(TAG, "getCanonicalPath others error", true);
        }
        return pathBuffer.toString();
    }

    /**
     * 关闭输入输出流
     */
    public static void closeStreams(InputStream in, OutputStream out) {
        // Each stream is closed on its own, so a failing close of in is logged and out is still
        // closed; null streams are skipped, which lets callers pass streams that were never
        // opened.
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                Logger3.error(TAG, "finally error = " + e.getClass().getSimpleName(), true);
            }
        }

        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                Logger3.error(TAG, "finally error = " + e.getClass().getSimpleName(), true);
            }
        }
    }

    /**
     * 是否剩余空间足够,默认是查询内置存储器外存的剩余空间
     */
    public static boolean isEnoughFreeSpace(long fileSize) {
        // getDownloadPath may create the download folder before its free space is measured.
        String path = getDownloadPath();
        long freeSpaceOfPath = getFreeSpaceOfPath(path);

        // -2 is what getFreeSpaceOfPath returns when StatFs rejects the path; the external storage
        // root is measured instead, and if resolving it throws, -2 remains and any non-negative
        // fileSize fails the check.
        if (freeSpaceOfPath == -2) {
            try {
                File directory = Environment.getExternalStorageDirectory();
                String defaultPath = new File(directory.getCanonicalPath()).getPath();
                freeSpaceOfPath = getFreeSpaceOfPath(defaultPath);

                Logger3.info(TAG, "isEnoughFreeSpaceOfPath default external path", true);
            } catch (IOException ex) {
                Logger3.error(TAG, "isEnoughFreeSpaceOfPath IOException", true);
            }
        }

        // Free space must exceed fileSize strictly; exactly equal space counts as not enough.
        if (freeSpaceOfPath <= fileSize) {
            return false;
        }

        return true;
    }

    /**
     * 用于递归删除文件以及文件夹
     */
    public static boolean deleteFile(File file) {
        Logger3.info(TAG, "deleteFile : file.getName", true);
        // A file that is already gone counts as deleted.
        if (!file.exists()) {
            return true;
        }

        // Children are deleted depth-first and their results ignored, but a child left behind
        // makes the final delete of the non-empty directory return false.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    deleteFile(f);
                }
            }
        }

        return file.delete();
    }

    /**
     * 文件复制
     */
    public static boolean copyFile(File src, File dst) {
        // Stays true unless opening or copying throws; FileOutputStream creates dst or truncates
        // an existing one.
        boolean setFileSuccess = true;
        FileInputStream in = null;
        FileOutputStream out = null;

        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);

            byte[] buf = new byte[1024];
            int readCount = 0;
            // Copies in 1 KB chunks, writing only the readCount bytes each read filled.
            while ((readCount = in.read(buf)) != -1) {
                out.write(buf, 0, readCount);
            }

            out.flush();
        } catch (FileNotFoundException ex) {
            Logger3.error(TAG, "FileNotFoundException error = " + ex.getClass().getSimpleName(), true);
            setFileSuccess = false;
        } catch (IOException ex) {
            Logger3.error(TAG, "IOException error = " + ex.getClass().getSimpleName(), true);
            setFileSuccess = false;
        } finally {
            // Runs on success and failure; in or out may still be null if opening failed, which
            // closeStreams tolerates.
            closeStreams(in, out);
        }

        return setFileSuccess;
    }

    public static boolean writeStringToFile(File outFile, String fileToWrite) {
        // Only an existing file and non-empty text are passed on; otherwise false is returned
        // without touching the file.
        if (outFile == null || !outFile.exists() || TextUtils.isEmpty(fileToWrite)) {
            return false;
        }
        boolean success = FileContentUtil.writeString(outFile, fileToWrite);

        return success;
    }

    /**
     * 保存文件
     */
    public static boolean saveFile(String savePath, InputStream is) {
        // Starts true so an already existing target reports success; it turns false only on bad
        // arguments or exceptions.
        boolean isSaved = true;
        if (!TextUtils.isEmpty(savePath) && is != null) {
            BufferedInputStream bufferIs = null;
            BufferedOutputStream bufferOs = null;
            try {
                File storeFile = new File(savePath);
                // File.length is 0 for a target that does not exist yet, so for a new file the
                // space check only needs some free space above zero.
                long length = storeFile.length();
                if (!isEnoughFreeSpace(length)) {
                    Logger3.info(TAG, "saveFile free space is not enough. ", true);
                    return false;
                }
                if (storeFile.exists()) {
                    Logger3.info(TAG, "saveFile storefile exist",true);
                    // an existing file is left as it is and counts as saved
                    return true;
                } else {
                    // The createNewFile result is only logged; the FileOutputStream below opens
                    // the file either way.
                    boolean resultCreate = storeFile.createNewFile();
                    Logger3.info(TAG, "saveFile createNewFile result: " + resultCreate,true);
                    bufferOs = new BufferedOutputStream(new FileOutputStream(storeFile));
                }
                bufferIs = new BufferedInputStream(is);
                byte[] buffer = new byte[8192];
                int n;
                // Reads in 8 KB chunks and flushes after every write, so data reaches the file as
                // it arrives.
                while ((n = bufferIs.read(buffer)) != -1) {
                    Logger3.error(TAG, "saveFile read cout is " + n, true);
                    bufferOs.write(buffer, 0, n);
                    bufferOs.flush();
                }
            } catch (IOException e) {
                Logger3.error(TAG, "saveFile IOException " + e.getMessage(), true);
                isSaved = false;
            } catch (Exception e) {
                Logger3.error(TAG, "saveFile others Exception " + e.getMessage(), true);
                isSaved = false;
            } finally {
                // Closing bufferIs also closes the wrapped stream is; both buffers may be null if
                // an earlier step threw.
                closeStreams(bufferIs, bufferOs);
                Logger3.info(TAG, "saveFile storefile finish",true);
            }
        } else {
            isSaved = false;
            Logger3.error(TAG, "saveFile path or inputstream is null ", true);
        }

        return isSaved;
    }

    public static boolean copyFileByPath(String srcFilePath, String dstFilePath) {
        boolean setFileSuccess = false;
        // Copies only when both paths are given, the source is a regular file and the
        // destination's parent folder exists or can be created; otherwise false.
        if (!TextUtils.isEmpty(srcFilePath) && !TextUtils.isEmpty(dstFilePath)) {
            File srcFile = new File(srcFilePath);
            File dstFile = new File(dstFilePath);
            if (srcFile.isFile() && ensureParentDirExists(dstFile)) {
                setFileSuccess = copyFile(srcFile, dstFile);
            }
        }

        return setFileSuccess;
    }

    /**
     * base64 storage in files
     */
    public static boolean base64ToFile(String str64, String fileName, String savePath) {
        // Empty Base64 text, file name or folder is rejected, with the first missing one logged.
        if (hasMissingBase64Arg(str64, fileName, savePath)) {
            return false;
        }

        // Removes "%0A" sequences (percent-encoded line feeds) and any header up to the last comma
        // before decoding.
        String base64Data = str64.replaceAll("%0A", "");
        if (base64Data.lastIndexOf(BASE64_SEPARATOR) != -1) {
            base64Data = base64Data.substring(base64Data.lastIndexOf(BASE64_SEPARATOR) + 1);
        }
        OutputStream out = null;
        FileOutputStream fos = null;
        try {
            byte[] buffer;
            File outFile = new File(savePath);
            // The target folder is created if missing; the mkdirs result is only logged, and a
            // later write failure is caught below.
            if (!outFile.exists() && !outFile.isDirectory()) {
                boolean resultMkdirs = outFile.mkdirs();
                Logger3.info(TAG, "base64ToFile resultMkdirs is " + resultMkdirs,true);
            }
            // 解码
            buffer = Base64.decode(base64Data, 0);
            // 写入文件中
            File myFile = new File(savePath + File.separator + fileName);
            // Flag 0 in the decode above is Base64.DEFAULT, and malformed input throws
            // IllegalArgumentException, which the catch turns into false. This canonical-path
            // check rejects names such as "../x" that would land outside savePath.
            if (!isInsideDir(myFile, outFile)) {
                Logger3.error(TAG, "base64ToFile fileName is invalid.", true);
                return false;
            }
            fos = new FileOutputStream(myFile);
            out = new BufferedOutputStream(fos);
            out.write(buffer);
        } catch (Exception e) {
            Logger3.error(TAG, "base64ToFile exception is " + e.getMessage(), true);
            return false;
        } finally {
            // out wraps fos, so fos is closed through out and then again directly, which also
            // covers fos being opened while out was never assigned.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger3.error(TAG, "base64ToFile close IOException is " + e.getMessage(), true);
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Logger3.error(TAG, "base64ToFile close IOException is " + e.getMessage(), true);
                }
            }
        }
        return true;
    }

    /**
     * Compares canonical paths, so ".." and links are resolved first; the appended separator stops
     * "/a/b" from matching a file in "/a/bc", and dir itself does not count as inside.
     */
    private static boolean isInsideDir(File file, File dir) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    /**
     * Same pattern as getAttachmentPath for the "avatar" folder: trailing separator, creation if
     * missing, and an empty or partial string when resolving the files directory throws.
     */
    public static String getAvatarPath() {
        // 路径
        StringBuffer pathBuffer = new StringBuffer();
        try {
            pathBuffer.append(AppContextHolder.getInstance().getContext().getFilesDir().getCanonicalPath());
            pathBuffer.append(File.separator).append(AVATAR_PATH).append(File.separator);
            File reportRoot = new File(pathBuffer.toString());
            if (!reportRoot.exists()) {
                if (!reportRoot.mkdirs()) {
                    Logger3.error(TAG, "create reportRoot dir error", true);
                }
            }
        } catch (IOException e) {
            Logger3.error(TAG, "getCanonicalPath error", true);
        } catch (Exception e) {
            Logger3.error(TAG, "getCanonicalPath others error", true);
        }
        return pathBuffer.toString();
    }

    /**
     * True when the file exists and its SHA-256 (FileHelper.getFileDigest) equals the stored one.
     */
    public static boolean isSha256Valid(File file, String sha256) {
        // An empty stored hash returns false before any digest is computed, and a missing file
        // returns false before the hash is looked at.
        return file.exists() && !TextUtils.isEmpty(sha256) && sha256.equals(FileHelper.getFileDigest(file));
    }

    /**
     * Never returns null: a null or missing file, or a null result from
     * FileContentUtil.readString, gives an empty string.
     */
    public static String readFileToString(File file) {
        if (file == null || !file.exists()) {
            return "";
        }

        String content = FileContentUtil.readString(file);
        if (content == null) {
            return "";
        }

        return content;
    }

    /**
     * getCidResDir ends with a separator, so appending the generated name yields a path inside the
     * cidres folder; if the folder path is empty, "" is returned instead.
     */
    public static String getCidFilePath(String fileName) {
        String cidPath = getCidResDir();
        if (TextUtils.isEmpty(cidPath)) {
            return "";
        }

        String uniqueFileName = generateUniqueFileName(fileName);

        return cidPath + uniqueFileName;
    }

    /**
     * Adds "(1)" to the name, or raises an existing "(n)" before the suffix, until no file of that name exists in parentPath.
     */
    public static String getNonDuplicateName(String str, String parentPath) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        File file = null;
        String newFileName = "";
        try {
            // parentPath is joined without a separator, so it must already end with one; a name
            // that does not exist there, or whose File cannot be built, is returned unchanged.
            file = new File(parentPath + str);
            if (!file.exists()) {
                return str;
            }
        } catch (Exception ex) {
            return str;
        }
        // indexPre and indexSuf locate the last "(" and the last "."; newFileName is the fallback
        // that inserts "(1)" before the suffix, "a.txt" to "a(1).txt", or appends it when there is
        // no dot.
        int indexPre = str.lastIndexOf("(");
        int indexSuf = str.lastIndexOf(".");
        if (indexSuf < 0) {
            StringBuilder sb = new StringBuilder();
            int num = 1;
            newFileName = sb.append(str).append("(").append(num).append(")").toString();
        } else {
            StringBuilder sb1 = new StringBuilder();
            int num = 1;
            newFileName = sb1.append(str.substring(0, indexSuf)).append("(").append(num).append(")").append(str.substring(indexSuf)).toString();
        }
        // With no "(" after the first character there is no counter to raise, so the "(1)" form is
        // tried, recursing until a free name is found.
        if (indexPre < 1) {
            return getNonDuplicateName(newFileName, parentPath);
        }
        int indexEnd = str.lastIndexOf(")");
        // A counter is raised only when ")" sits just before the last dot with something between
        // the brackets, so "a(1).txt" becomes "a(2).txt"; non-numeric content falls back to adding
        // "(1)".
        if (indexEnd > indexPre + 1 && (indexEnd + 1) == indexSuf) {
            String numStr = str.substring(indexPre + 1, indexEnd);
            if (TextUtils.isEmpty(numStr)) {
                return getNonDuplicateName(newFileName, parentPath);
            }

            int num = 0;
            try {
                num = Integer.parseInt(numStr);
            } catch (NumberFormatException e) {
                return getNonDuplicateName(newFileName, parentPath);
            }
            return getNonDuplicateName(str.substring(0, indexPre) + "(" + (num + 1) + ")" + str.substring(indexSuf), parentPath);
        }
        return getNonDuplicateName(newFileName, parentPath);
    }

    /**
     * Returns true when any argument is null or empty, logging only the first one missing in the
     * order str64, fileName, savePath.
     */
    public static boolean hasMissingBase64Arg(String str64, String fileName, String savePath) {
        String message = null;
        if (TextUtils.isEmpty(str64)) {
            message = "base64ToFile base64Str is null.";
        } else if (TextUtils.isEmpty(fileName)) {
            message = "base64ToFile fileName is null.";
        } else if (TextUtils.isEmpty(savePath)) {
            message = "base64ToFile savePath is null.";
        }

        if (message != null) {
            Logger3.error(TAG, message, true);
            return true;
        }

        return false;
    }

    /**
     * Same pattern as getAvatarPath for the "cidres" folder, whose path getCidFilePath extends
     * with a generated file name.
     */
    public static String getCidResDir() {
        // 路径
        StringBuffer pathBuffer = new StringBuffer();
        try {
            pathBuffer.append(AppContextHolder.getInstance().getContext().getFilesDir().getCanonicalPath());
            pathBuffer.append(File.separator).append(CID_RESOURCE_PATH).append(File.separator);
            File reportRoot = new File(pathBuffer.toString());
            if (!reportRoot.exists()) {
                if (!reportRoot.mkdirs()) {
                    Logger3.error(TAG, "create reportRoot dir error", true);
                }
            }
        } catch (IOException e) {
            Logger3.error(TAG, "getCanonicalPath error", true);
        } catch (Exception e) {
            Logger3.error(TAG, "getCanonicalPath others error", true);
        }

        return pathBuffer.toString();
    }

    /**
     * An empty name yields only the current time in milliseconds; otherwise a random UUID and the
     * time are joined by "_" and the text from the last dot is kept, so "photo.jpg" becomes
     * "<uuid>_<millis>.jpg".
     */
    public static String generateUniqueFileName(String fileName) {
        String currentTime = String.valueOf(System.currentTimeMillis());
        if (TextUtils.isEmpty(fileName)) {
            return currentTime;
        }

        String uuid = UUID.randomUUID().toString();
        if (fileName.contains(".")) {
            String suffix = fileName.substring(fileName.lastIndexOf("."));

            return uuid + "_" + currentTime + suffix;
        }

        return uuid + "_" + currentTime;
    }

    /**
     * Returns "" and logs when either argument is empty. A name stays as it is only if it has a
     * dot and isPicFile accepts it; any other name gets "." + suffix appended, so "a.jpg" stays
     * while "a.pdf" with "png" becomes "a.pdf.png".
     */
    public static String setDefaultFileSuffix(String name, String suffix) {
        String res = "";
        if (TextUtils.isEmpty(name)) {
            res = "setDefaultFileSuffixIfNeed fileName is null.";
        } else if (TextUtils.isEmpty(suffix)) {
            res = "setDefaultFileSuffixIfNeed fileType is null.";
        }

        if (!TextUtils.isEmpty(res)) {
            Logger3.error(TAG, res, true);
            return "";
        }

        if (name.lastIndexOf(".") != -1) {
            if (isPicFile(name)) {
                return name;
            }
        }

        return name + "." + suffix;
    }

    /**
     * False when dstFile has no parent in its path, such as a bare name; true when the parent
     * already exists; otherwise the result of mkdirs.
     */
    public static boolean ensureParentDirExists(File dstFile) {
        boolean result = true;

        File parentFile = dstFile.getParentFile();
        if (parentFile == null) {
            result = false;
        } else {
            if (!parentFile.exists()) {
                result = parentFile.mkdirs();
            }
        }

        return result;
    }

    /**
     * Free bytes are available blocks times block size, both long so large volumes do not
     * overflow; -2 marks a path StatFs rejected and is the value isEnoughFreeSpace checks for.
     */
    public static long getFreeSpaceOfPath(String filePath) {
        long freeSpace = 0;
        try {
            StatFs stat = new StatFs(filePath);
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            freeSpace = availableBlocks * blockSize;
        } catch (IllegalArgumentException e) {
            freeSpace = -2;
            Logger3.error(TAG, "getFreeSpaceOfPath IllegalArgumentException", true);
        }

        return freeSpace;
    }

    /**
     * Returns the canonical external storage root plus DOWNLOAD_PATH with a trailing separator,
     * creating the folders if needed; a failed mkdirs is only logged, and null is returned when a
     * canonical path cannot be resolved.
     */
    public static String getDownloadPath() {
        String downloadRoot;
        try {
            File directory = Environment.getExternalStorageDirectory();
            File reportRoot = new File(directory.getCanonicalPath() + DOWNLOAD_PATH);
            if (!reportRoot.exists()) {
                if (!reportRoot.mkdirs()) {
                    Logger3.info(TAG, "create DownloadPath dir error", true);
                }
            }
            downloadRoot = reportRoot.getCanonicalPath() + File.separator;
        } catch (IOException e) {
            Logger3.info(TAG, "getDownloadPath error", true);
            downloadRoot = null;
        }

        return downloadRoot;
    }

    /**
     * Matches when srcPath contains the attachment folder path anywhere, not only at its start;
     * getAttachmentPath may create that folder as a side effect.
     */
    public static boolean isInAttachmentDir(String srcPath) {
        if (TextUtils.isEmpty(srcPath)) {
            return false;
        }

        String attachmentDir = getAttachmentPath();
        if (srcPath.contains(attachmentDir)) {
            return true;
        }

        return false;
    }

    public static boolean isPicFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            Logger3.error(TAG, "isPic fileName is null.", true);
            return false;
        }

        // Lowercased with Locale.ROOT so matching does not depend on the device language and
        // IMAGE_SUFFIXES can stay lowercase.
        fileName = fileName.toLowerCase(Locale.ROOT);
        for (String suffix : IMAGE_SUFFIXES) {
            if (fileName.endsWith(suffix)) {
                return true;
            } else {
                // Besides a plain suffix match, the text from the last dot, or the whole name if
                // there is none, is checked for containing a suffix, so "a.jpg?x=1" counts as an
                // image.
                String endStr = fileName.substring(Math.max(0, fileName.lastIndexOf(".")));
                Logger3.info(TAG, "EmailDetail image fileName endStr " + endStr, true);
                if (endStr.contains(suffix)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when this call created the directory; an already existing path, like an empty one,
     * gives false.
     */
    public static boolean mkdirByPath(String dstFilePath) {
        boolean isCreateDirSuccess = false;
        if (TextUtils.isEmpty(dstFilePath)) {
            Logger3.error(TAG, "mkdir path is null.", true);
        } else {
            File dstFile = null;
            dstFile = new File(dstFilePath);
            if (!dstFile.exists()) {
                isCreateDirSuccess = dstFile.mkdirs();
            }
            Logger3.info(TAG, "mkdirByPath resultMkdirs is " + isCreateDirSuccess, true);
        }
        return isCreateDirSuccess;
    }

    /**
     * Lowercase, because isPicFile compares them with lowercased names.
     */
    public static final String[] IMAGE_SUFFIXES = {".png", ".jpg", ".jpeg", ".bmp", ".gif"};

    /**
     * Starts with a separator because it is appended directly to the canonical external storage
     * root.
     */
    public static final String DOWNLOAD_PATH = File.separator + "Download/petalmail";

    private static final String ATTACHMENT_PATH = "attachment";

    private static final String AVATAR_PATH = "avatar";

    /**
     * Ends a data-URI style header; the text after its last occurrence is treated as the Base64
     * payload.
     */
    private static final String BASE64_SEPARATOR = ",";

    private static final String CID_RESOURCE_PATH = "cidres";
}
