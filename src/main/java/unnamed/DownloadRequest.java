package unnamed;

import com.huawei.mail.common.database.EntityAttachment;

/**
 * One request for a mail or an attachment on the server: where the mail is, which attachment,
 * whether the file stays in the app's own storage, and whether the user cancelled it.
 */
public class DownloadRequest {
    public final long uid;

    public final String messageId;

    public final Long receivedTime;

    public final String mailAddress;

    public final String folderName;

    public final EntityAttachment attachment;

    public final int position;

    public final boolean skipCopy;

    public volatile boolean stopDownload = false;

    public DownloadRequest(long uid, String messageId, Long receivedTime, String mailAddress, String folderName,
                           EntityAttachment attachment, int position, boolean skipCopy) {
        this.uid = uid;
        this.messageId = messageId;
        this.receivedTime = receivedTime;
        this.mailAddress = mailAddress;
        this.folderName = folderName;
        this.attachment = attachment;
        this.position = position;
        this.skipCopy = skipCopy;
    }

    public Long getUid() {
        return uid;
    }

    public String getMessageId() {
        return messageId;
    }

    public Long getReceivedTime() {
        return receivedTime;
    }

    public String getMailAddress() {
        return mailAddress;
    }

    public String getFolderName() {
        return folderName;
    }

    public EntityAttachment getAttachment() {
        return attachment;
    }

    /**
     * The caller's position of the attachment, handed back with the result.
     */
    public int getRequestCode() {
        return position;
    }

    /**
     * True when the file stays in the app's attachment storage instead of being copied to Downloads.
     */
    public boolean isSkipCopy() {
        return skipCopy;
    }

    public boolean isStopDownload() {
        return stopDownload;
    }

    public void setCancelled(boolean cancelled) {
        this.stopDownload = cancelled;
    }
}
