/*
 * Declares what the compose screen calls on its presenter. The calls cover the screen lifecycle,
 * the current account and contact nicknames, and seeding a new mail from a stored message or a
 * share intent. They also cover sending, saving, auto-saving and abandoning drafts, removing the
 * original message, and downloading attachments either in the foreground or in the background.
 * Completion is reported back through the callback and status objects passed in.
 */
package unnamed;

import android.content.Intent;

import com.huawei.mail.common.database.MessageWithAttachment;

import java.util.List;

/**
 * What the compose screen asks of its presenter.
 */
public interface MailPresenter {
    void init();

    void onDestroy();

    boolean hasStoragePermission();

    String getAccountName();

    void updateAccount(AccountCache currentAccount);

    void updateContactsNickname();

    /**
     * actionType selects how the message at messageRowId in the given folder is used to fill the
     * new mail.
     */
    void composeFromMessage(long messageRowId, long folderId, String folderName, MailAction actionType);

    void parseShareIntent(Intent shareIntent);

    void queryAttachmentsByPaths(List<String> paths);

    /**
     * draftMessageId is a boxed Long, so the caller may pass null.
     */
    void sendMail(MessageWithAttachment message, long messageId, String messageSubject, Long draftMessageId);

    void saveMailDraft(MessageWithAttachment mailEntity, DraftSaveCallback callback, boolean isTryLock, boolean isSave);

    void autoSaveDraft();

    void abandonMailDraft(AbandonDraftCallback callback, boolean forceAcquire, boolean rs);

    void deleteOriginMessage(AttachmentCheckCallback callback);

    void setAutoSaveEnabled(boolean isEnabled);

    void downloadAttachment(long messageId, String messageSubject, OperationStatus status);

    void downloadAttachmentInBackground(long messageId, String messageSubject, OperationStatus status);
}
