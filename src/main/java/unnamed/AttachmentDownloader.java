/*
 * Downloads mail attachments and avatar images to device storage and records them in the
 * per-account attachment database, and also reads body text, addresses and times from a Jakarta
 * Mail MimeMessage. A download walks the MIME tree. saveSelectedAttachments first runs
 * hasAttachmentPart, then saveMultipartAttachment finds the part whose decoded name and position
 * match the request and passes its stream to saveFile. saveFile picks app storage, the public
 * Downloads folder or MediaStore, depending on request flags and SDK level. All writes pass
 * through copyStream, whose DownloadListener results become ProgressCallback calls, and most end
 * states call notifyCompletion to release the account store for the current thread.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.huawei.mail.common.database.EntityAddress;
import com.huawei.mail.common.database.EntityAttachment;

import jakarta.mail.BodyPart;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeUtility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public class AttachmentDownloader {
    private static final String TAG = "PetalEmailMessageHandler";

    /**
     * Public Downloads directory plus a "petalmail" subfolder, resolved once when the class loads;
     * used before SDK 29 and as the non-inner target path in saveMultipartAttachment.
     */
    public static final String downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            + File.separator + "petalmail";

    /**
     * Message read by the address, sender and time getters; those getters need the two-argument
     * constructor or an assigned value.
     */
    public MimeMessage message = null;
    /**
     * Body text buffers keyed by MIME type; saveParts fills them and getBodyDigest merges them.
     */
    public HashMap<String, StringBuilder> textBodies = new HashMap<>();
    /**
     * collectAttachments only appends to this list, so repeated calls on one instance add to the
     * same list.
     */
    public List<EntityAttachment> attachments = new ArrayList<>();
    /**
     * Set by hasAttachmentPart and reset to false at the start of saveSelectedAttachments.
     */
    public boolean hasAttachment = false;

    public AttachmentStore attachmentDao;
    public FolderList taskManager;
    public String accountId;

    /**
     * Receives the boolean result of File.delete from deleteAvatarIcon.
     */
    public interface DeleteCallback {
        void onDeleted(boolean deleted);
    }

    /**
     * Internal bridge between copyStream and the outer ProgressCallback; each save path supplies
     * its own implementation so failures can remove the partial file or MediaStore entry.
     */
    public interface DownloadListener {
        void onFailure(int code, String reason);

        void onProgress(int totalPercent, int stepPercent);

        void onSuccess();
    }

    /**
     * Caller-facing download events; error codes used here are 50002 (no matching attachment),
     * 50003 (bad, empty or existing file name), 50004 (null stream or copy exception), 50006
     * (MediaStore entry not created) and 50010 (cancelled).
     */
    public interface ProgressCallback {
        void onError(int code, String reason);

        void onProgress(int totalPercent, int stepPercent);

        void onStart();

        void onSuccess(String path);
    }

    /**
     * Leaves accountId, attachmentDao and taskManager null, so notifyCompletion returns early and
     * the database methods cannot be used on such an instance.
     */
    public AttachmentDownloader() {
    }

    /**
     * Resolves the account's attachment store and sync helper once, so each later database call
     * and release uses this account.
     */
    public AttachmentDownloader(MimeMessage mimeMessage, String accountId) {
        this.message = mimeMessage;
        this.accountId = accountId;
        this.attachmentDao = ManagerProvider.getSecondaryManager().getAccountDbManager(accountId).getAttachmentStore();
        // Seeds the two body buffers that saveParts fills and getBodyDigest reads.
        this.textBodies.put("text/plain", new StringBuilder());
        this.textBodies.put("text/html", new StringBuilder());
        this.taskManager = ManagerProvider.getSecondaryManager().getSyncHelper(accountId);
    }

    public void saveParts(Part part) throws MessagingException, IOException {
        EmailUtils.setMailContent(part, this.textBodies);
    }

    /**
     * Delegates directly to saveDownloadResultInDb; a positive mailId makes the lookup go by local
     * draft id instead of message id.
     */
    public void persistDownload(EntityAttachment entityAttachment, int attIndex, long mailId) {
        saveDownloadResultInDb(entityAttachment, attIndex, mailId);
    }

    /**
     * Cancellation is not checked here, but saveMultipartAttachment returns false when the request
     * is stopped, so a cancelled request ends in the second 50002 error.
     */
    public void saveSelectedAttachments(Part part, DownloadRequest downloadRequest, ProgressCallback progressCallback, int position) throws Exception {
        this.hasAttachment = false;
        // hasAttachmentPart runs before the null check on downloadRequest, so the MIME tree is
        // parsed even when the request is null.
        if (!hasAttachmentPart(part) || downloadRequest == null) {
            Logger3.error(TAG, "saveSelectAttachMent: has no attach, attachflag is " + this.hasAttachment, true);
            // reportError also calls notifyCompletion, so both failure branches release the store;
            // the success branch relies on the save path to do that.
            reportError(progressCallback, 50002, "has no attach, attachflag");
        } else if (saveMultipartAttachment(part, downloadRequest, progressCallback, position)) {
            Logger3.info(TAG, "saveSelectAttachMent isHasAttResult is true.", true);
        } else {
            Logger3.error(TAG, "saveSelectAttachMent that is no att", true);
            reportError(progressCallback, 50002, "that is no att");
        }
    }

    /**
     * Merges the plain and HTML buffers through EmailUtils.getMailContent, then passes the result
     * through XssFilter before returning it.
     */
    public String getBodyDigest() {
        return XssFilter.filterXssHtml(EmailUtils.getMailContent(this.textBodies));
    }

    /**
     * Requires a local path. It uses the attachment's own position as the index and passes mailId
     * 0, so the row is matched by message id and name rather than by draft.
     */
    public void saveDownloadResult(EntityAttachment entityAttachment) {
        if (!ObjectUtils.isEmpty(entityAttachment) && !ObjectUtils.isEmpty(entityAttachment.getLocalPath())) {
            saveDownloadResultInDb(entityAttachment, entityAttachment.getPosition(), 0L);
            return;
        }
        Logger3.error(TAG, "saveDownloadResultInDB attachment is null", true);
    }

    /**
     * The digest is computed on the calling thread before the submit, so the entity's sha256 is
     * already set when the background task copies it into the stored row.
     */
    public final void saveDownloadResultInDb(final EntityAttachment entityAttachment, final int attIndex, final long mailId) {
        if (ObjectUtils.isEmpty(entityAttachment) || ObjectUtils.isEmpty(entityAttachment.getLocalPath())) {
            Logger3.error(TAG, "saveDownloadResultInDB attachment is null", true);
            return;
        }
        entityAttachment.setSha256(FileHelper.getFileDigest(new File(entityAttachment.getLocalPath())));
        // The lookup and the insert or update run later on the account's folder-cache executor, so
        // they are not finished when this method returns.
        ManagerProvider.getSecondaryManager().getFolderCache(this.accountId).getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                EntityAttachment storedAttachment;
                // A positive mailId means the row belongs to a local draft and is matched by index
                // and draft id; otherwise it is matched by index, message id and name.
                if (mailId > 0L) {
                    storedAttachment = attachmentDao.findByTypeAndTmpDraftId(attIndex, mailId);
                } else {
                    storedAttachment = attachmentDao.findByTypeMessageAndLocation(attIndex,
                            entityAttachment.getMessageId(), entityAttachment.getName());
                }
                if (!ObjectUtils.isEmpty(storedAttachment)) {
                    Logger3.info(AttachmentDownloader.TAG, "update attachment", false);
                    // An existing row only gets the download state, path and digest; its name,
                    // size and MIME type stay as stored.
                    storedAttachment.setDownloaded(entityAttachment.isDownloaded());
                    storedAttachment.setLocalPath(entityAttachment.getLocalPath());
                    storedAttachment.setSha256(entityAttachment.getSha256());
                    attachmentDao.update(storedAttachment);
                } else {
                    Logger3.info(AttachmentDownloader.TAG, "insert attachment", false);
                    // The new row copies name, message id, size, path, MIME type, download flag,
                    // position and digest; the draft id is set only for a positive mailId.
                    EntityAttachment newAttachment = new EntityAttachment();
                    newAttachment.setName(entityAttachment.getName());
                    newAttachment.setMessageId(entityAttachment.getMessageId());
                    newAttachment.setSize(entityAttachment.getSize());
                    newAttachment.setLocalPath(entityAttachment.getLocalPath());
                    newAttachment.setMimeType(entityAttachment.getMimeType());
                    newAttachment.setDownloaded(entityAttachment.isDownloaded());
                    newAttachment.setPosition(entityAttachment.getPosition());
                    newAttachment.setSha256(entityAttachment.getSha256());
                    if (mailId > 0L) {
                        newAttachment.setLocalDraftId(Long.valueOf(mailId));
                    }
                    attachmentDao.insert(newAttachment);
                }
            }
        });
    }

    /**
     * Returns the row the caller should use: the incoming attachment if it was newly inserted,
     * otherwise the reconciled stored row.
     */
    public final EntityAttachment syncAttachment(EntityAttachment attachment) {
        if (attachment == null) {
            Logger3.info(TAG, "syncInsertOrUpdateAttachment: attachment is null", true);
            return null;
        }
        // First match uses position, message id and name together.
        EntityAttachment existing = this.attachmentDao.findByTypeMessageAndLocation(attachment.getPosition(),
                attachment.getMessageId(), attachment.getName());
        boolean removed = false;
        if (existing == null) {
            // Fallback match ignores position. A hit means the same file is now at another
            // position, so the row is deleted and inserted again with the new position and content
            // id. For example, an attachment stored at 2 but now found at 0 gets a fresh row with
            // position 0.
            existing = this.attachmentDao.findByMessageAndLocation(attachment.getMessageId(), attachment.getName());
            if (existing == null) {
                Logger3.info(TAG, "syncInsertOrUpdateAttachment repeatData is null. ", true);
                this.attachmentDao.insert(attachment);
                Logger3.info(TAG, "syncInsertOrUpdateAttachment insert attachment messageId: " + attachment.getMessageId(), false);
                return attachment;
            }
            existing.setPosition(attachment.getPosition());
            existing.setContentId(attachment.getContentId());
            Logger3.info(TAG, "syncInsertOrUpdateAttachment it has repeatData. " + attachment.getMessageId(), false);
            this.attachmentDao.deleteById(existing.getAttachmentId().longValue());
            removed = true;
            Logger3.info(TAG, "syncInsertOrUpdateAttachment delete repeatAtt id is " + existing.getAttachmentId(), false);
        }
        // Download fields are copied from the incoming attachment only when the stored file has no
        // path or its SHA-256 does not match the stored digest; a valid stored download keeps its
        // path and digest.
        if (existing.getLocalPath() == null || !FileUtil.isSha256Valid(new File(existing.getLocalPath()), existing.getSha256())) {
            Logger3.info(TAG, "syncInsertOrUpdateAttachment file sha256 is not valid. " + attachment.getMessageId(), false);
            existing.setSize(attachment.getSize());
            existing.setLocalPath(attachment.getLocalPath());
            existing.setSha256(attachment.getSha256());
            existing.setContentId(attachment.getContentId());
            existing.setDownloaded(attachment.isDownloaded());
        }
        // The saved file of a cid image has no column: the returned row keeps it.
        existing.setRemoteUrl(attachment.getRemoteUrl());
        // A row deleted by the fallback branch must be inserted again, since an update would
        // target the removed id.
        if (removed) {
            this.attachmentDao.insert(existing);
        } else {
            this.attachmentDao.update(existing);
        }
        Logger3.info(TAG, "syncInsertOrUpdateAttachment update attachment messageId: " + attachment.getMessageId()
                + "  ,isDownloaded is " + existing.isDownloaded(), false);
        return existing;
    }

    /**
     * Null-tolerant forwarder used by the DownloadListener implementations.
     */
    public final void reportProgress(int totalPercent, int stepPercent, ProgressCallback progressCallback) {
        if (progressCallback != null) {
            progressCallback.onProgress(totalPercent, stepPercent);
        }
    }

    /**
     * Reports the error and then releases the account store; callers use it for failures found
     * before any stream copy starts.
     */
    public final void reportError(ProgressCallback progressCallback, int code, String reason) {
        if (progressCallback != null) {
            progressCallback.onError(code, reason);
        }
        notifyCompletion();
    }

    /**
     * Synchronized on this instance. The release key joins the calling thread's name and id, so a
     * thread named "pool-1-thread-2" with id 57 releases under "pool-1-thread-257".
     */
    public final synchronized void notifyCompletion() {
        if (ObjectUtils.isEmpty(this.taskManager)) {
            return;
        }
        this.taskManager.releaseStore(this.accountId, Thread.currentThread().getName() + Thread.currentThread().getId());
    }

    /**
     * Decodes an avatar file, sized to the view when its size is known. Any exception, including a
     * missing file, is logged and null is returned.
     */
    public Bitmap loadHeadIcon(String fileName, ImageView imageView) {
        if (ObjectUtils.isEmpty(fileName)) {
            Logger3.error(TAG, "getHeadIcon fileName is empty.", true);
            return null;
        }
        int hasSize = 0;
        int requestHeight;
        int requestWidth;
        if (imageView != null) {
            // The view's size is used only if both width and height are positive; a view that is
            // not yet laid out gives 0 and 0, so BitmapUtils receives no target size.
            hasSize = (imageView.getWidth() <= 0 || imageView.getHeight() <= 0) ? 0 : 1;
        }
        if (hasSize != 0) {
            int width = imageView.getWidth();
            requestHeight = imageView.getHeight();
            Logger3.info(TAG, "getHeadIcon, requestWidth " + width + " requestHeight " + requestHeight, true);
            requestWidth = width;
        } else {
            requestHeight = 0;
            requestWidth = requestHeight;
        }
        Bitmap bitmap = null;
        try {
            bitmap = BitmapUtils.decodeStream(new FileInputStream(fileName), requestWidth, requestHeight);
        } catch (Exception exception) {
            Logger3.error(TAG, "getHeadIcon Exception " + exception.getMessage(), true);
        }
        return bitmap;
    }

    /**
     * Uses MediaStore.Downloads, which exists from SDK 29; its only caller, saveFileAboveQ, is
     * reached through saveFile only when SDK_INT is 29 or higher.
     */
    public final Uri insertIntoMediaStore(Context context, String fileName, String mimeType, String relativePath) {
        Uri uri;
        try {
            Logger3.info(TAG, "insertFileIntoMediaStore fileName: " + fileName, false);
            ContentResolver contentResolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put("_display_name", fileName);
            contentValues.put("mime_type", mimeType);
            contentValues.put("relative_path", relativePath);
            Uri downloadsUri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
            // Any Downloads entry with the same display name is looked up before the insert, with
            // its id, data and size columns requested.
            Cursor cursor = contentResolver.query(downloadsUri, new String[]{"_id", "_data", "_size"}, "_display_name = ?",
                    new String[]{fileName}, null);
            if (cursor != null) {
                boolean exists = cursor.moveToFirst();
                cursor.close();
                // An entry with the same display name is replaced by the new one
                if (exists) {
                    contentResolver.delete(downloadsUri, "_display_name = ?", new String[]{fileName});
                }
            }
            uri = contentResolver.insert(downloadsUri, contentValues);
        } catch (SecurityException exception) {
            Logger3.error(TAG, "insert file into mediaStore SecurityException is " + exception.getMessage(), true);
            uri = null;
        }
        return uri;
    }

    @SuppressLint("DefaultLocale")
    public void saveFileAboveQ(String fileName, final int totalSize, final InputStream inputStream, final DownloadRequest downloadRequest, final ProgressCallback progressCallback) throws Exception {
        final Context context = AppContextHolder.getInstance().getContext();
        if (context == null) {
            Logger3.info(TAG, "saveFileAboveQ: download failure context is null", true);
        } else if (progressCallback == null) {
            Logger3.info(TAG, "saveFileAboveQ: download failure callBcak is null", true);
        } else {
            // Backslashes are removed before the name is used as the MediaStore display name and
            // for the MIME lookup, so "a\\b.pdf" becomes "ab.pdf" with type application/pdf.
            String cleanName = fileName.replace("\\", "");
            final Uri fileUri = insertIntoMediaStore(context, cleanName, getMimeType(cleanName), "Download/petalmail");
            Logger3.info(TAG, "saveFileAboveQ: start download file, attFileUri " + fileUri, false);
            if (fileUri == null) {
                Logger3.error(TAG, "saveFileAboveQ: download failure file create failure", true);
                if (progressCallback != null) {
                    progressCallback.onError(50006, "download failure file create failure");
                }
                notifyCompletion();
            } else {
                // The stop flag is read once here and passed as a value, and openOutputStream may
                // return null, which copyStream reports as failure 50004.
                copyStream(inputStream, context.getContentResolver().openOutputStream(fileUri), totalSize, downloadRequest.isStopDownload(), new DownloadListener() {
                    @Override
                    public void onProgress(int totalPercent, int stepPercent) {
                        reportProgress(totalPercent, stepPercent, progressCallback);
                    }

                    @Override
                    public void onFailure(int code, String reason) {
                        try {
                            // Removes the partly written MediaStore entry so a failed or cancelled
                            // download leaves no visible file behind.
                            context.getContentResolver().delete(fileUri, null, null);
                        } catch (Exception e) {
                            Logger3.error(AttachmentDownloader.TAG, "saveFileAboveQ: delete fail file " + e.getMessage(), true);
                        }
                        progressCallback.onError(code, "saveFileAboveQ: download failure " + reason);
                        notifyCompletion();
                    }

                    @Override
                    public void onSuccess() {
                        String absolutePath = UriUtils.getAbsolutePathFromUri(context, fileUri);
                        Logger3.info(AttachmentDownloader.TAG, "saveFileAboveQ: download success save file complete, local path: " + absolutePath, false);
                        // Without a readable file path (scoped storage) the MediaStore uri stands for the file.
                        progressCallback.onSuccess(TextUtils.isEmpty(absolutePath) ? fileUri.toString() : absolutePath);
                        notifyCompletion();
                    }
                });
            }
        }
    }

    /**
     * Writes to app-private storage: the avatar directory when isAvatar is set, otherwise the
     * attachment directory. IOException is only logged, so a failure at that point reaches no
     * callback.
     */
    public void saveFileToStorage(String fileName, int totalSize, InputStream inputStream, boolean isStopDownload, boolean isAvatar, ProgressCallback progressCallback) {
        Logger3.info(TAG, "saveFileInnerStorage: start download file, isStopDownload " + isStopDownload + ",isAvatar " + isAvatar, true);
        try {
            File downloadFile = prepareDownloadFile(fileName, progressCallback, isAvatar ? FileUtil.getAvatarPath() : FileUtil.getAttachmentPath());
            // prepareDownloadFile has already reported 50003 on the callback; the stream is closed
            // here because copyStream will not run and close it.
            if (downloadFile == null) {
                if (inputStream != null) {
                    inputStream.close();
                }
                return;
            }
            writeStreamToFile(totalSize, inputStream, isStopDownload, progressCallback, downloadFile);
        } catch (IOException exception) {
            Logger3.error(TAG, "saveFileInnerStorage: download failure IOException", true);
        }
    }

    /**
     * createNewFile runs before copying, so the empty file exists even if the copy fails;
     * handleFailure deletes it in that case.
     */
    public final void writeStreamToFile(int totalSize, InputStream inputStream, boolean isStopDownload, final ProgressCallback progressCallback, final File file) throws IOException {
        file.createNewFile();
        copyStream(inputStream, new FileOutputStream(file), totalSize, isStopDownload, new DownloadListener() {
            @Override
            public void onProgress(int totalPercent, int stepPercent) {
                reportProgress(totalPercent, stepPercent, progressCallback);
            }

            @Override
            public void onFailure(int code, String reason) {
                handleFailure(code, reason, file, progressCallback);
            }

            @Override
            public void onSuccess() {
                handleSuccess(file, progressCallback);
            }
        });
    }

    /**
     * Deletes the partial file, reports with an "onFail" prefix and releases the store.
     */
    public final void handleFailure(int code, String reason, File file, ProgressCallback progressCallback) {
        if (file != null) {
            file.delete();
        }
        if (progressCallback != null) {
            progressCallback.onError(code, "onFail: download failure " + reason);
        }
        notifyCompletion();
    }

    /**
     * The canonical path is what the callback receives; if resolving it throws, onSuccess is
     * skipped but the store is still released.
     */
    public final void handleSuccess(File file, ProgressCallback progressCallback) {
        try {
            Logger3.info(TAG, "onSuccess: download success save file complete, local path: " + file.getCanonicalPath(), false);
            if (progressCallback != null) {
                progressCallback.onSuccess(file.getCanonicalPath());
            }
        } catch (IOException exception) {
            Logger3.info(TAG, "onSuccess: download success save file complete, local path: error", true);
        }
        notifyCompletion();
    }

    /**
     * The total size is passed as 0, so copyStream reports no progress for avatars. The name is
     * made unique within the avatar directory before saving, so prepareDownloadFile does not
     * reject it as existing.
     */
    public void downloadHeadIcon(String url, String fileName, ProgressCallback progressCallback) throws Exception {
        InputStream inputStream = new URL(url).openConnection().getInputStream();
        String nonDuplicateName = FileUtil.getNonDuplicateName(fileName, FileUtil.getAvatarPath());
        Logger3.info(TAG, "downloadHeadIcon fileName " + nonDuplicateName, true);
        saveFileToStorage(nonDuplicateName, 0, inputStream, false, true, progressCallback);
    }

    /**
     * Deletes the given path as is, without checking it lies under the avatar directory; an empty
     * name returns without calling the callback.
     */
    public void deleteAvatarIcon(String fileName, DeleteCallback deleteCallback) {
        if (ObjectUtils.isEmpty(fileName)) {
            Logger3.error(TAG, "deleteAvatarIcon fileName is empty.", true);
            return;
        }
        boolean delete = new File(fileName).delete();
        if (deleteCallback != null) {
            deleteCallback.onDeleted(delete);
        }
        Logger3.info(TAG, "deleteAvatarIcon delete success ? " + delete, true);
    }

    /**
     * The extension is lowercased before the system map lookup. The fixed fallbacks apply only
     * when the map has no entry, so "Data.CSV" gives text/csv if the map lacks csv. A name without
     * a dot yields application/octet-stream.
     */
    public static String getMimeType(String fileName) {
        String fileExtension = getFileExtension(fileName);
        String mimeType = null;
        if (fileExtension != null) {
            fileExtension = fileExtension.toLowerCase(Locale.ROOT);
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase(Locale.ROOT));
        }
        Logger3.info(TAG, " extension " + fileExtension, true);
        if (!TextUtils.isEmpty(mimeType)) {
            return mimeType;
        }
        if ("csv".equals(fileExtension)) {
            return "text/csv";
        }
        if ("eml".equals(fileExtension)) {
            return "message/rfc822";
        }
        if ("gpx".equals(fileExtension)) {
            return "application/gpx+xml";
        }
        if ("log".equals(fileExtension)) {
            return "text/plain";
        }
        return "ovpn".equals(fileExtension) ? "application/x-openvpn-profile" : "application/octet-stream";
    }

    /**
     * Takes the text after the last dot: "a.tar.gz" gives "gz", "file." gives an empty string and
     * "README" gives null.
     */
    public static String getFileExtension(String fileName) {
        if (fileName == null) {
            return null;
        }
        int lastIndexOf = fileName.lastIndexOf(".");
        if (lastIndexOf < 0) {
            return null;
        }
        return fileName.substring(lastIndexOf + 1);
    }

    /**
     * A null stream fails with 50004 at once, and neither stream is closed on that path. Otherwise
     * all four streams are closed in the finally block, after onSuccess or onFailure has already
     * run.
     */
    public final void copyStream(InputStream inputStream, OutputStream outputStream, int totalSize, boolean isStopDownload, DownloadListener downloadListener) throws IOException {
        if (ObjectUtils.isEmpty(inputStream) || ObjectUtils.isEmpty(outputStream)) {
            downloadListener.onFailure(50004, "InputStream or BufferedOutputStream is null");
            return;
        }
        byte[] buffer = new byte[8192];
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            bufferedOutputStream = new BufferedOutputStream(outputStream);
            bufferedInputStream = new BufferedInputStream(inputStream);
            Logger3.info(TAG, "handleFileIO: before read", true);
            long totalRead = 0L;
            long pendingRead = 0L;
            while (true) {
                int read = bufferedInputStream.read(buffer);
                if (read == -1) {
                    Logger3.info(TAG, "download success: save file complete", true);
                    downloadListener.onSuccess();
                    break;
                } else if (isStopDownload) {
                    Logger3.info(TAG, "handleFileIO isStopDownload user cancel download", true);
                    downloadListener.onFailure(50010, "user cancel download");
                    break;
                } else {
                    bufferedOutputStream.write(buffer, 0, read);
                    // Flushing after each chunk keeps the written bytes in step with the reported
                    // percentage.
                    bufferedOutputStream.flush();
                    totalRead += read;
                    pendingRead += read;
                    int totalPercent = 0;
                    int stepPercent = 0;
                    if (totalSize > 0) {
                        // Worked numbers: totalSize 2,000,000 with 8192-byte reads gives step 0
                        // after one read (819,200 / 2,000,000). After three reads 24,576 bytes
                        // give step 1 and total 1, then pendingRead resets. A totalSize of 0 or
                        // less never reports progress.
                        stepPercent = (int) ((pendingRead * 100) / totalSize);
                        totalPercent = (int) ((totalRead * 100) / totalSize);
                    }
                    // Progress is only reported once at least one more percent has been written
                    if (stepPercent > 0) {
                        pendingRead = 0L;
                    }
                    if (stepPercent > 0) {
                        downloadListener.onProgress(totalPercent, stepPercent);
                    }
                }
            }
        } catch (Exception exception) {
            Logger3.error(TAG, "download failure:  Exception " + exception.getClass().getSimpleName(), true);
            // Any exception, including an IOException from the output, becomes failure 50004
            // carrying the exception message.
            downloadListener.onFailure(50004, exception.getMessage());
        } finally {
            if (bufferedOutputStream != null) {
                bufferedOutputStream.close();
            }
            if (bufferedInputStream != null) {
                bufferedInputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    @SuppressLint("DefaultLocale")
    public List<EntityAttachment> collectAttachments(Part part, DownloadRequest downloadRequest, String messageId, int position) throws Exception {
        if (downloadRequest.isStopDownload()) {
            Logger3.info(TAG, "getAttachment isStopDownload user cancel download", true);
            return this.attachments;
        }
        if (part.isMimeType("multipart/*")) {
            Logger3.info(TAG, "getAttachment.MIME_TYPE_MULTIPART.", true);
            Multipart multipart = (Multipart) part.getContent();
            for (int index = 0; index < multipart.getCount(); index++) {
                BodyPart bodyPart = multipart.getBodyPart(index);
                if (bodyPart.isMimeType("multipart/*")) {
                    Logger3.info(TAG, "getAttachment.MIME_TYPE_MULTIPART.i : " + index, true);
                    // Position is passed by value, so a nested multipart counts from the current
                    // position and its increments do not carry back to this loop.
                    collectAttachments(bodyPart, downloadRequest, messageId, position);
                } else {
                    EntityAttachment builtAttachment = EmailUtils.buildEntityAttachment(this.accountId, bodyPart, downloadRequest.getMessageId(), position, messageId, true);
                    if (builtAttachment != null) {
                        Logger3.info(TAG, "getAttachment build position is " + position, true);
                        builtAttachment.setPosition(position);
                        this.attachments.add(syncAttachment(builtAttachment));
                        // Only parts that EmailUtils turns into an attachment advance the
                        // position; body text parts do not.
                        position++;
                    }
                }
            }
        } else if (part.isMimeType("message/rfc822")) {
            Logger3.info(TAG, "getAttachment.MIME_TYPE_MESSAGE_RFC822.", true);
            collectAttachments((Part) part.getContent(), downloadRequest, messageId, position);
        }
        return this.attachments;
    }

    /**
     * Returns true only when a matching part was handed to saveFile. A stopped request returns
     * false, and so does an rfc822 part even after its inner content was processed.
     */
    public final boolean saveMultipartAttachment(Part part, DownloadRequest downloadRequest, ProgressCallback progressCallback, int position) throws Exception {
        String partFileName;
        if (downloadRequest.isStopDownload()) {
            Logger3.info(TAG, "multiPartDeal isStopDownload user cancel download", true);
            return false;
        }
        if (part.isMimeType("message/rfc822")) {
            Logger3.info(TAG, "multiPartDeal MIME_TYPE_MESSAGE_RFC822", true);
            saveMultipartAttachment((Part) part.getContent(), downloadRequest, progressCallback, position);
            return false;
        }
        Multipart multipart = (Multipart) part.getContent();
        for (int index = 0; index < multipart.getCount(); index++) {
            Part bodyPart = multipart.getBodyPart(index);
            if (bodyPart.isMimeType("multipart/*")) {
                Logger3.info(TAG, "multiPartDeal MIME_TYPE_MULTIPART", true);
                if (saveMultipartAttachment(bodyPart, downloadRequest, progressCallback, position)) {
                    return true;
                }
            } else {
                String disposition = bodyPart.getDisposition();
                String fileName = bodyPart.getFileName();
                // When the part has neither attachment nor inline disposition and no file name,
                // the name is taken from the text after "name=" in the content type; for example,
                // "application/pdf; name=report.pdf" gives "report.pdf".
                if ((disposition == null || (!disposition.equals("attachment") && !disposition.equals("inline")))
                        && fileName == null && bodyPart.getContentType().contains("name=")) {
                    partFileName = bodyPart.getContentType().split("name=")[1];
                } else {
                    partFileName = fileName;
                }
                if (partFileName == null) {
                    Logger3.error(TAG, "multiPartDeal fileName is null", true);
                } else {
                    Logger3.info(TAG, "multiPartDeal fileName is " + AddressMasker.mask(partFileName), true);
                    String decodeText = MimeUtility.decodeText(partFileName);
                    EntityAttachment selectedAttachment = downloadRequest.getAttachment();
                    boolean innerStorage = downloadRequest.isSkipCopy();
                    Logger3.info(TAG, "multiPartDeal position is " + position + " , attIndex is " + selectedAttachment.getPosition(), true);
                    // A part is chosen only when both the decoded name and the running position
                    // equal the requested attachment's name and position. Each non-matching named
                    // part advances the position, so with requested "b.pdf" at 1 and parts "a.pdf"
                    // then "b.pdf", the second one is saved.
                    if (!decodeText.equals(selectedAttachment.getName()) || position != selectedAttachment.getPosition()) {
                        position++;
                    } else {
                        // The name is decoded again and made unique within the target directory:
                        // app attachment storage when skip-copy is set, otherwise the public
                        // download folder.
                        saveFile(FileUtil.getNonDuplicateName(MimeUtility.decodeText(decodeText), innerStorage ? FileUtil.getAttachmentPath() : downloadDir + File.separator), bodyPart.getSize(), bodyPart.getInputStream(), downloadRequest, progressCallback);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @SuppressLint("DefaultLocale")
    public boolean hasAttachmentPart(Part part) throws Exception {
        if (part.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) part.getContent();
            for (int index = 0; index < multipart.getCount(); index++) {
                Part bodyPart = multipart.getBodyPart(index);
                String disposition = bodyPart.getDisposition();
                if (disposition == null || (!disposition.equals("attachment") && !disposition.equals("inline"))) {
                    if (bodyPart.isMimeType("multipart/*")) {
                        // A nested multipart's result is assigned to the flag directly, and the
                        // loop continues over the remaining parts.
                        this.hasAttachment = hasAttachmentPart(bodyPart);
                    } else {
                        String contentType = bodyPart.getContentType();
                        if (contentType.toLowerCase(Locale.ROOT).indexOf("application") != -1) {
                            this.hasAttachment = true;
                        }
                        if (contentType.toLowerCase(Locale.ROOT).indexOf("name") != -1) {
                            this.hasAttachment = true;
                        }
                    }
                } else if (bodyPart.getContentType().toLowerCase(Locale.ROOT).indexOf("name") != -1 || bodyPart.getFileName() != null) {
                    this.hasAttachment = true;
                }
            }
        } else if (part.isMimeType("message/rfc822")) {
            this.hasAttachment = hasAttachmentPart((Part) part.getContent());
        }
        return this.hasAttachment;
    }

    /**
     * Returns a File only when the name is non-empty, the path stays inside the directory and
     * nothing exists there yet; each rejection reports 50003 and returns null.
     */
    public final File prepareDownloadFile(String fileName, ProgressCallback progressCallback, String directory) {
        if (ObjectUtils.isEmpty(fileName)) {
            if (progressCallback != null) {
                progressCallback.onError(50003, "fileName is empty");
            }
            return null;
        }
        // Backslashes are removed before the path is built, and isInsideDirectory then checks the
        // canonical result.
        File file = new File(directory, fileName.replace("\\", ""));
        if (!isInsideDirectory(file, directory)) {
            Logger3.error(TAG, "getFile: download failure file path is not in directory", true);
            if (progressCallback != null) {
                progressCallback.onError(50003, "download failure file path is invalid");
            }
            return null;
        }
        if (!file.exists()) {
            return file;
        }
        Logger3.info(TAG, "getFile: download failure file exists", true);
        if (progressCallback != null) {
            progressCallback.onError(50003, "download failure file exists");
        }
        return null;
    }

    /**
     * Compares canonical paths. A name like "../x" in "/data/att" resolves to "/data/x", which
     * lacks the "/data/att/" prefix, so it is rejected. The length check rejects names such as "."
     * that resolve to the directory itself.
     */
    private static boolean isInsideDirectory(File file, String directory) {
        try {
            String basePath = new File(directory, ".").getCanonicalPath();
            String targetPath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.startsWith(prefix) && targetPath.length() > prefix.length();
        } catch (IOException exception) {
            return false;
        }
    }

    @SuppressLint("DefaultLocale")
    public void saveFileUnderQ(String fileName, int totalSize, InputStream inputStream, DownloadRequest downloadRequest, ProgressCallback progressCallback) throws Exception {
        Logger3.info(TAG, "saveFileUnderQ: start download file", true);
        // The public folder is created on demand because prepareDownloadFile only checks the path
        // and does not create parent directories.
        createDownloadDir();
        File downloadFile = prepareDownloadFile(fileName, progressCallback, downloadDir);
        if (downloadFile == null) {
            if (inputStream != null) {
                inputStream.close();
            }
            return;
        }
        writeStreamToFile(totalSize, inputStream, downloadRequest.isStopDownload(), progressCallback, downloadFile);
    }

    /**
     * The result of mkdirs is not checked; a creation failure surfaces later, when createNewFile
     * in writeStreamToFile throws.
     */
    public final void createDownloadDir() {
        File file = new File(downloadDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    @SuppressLint("DefaultLocale")
    public void saveFile(String fileName, int totalSize, InputStream inputStream, DownloadRequest downloadRequest, ProgressCallback progressCallback) throws Exception {
        if (downloadRequest.isStopDownload()) {
            Logger3.info(TAG, "saveFile isStopDownload user cancel download", true);
        } else if (downloadRequest.isSkipCopy()) {
            saveFileToStorage(fileName, totalSize, inputStream, downloadRequest.isStopDownload(), false, progressCallback);
        } else if (Build.VERSION.SDK_INT < 29) {
            saveFileUnderQ(fileName, totalSize, inputStream, downloadRequest, progressCallback);
        } else {
            saveFileAboveQ(fileName, totalSize, inputStream, downloadRequest, progressCallback);
        }
    }

    @SuppressLint("DefaultLocale")
    public List<EntityAddress> getAddresses(String type) throws Exception {
        List<EntityAddress> addresses = new ArrayList<>();
        String upperCase = type.toUpperCase(Locale.ROOT);
        if (upperCase.equals("TO") || upperCase.equals("CC") || upperCase.equals("BCC")) {
            MimeMessage mimeMessage;
            Message.RecipientType recipientType;
            if (upperCase.equals("TO")) {
                mimeMessage = this.message;
                recipientType = Message.RecipientType.TO;
            } else if (upperCase.equals("CC")) {
                mimeMessage = this.message;
                recipientType = Message.RecipientType.CC;
            } else {
                mimeMessage = this.message;
                recipientType = Message.RecipientType.BCC;
            }
            InternetAddress[] recipients = (InternetAddress[]) mimeMessage.getRecipients(recipientType);
            if (recipients != null) {
                for (int index = 0; index < recipients.length; index++) {
                    StringBuilder stringBuilder = new StringBuilder();
                    String address = recipients[index].getAddress();
                    if (address == null) {
                        address = "";
                    } else {
                        address = MimeUtility.decodeText(address);
                    }
                    String personal = recipients[index].getPersonal();
                    if (personal == null || personal.isEmpty() || personal.contains(address)) {
                        personal = address.split("@")[0];
                    } else {
                        personal = MimeUtility.decodeText(personal);
                    }
                    stringBuilder.append(personal + "<" + address + ">");
                    EntityAddress.Builder newBuilder = EntityAddress.newBuilder();
                    newBuilder.withAddress(stringBuilder.toString());
                    newBuilder.withNickname(personal);
                    addresses.add(newBuilder.build());
                }
            }
            return addresses;
        }
        throw new MessageHandlerException("Error emailaddr type!");
    }

    /**
     * Reads only the first From address and requires the message to have one; a null address
     * becomes an empty string.
     */
    public String getSenderAddress() throws Exception {
        String address = ((InternetAddress[]) this.message.getFrom())[0].getAddress();
        if (address == null) {
            return "";
        }
        return address;
    }

    /**
     * Display name of the first From address, which may be null.
     */
    public String getSenderPersonal() throws Exception {
        return ((InternetAddress[]) this.message.getFrom())[0].getPersonal();
    }

    /**
     * Milliseconds since the epoch; requires the message to carry a received date.
     */
    public long getReceivedTime() throws Exception {
        return this.message.getReceivedDate().getTime();
    }

    /**
     * Milliseconds since the epoch; requires the message to carry a sent date.
     */
    public long getSentTime() throws Exception {
        return this.message.getSentDate().getTime();
    }

    /**
     * Returns whatever EmailUtils.getSubject produces for the held message.
     */
    public String getMessageBody() {
        return EmailUtils.getSubject(this.message);
    }
}
