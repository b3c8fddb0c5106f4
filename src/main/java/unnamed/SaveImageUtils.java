/*
 * Saves an image referenced by a string into a target directory and reports the outcome through an
 * optional callback. saveImage picks one of three paths by the string's form: a proxied local file
 * is copied, a base64 data string is decoded to a file, and an HTTP URL is downloaded. Each path
 * does its file work in a task on the account's folder-cache executor, so callbacks fire from that
 * task rather than from the caller. Failures carry an error type: 1 for too little free space, 2
 * for no network, 3 for everything else. Unexpected exceptions are also logged and sent as a
 * maintenance report for the account.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SaveImageUtils {

    private static final String TAG = "SaveImageUtils";

    /**
     * Both message fields are public and not final, so failures report whatever text they hold at
     * the time of the call.
     */
    public static String MSG_NO_SPACE = "free space is not enough";

    public static String MSG_OTHER_ERROR = "other error";

    /**
     * onSuccess receives the target directory and the full path of the written file; onFailure
     * receives error type 1, 2 or 3 with a message.
     */
    public interface ImageSaveCallback {
        void onSuccess(String savePath, String filePath);

        void onFailure(int errorType, String errorMsg);
    }

    public static String getNoSpaceMessage() {
        return MSG_NO_SPACE;
    }

    /**
     * Same as notifyFailure: with a null callback the result is silently dropped.
     */
    public static void reportFailure(int errorType, String errorMsg, ImageSaveCallback callback) {
        notifyFailure(errorType, errorMsg, callback);
    }

    /**
     * All work, parsing included, runs inside the task, so a malformed string reaches the caller
     * as a type 3 failure from the catch block rather than as an exception.
     */
    public static void saveBase64Image(final Context context, final String base64Data, final String savePath, String accountId, final ImageSaveCallback callback) {
        ManagerProvider.getSecondaryManager().getFolderCache(accountId).getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                boolean result = false;
                try {
                    // Takes the text between the first '/' and the first ';', so
                    // "data:image/png;base64,..." gives "png"; if there is no ';', or it comes
                    // before the '/', substring throws and the catch reports type 3.
                    String suffix = base64Data.substring(base64Data.indexOf("/") + 1, base64Data.indexOf(";"));
                    // Canonicalising and then deleting every '/' leaves a string with no '/' in
                    // it, so the built name stays a single path segment.
                    String originName = new File(suffix).getCanonicalPath().replace("/", "");
                    // The space check uses the size computed from the base64 text and runs before
                    // any name is chosen or any file is written.
                    if (!FileUtil.isEnoughFreeSpace((long) FileUtil.base64FileSize(base64Data))) {
                        reportFailure(1, getNoSpaceMessage(), callback);
                        Logger3.i(TAG, "saveBase64Image free space is not enough. ", true);
                        return;
                    }
                    // Every decoded image gets the fixed stem "base64Image" followed by the suffix
                    // from the data string, with "jpg" passed as the fallback suffix.
                    String name = "base64Image." + originName;
                    name = FileUtil.setDefaultFileSuffix(name, "jpg");
                    // The returned name is relative to savePath; the media scan and the success
                    // callback get savePath joined with it.
                    String saveName = FileUtil.getNonDuplicateName(name, savePath + File.separator);
                    result = FileUtil.base64ToFile(base64Data, saveName, savePath);
                    // A false result from base64ToFile is reported as type 3, the same as an
                    // exception.
                    if (result) {
                        ClickDebouncer.notifyMediaScan(context, savePath + File.separator + saveName);
                        notifySuccess(savePath, savePath + File.separator + saveName, callback);
                    } else {
                        reportFailure(3, getOtherErrorMessage(), callback);
                    }
                    Logger3.i(TAG, "saveBase64Image result is " + result, true);
                } catch (Exception e) {
                    reportFailure(3, getOtherErrorMessage(), callback);
                    Logger3.e(TAG, "saveBase64Image Exception is " + e.getMessage(), true);
                    ReportManager logger = ReportManager.getInstance();
                    AnalyticsEventBuilder builder = new AnalyticsEventBuilder("PETAL_MAIL_SAVE_CONTENT_IMAGE_FAIL");
                    builder.setErrorDesc(e.getMessage());
                    logger.reportMaintenance(accountId, builder);
                }
            }
        });
    }

    public static String getOtherErrorMessage() {
        return MSG_OTHER_ERROR;
    }

    public static void notifyFailure(int errorType, String errorMsg, ImageSaveCallback callback) {
        if (callback != null) {
            callback.onFailure(errorType, errorMsg);
        }
    }

    /**
     * The directory is created before dispatch. The checks run in order, so a string matching
     * several forms takes the first matching branch. A string matching none fails with type 3 on
     * the caller's thread, without queuing a task.
     */
    public static void saveImage(Context context, String savePath, String imgUrl, String accountId, ImageSaveCallback callback) {
        FileUtil.mkdirByPath(savePath);
        if (EmailUtils.isProxyImageUrl(imgUrl)) {
            Logger3.i(TAG, "saveImage local image.", true);
            saveLocalImage(context, imgUrl, savePath, accountId, callback);
        } else if (ClickDebouncer.isBase64Image(imgUrl)) {
            Logger3.i(TAG, "saveImage base64 image.", true);
            saveBase64Image(context, imgUrl, savePath, accountId, callback);
        } else if (ClickDebouncer.isLegalImageUrl(imgUrl)) {
            Logger3.i(TAG, "saveImage network url image.", true);
            saveNetworkImage(context, imgUrl, savePath, accountId, callback);
        } else {
            notifyFailure(3, MSG_OTHER_ERROR, callback);
            Logger3.e(TAG, "saveLocalImage the type of imgUrl is illegitimate.", true);
        }
    }

    /**
     * Rejected on the caller's thread when imgUrl is no longer than the 28-character prefix, since
     * substring(28) would then leave no path or throw.
     */
    public static void saveLocalImage(Context context, String imgUrl, String savePath, String accountId, ImageSaveCallback callback) {
        if (imgUrl.length() <= 28) {
            notifyFailure(3, MSG_OTHER_ERROR, callback);
            Logger3.e(TAG, "saveLocalImage the length of imgUrl is illegitimate.", true);
            return;
        }
        ManagerProvider.getSecondaryManager().getFolderCache(accountId).getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                boolean result = false;
                try {
                    // skip the fixed-length prefix in front of the local file path
                    String source = imgUrl.substring(28);
                    // The source must sit directly inside the directory from
                    // FileUtil.getCidResDir(). A file in a subdirectory, or one resolving
                    // elsewhere through "..", is refused with type 3 before anything is named or
                    // copied.
                    if (!isDirectChild(new File(source), FileUtil.getCidResDir())) {
                        reportFailure(3, getOtherErrorMessage(), callback);
                        Logger3.e(TAG, "saveLocalImage the file is not an inline image.", true);
                        return;
                    }
                    // The saved name comes from the text after the last separator in the whole
                    // imgUrl, loses any '/' after canonicalisation, and gets "jpg" as its fallback
                    // suffix.
                    String originName = imgUrl.substring(imgUrl.lastIndexOf(File.separator) + 1);
                    originName = new File(originName).getCanonicalPath().replace("/", "");
                    String name = FileUtil.setDefaultFileSuffix(originName, "jpg");
                    String finalSavePath = FileUtil.getNonDuplicateName(name, savePath + File.separator);
                    finalSavePath = savePath + File.separator + finalSavePath;
                    // Uses the source file's length. File.length() returns 0 for a missing file,
                    // so a missing source passes this check and the copy decides the outcome.
                    if (!FileUtil.isEnoughFreeSpace(new File(source).length())) {
                        reportFailure(1, getNoSpaceMessage(), callback);
                        Logger3.i(TAG, "saveLocalImage free space is not enough. ", true);
                        return;
                    }
                    // A false result from the copy is reported as type 3, the same as an
                    // exception.
                    result = FileUtil.copyFileByPath(source, finalSavePath);
                    if (result) {
                        ClickDebouncer.notifyMediaScan(context, finalSavePath);
                        notifySuccess(savePath, finalSavePath, callback);
                    } else {
                        reportFailure(3, getOtherErrorMessage(), callback);
                    }
                    Logger3.i(TAG, "saveLocalImage result is " + result, true);
                } catch (Exception e) {
                    reportFailure(3, getOtherErrorMessage(), callback);
                    Logger3.e(TAG, "saveLocalImage Exception is " + e.getMessage(), true);
                    ReportManager logger = ReportManager.getInstance();
                    AnalyticsEventBuilder builder = new AnalyticsEventBuilder("PETAL_MAIL_SAVE_CONTENT_IMAGE_FAIL");
                    builder.setErrorDesc(e.getMessage());
                    logger.reportMaintenance(accountId, builder);
                }
            }
        });
    }

    /**
     * Network availability is checked on the caller's thread and reported as type 2 before any
     * task is queued; everything else happens on the executor.
     */
    public static void saveNetworkImage(final Context context, String imgUrl, final String savePath, String accountId, ImageSaveCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            notifyFailure(2, "not network", callback);
            Logger3.e(TAG, "saveNetworkImage not network.", true);
            return;
        }
        ManagerProvider.getSecondaryManager().getFolderCache(accountId).getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream inputStream = null;
                BufferedInputStream bis = null;
                FileOutputStream outStream = null;
                BufferedOutputStream bos = null;
                try {
                    // Repeats the directory creation done in saveImage, so the method also works
                    // when it is called directly.
                    FileUtil.mkdirByPath(savePath);
                    String fileFullName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
                    // Same '/'-stripping as the base64 path; originName becomes the default file
                    // name when the URL is not a proxy URL.
                    String originName = new File(fileFullName).getCanonicalPath().replace("/", "");
                    URL url = new URL(imgUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    // Connect and read each time out after 5000 ms; a timeout throws and is
                    // reported as type 3 by the catch.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    // The token is attached only for URLs that start with the account's default
                    // domain followed by the proxy userContent path; any other URL is sent without
                    // an Authorization header.
                    if (imgUrl.startsWith(GrsUrlManager.getInstance().getDefaultAccountDomainUrl(accountId) + "/mail-service/v1/proxy/userContent")) {
                        String authHeader = ManagerProvider.getPrimaryManager().getAccessTokenWithRefresh(accountId, false);
                        // Adds the "Bearer " scheme only when the token is non-empty and does not
                        // already have it, so an existing prefix is not doubled.
                        if (!TextUtils.isEmpty(authHeader) && !authHeader.startsWith("Bearer ")) {
                            authHeader = "Bearer " + authHeader;
                        }
                        conn.setRequestProperty("Authorization", authHeader);
                    }
                    // Any status other than 200 is reported as type 3 without reading the body.
                    if (conn.getResponseCode() == 200) {
                        inputStream = conn.getInputStream();
                        bis = new BufferedInputStream(inputStream);
                        // guessContentTypeFromStream needs mark/reset support, which the
                        // BufferedInputStream provides, so the bytes it inspects are still written
                        // to the file afterwards.
                        String mimeType = HttpURLConnection.guessContentTypeFromStream(bis);
                        // A detected "image/png" gives "png"; when no type is detected the suffix
                        // falls back to "jpg".
                        String type = StringUtils2.isEmpty(mimeType) ? "jpg" : mimeType.substring(mimeType.lastIndexOf("/") + 1);
                        String name = FileUtil.setDefaultFileSuffix(originName, type);
                        // For URLs containing the proxy path anywhere, the name is instead the
                        // text after the last '%'; with no '%', lastIndexOf gives -1 and the whole
                        // URL is used.
                        if (imgUrl.contains("/mail-service/v1/proxy/userContent")) {
                            name = FileUtil.setDefaultFileSuffix(imgUrl.substring(imgUrl.lastIndexOf("%") + 1), type);
                        }
                        String finalSavePath = FileUtil.getNonDuplicateName(name, savePath + File.separator);
                        File file = new File(savePath + File.separator + finalSavePath);
                        // The target must resolve directly inside savePath; a name that resolves
                        // into a subdirectory or elsewhere is refused with type 3 before the file
                        // is opened.
                        if (!isDirectChild(file, savePath)) {
                            reportFailure(3, getOtherErrorMessage(), callback);
                            Logger3.e(TAG, "saveNetworkImage the file name is illegitimate.", true);
                            return;
                        }
                        // Uses the declared Content-Length, which HttpURLConnection reports as -1
                        // when the server sends none.
                        if (!FileUtil.isEnoughFreeSpace(conn.getContentLength())) {
                            reportFailure(1, getNoSpaceMessage(), callback);
                            Logger3.i(TAG, "saveNetworkImage free space is not enough. ", true);
                            return;
                        }
                        byte[] buf = new byte[4096];
                        int len = -1;
                        outStream = new FileOutputStream(file);
                        bos = new BufferedOutputStream(outStream);
                        // Copies in 4096-byte chunks, flushing after each one.
                        while ((len = bis.read(buf)) != -1) {
                            bos.write(buf, 0, len);
                            bos.flush();
                        }
                        ClickDebouncer.notifyMediaScan(context, savePath + File.separator + finalSavePath);
                        notifySuccess(savePath, savePath + File.separator + finalSavePath, callback);
                        Logger3.i(TAG, "saveNetworkImage finish.", true);
                        return;
                    } else {
                        reportFailure(3, getOtherErrorMessage(), callback);
                        Logger3.i(TAG, "saveNetworkImage is failure. ", true);
                        return;
                    }
                } catch (Exception e) {
                    reportFailure(3, getOtherErrorMessage(), callback);
                    Logger3.e(TAG, "saveNetworkImage Exception is " + e.getMessage(), true);
                    ReportManager logger = ReportManager.getInstance();
                    AnalyticsEventBuilder builder = new AnalyticsEventBuilder("PETAL_MAIL_SAVE_CONTENT_IMAGE_FAIL");
                    builder.setErrorDesc(e.getMessage());
                    logger.reportMaintenance(accountId, builder);
                    return;
                } finally {
                    closeInputStream(inputStream);
                    closeFileOutputStream(outStream);
                    closeStream(bis);
                    closeBufferedOutputStream(bos);
                    disconnectConnection(conn);
                }
            }
        });
    }

    /**
     * Compares canonical forms, so "..", "." and symbolic links are resolved before the check.
     * With dirPath "/data/pics", "/data/pics/a.jpg" passes, while "/data/pics/sub/a.jpg" and
     * "/data/pics/../a.jpg" fail. A file with no canonical parent fails. Canonicalisation can
     * throw IOException, which the callers' catch blocks report as type 3.
     */
    private static boolean isDirectChild(File file, String dirPath) throws IOException {
        File base = new File(dirPath + File.separator).getCanonicalFile();
        File parent = file.getCanonicalFile().getParentFile();
        return parent != null && parent.equals(base);
    }

    /**
     * Each close helper ignores null and logs an IOException instead of rethrowing it, so one
     * failed close does not stop the remaining closes in the finally block.
     */
    public static void closeBufferedOutputStream(BufferedOutputStream bos) {
        if (bos != null) {
            try {
                bos.close();
            } catch (IOException e) {
                Logger3.e(TAG, "saveNetworkImage IOException bos is " + e.getMessage(), true);
            }
        }
    }

    public static void closeStream(BufferedInputStream bis) {
        if (bis != null) {
            try {
                bis.close();
            } catch (IOException e) {
                Logger3.e(TAG, "saveNetworkImage IOException bis is " + e.getMessage(), true);
            }
        }
    }

    public static void closeFileOutputStream(FileOutputStream outStream) {
        if (outStream != null) {
            try {
                outStream.close();
            } catch (IOException e) {
                Logger3.e(TAG, "saveNetworkImage IOException outStream is " + e.getMessage(), true);
            }
        }
    }

    public static void closeInputStream(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                Logger3.e(TAG, "saveNetworkImage IOException inputStream is " + e.getMessage(), true);
            }
        }
    }

    /**
     * fileName here is the full path of the saved file, not only its name.
     */
    public static void notifySuccess(String savePath, String fileName, ImageSaveCallback callback) {
        if (callback != null) {
            callback.onSuccess(savePath, fileName);
        }
    }

    /**
     * conn is still null when an exception occurs before openConnection, which is why null is
     * skipped.
     */
    public static void disconnectConnection(HttpURLConnection conn) {
        if (null != conn) {
            conn.disconnect();
        }
    }

}
