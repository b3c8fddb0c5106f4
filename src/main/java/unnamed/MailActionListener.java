/*
 * Declares the callbacks a mail compose host implements: it receives a send result as an error
 * code plus message, takes message identifiers, a subject and attachment lists, composes a mail
 * from recipient lists, sender, subject, body and attachments, and exposes the current message and
 * whether a draft save is needed.
 */
package unnamed;

import com.huawei.mail.common.database.EntityAttachment;
import com.huawei.mail.common.database.MessageWithAttachment;

import java.util.List;

public interface MailActionListener {
    void onMailSendResult(int errCode, String errMessage);

    void setMessageId(long value);

    /**
     * Takes a boxed Long, so an implementation can receive null, unlike the primitive long of
     * setMessageId.
     */
    void setMessageLongId(Long id);

    void showProgressDialog(String content, String caller);

    void setAttachments(List<EntityAttachment> attachments);

    void composeMail(List<String> tos, List<String> ccs, List<String> bccs, String sender,
                     String subject, String body, List<EntityAttachment> attachments, boolean firstOption,
                     boolean secondOption);

    void setDraftSaveReady(boolean ready);

    void setMessageKey(String str);

    void setSubject(String subject);

    void setSelectedAttachments(List<EntityAttachment> attachments);

    MessageWithAttachment getMessage();

    void showAttachmentError(int errCode);

    boolean needsDraftSave();
}
