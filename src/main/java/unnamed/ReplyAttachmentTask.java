/*
 * Sends a reply, forward or draft that carries attachments when run on an account executor. It
 * first asks the presenter to fetch the message's attachments, logging and continuing if that
 * throws. It then requests the send from the presenter's mail sender. The send result goes to a
 * ReplySendCallback, which reads this task's presenter and attachment fields.
 */
package unnamed;

import com.huawei.mail.common.database.EntityAttachment;
import com.huawei.mail.common.database.MessageWithAttachment;

import java.util.List;

class ReplyAttachmentTask implements Runnable {

    final WriteMailPresenter presenter;

    final MessageWithAttachment attachment;

    private final long rowId;

    private final String folderName;

    private final Long draftId;

    ReplyAttachmentTask(WriteMailPresenter presenter,
            MessageWithAttachment attachment,
            long rowId,
            String folderName,
            Long draftId) {
        this.presenter = presenter;
        this.attachment = attachment;
        this.rowId = rowId;
        this.folderName = folderName;
        this.draftId = draftId;
    }

    @Override
    public void run() {
        try {
            List<EntityAttachment> replyAttachmentList = attachment.getAttachments();
            // With sumSize 0, each finished download is stored through saveDownloadResult rather
            // than persistDownload.
            presenter.downloadAttachmentFromServer(replyAttachmentList, rowId, folderName, draftId,
                    attachment.getMessageId(), 0);
        } catch (Exception mailEx) {
            String errorMsg = "replyEmailWithAttachment downloadReplyAttachment : " + mailEx.getMessage();
            Logger3.error("WriteMailPresenter", errorMsg, true);
        }
        // The nickname is sent only when the account enables it; otherwise an empty string goes
        // out.
        String nickName = "";
        if (presenter.account.isSendWithNickname()) {
            nickName = presenter.account.getNickName();
        }
        String result = "replyEmailWithAttachment result " + presenter.mailSender.asyncRequestSendEmail(
                presenter.account.getAddress(), nickName, attachment, new ReplySendCallback(this));
        Logger3.info("WriteMailPresenter", result, true);
    }

}
