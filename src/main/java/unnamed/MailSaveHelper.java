package unnamed;

import android.content.Intent;

import com.huawei.mail.common.database.EntityAttachment;

/**
 * Picks files to attach and downloads the attachments of a mail being edited.
 */
public interface MailSaveHelper {
    void openFilePicker(int requestCode);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void downloadAttachment(long uid, String accountId, Long boundId, String contentId,
                            EntityAttachment emailAttachment, int port, AttachmentDownloader.ProgressCallback listener);
}
