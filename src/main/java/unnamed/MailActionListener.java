package unnamed;

import com.huawei.mail.common.database.EntityAttachment;
import com.huawei.mail.common.database.MessageWithAttachment;

import java.util.List;

/**
 * Callbacks a mail screen uses to receive compose data, attachment lists, selection position and
 * flags from its caller.
 */
public interface MailActionListener {
    void setAttachmentField(int i, String id);

    void setLongValue(long value);

    void setBoxedLongValue(Long jobId);

    void setPair(String mailId, String refPrefix);

    void setAttachments(List<EntityAttachment> attachments);

    /**
     * Recipients arrive as three separate lists for to, cc and bcc, followed by sender, subject,
     * body and attachments.
     */
    void composeMail(List<String> tos, List<String> ccs, List<String> bccs, String sender,
                     String subject, String body, List<EntityAttachment> attachments, boolean firstOption,
                     boolean secondOption);

    void setFlag(boolean isBlock);

    void setText2(String str);

    void setSubject(String subject);

    void setSelectedAttachments(List<EntityAttachment> attachments);

    MessageWithAttachment getMessage();

    void setPosition(int position);

    boolean isChecked();
}
