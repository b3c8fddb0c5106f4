/*
 * Contract between the mail detail screen and its presenter. The presenter reports folder data,
 * message loads from the database and the server, recover, move and delete outcomes, and download
 * errors through it. Only the storage check and onDownloadAttachment return a value, so the view
 * must answer those two synchronously on the calling thread.
 */
package unnamed;

import com.huawei.mail.common.database.EntityAttachment;
import com.huawei.mail.common.database.MessageWithAttachment;

import java.util.List;

/**
 * The mail detail screen as its presenter sees it. Calls may arrive on worker threads.
 */
public interface MailDetailView {
    void onDynamicFolderData(List<FolderInfo> folderTreeList);

    void onMessageFromDbFailed(int errorCode, String exception);

    void onMessageFetched(MessageWithAttachment messageWithAttachment);

    void onMessageFromServerFailed(int errorCode, String exception);

    void onMessageIdUpdated(String updatedMessageId);

    void onMessageListFromDb(List<MessageWithAttachment> messageList);

    void onRecoverMailFailure(String exception);

    void onRecoverMailSuccess();

    void onMoveToFolderSuccess();

    void onMoveToFailure();

    boolean onCheckStoragePermission();

    /**
     * The boolean comes back on the calling thread, which may be a worker thread, so the view must
     * decide without waiting for the UI.
     */
    boolean onDownloadAttachment(long uid, String folderName, EntityAttachment attachment, int pos,
                                 DownloadCallback callback);

    void onDownloadError(int errorCode);

    void onSaveContentImageRequested(String saveImageSrc);

    void onAttachmentDownloadRequested(EntityAttachment attachment, int index, DownloadCallback callback);

    void onLoadFinish(boolean isShowTranslateView);

    void onDeleteMailFailure();

    void onDeleteMailSuccess();

    /**
     * Kept apart from onDeleteMailSuccess so the view can tell a complete deletion from an
     * ordinary one.
     */
    void onDeleteMailCompletelySuccess();
}
