package unnamed;

import com.huawei.mail.common.database.EntityAttachment;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks from a list the attachments stored for one mail: those with its message id, one for each
 * attachment index. A mail filed in two folders has its attachments stored once per copy.
 */
public class AttachmentMatcher {
    public static List<EntityAttachment> match(List<EntityAttachment> attachments, String messageId) {
        List<EntityAttachment> result = new ArrayList<>();
        if (attachments == null) {
            return result;
        }
        List<Integer> positions = new ArrayList<>();
        for (EntityAttachment attachment : attachments) {
            if (attachment != null && (messageId == null || messageId.equals(attachment.getMessageId()))
                    && !positions.contains(attachment.getPosition())) {
                positions.add(attachment.getPosition());
                result.add(attachment);
            }
        }
        return result;
    }
}
