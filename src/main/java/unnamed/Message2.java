package unnamed;

import android.text.SpannableString;

import java.io.Serializable;
import java.util.Objects;

/**
 * Equality rests on rowId when the other side has one. Otherwise it rests on messageId,
 * messageRowId and the received timestamp. Either test alone can make two messages equal, so
 * hashCode returns one value for all messages.
 */
public class Message2 implements Serializable, Comparable<Message2>, Cloneable {
    public boolean pinned = false;
    public Long expiry;
    public Long sentTimestamp;
    public String senderName;
    public Float relevance;

    public SpannableString bodySpan;
    public SpannableString subjectSpan;
    public SpannableString snippetSpan;

    public String bodyText;
    public String subjectText;

    // Mail Attributes
    public Long rowId;
    public Long threadId;
    public Long messageRowId;
    public String messageId;
    public String folder;
    public String sender;
    public String recipients;
    public Long receivedTimestamp;
    public String replyTo;
    public String subject;
    public String subjectPreview;
    public String amountOfAttachment;
    public String attachmentName;
    public String contentType;
    public String fileType;
    public String bodyPreview;
    public String encryptedKey;
    public int flags = 0;
    public String extraData = "";

    // extra flags
    public boolean read =false;
    public boolean flagged = false;
    public Boolean isDirty = false;
    public Boolean deleted = false;
    public boolean visible = true;

    public String snippet = "";
    public String preview = "";
    public boolean selected = false;

    public boolean spam = false;

    // The messages table's columns without a field above: rowId is its id, folder its folder_name,
    // sender and recipients its sender_list and receiver_list, senderName its mail_from, flags its
    // system_flags, extraData its user_flags, flagged its star.
    public Long uid;
    public String ccAddress;
    public String bccAddress;
    public Double attachmentSize;
    public String content;
    public long folderType;
    public Boolean contentLoaded = false;
    public String plainText;
    public Long updatedTimestamp;
    public String contentLanguage;
    public boolean loadExtImg = false;
    // In-memory state of a draft upload (no column): set while it runs, cleared once it is uploaded.
    public boolean syncing = false;
    // Display names of the To and Cc addresses (no column), filled by AddressNickUtils.
    public String hint;
    public String uri;

    public Message2() {
    }

    public void setUploaded(boolean uploaded) {
        syncing = !uploaded;
    }

    public final int compareLongs(long a, long b) {
        return a > b ? +1 : a < b ? -1 : 0;
    }

    /**
     * The arguments are swapped, with another's time first, so larger timestamps sort first. For
     * example, with this at 100 and another at 200, compareLongs(200, 100) gives +1 and this sorts
     * after. A null another counts as 0.
     */
    public int compareTo(Message2 another) {
        return compareLongs(
                (!ObjectUtils.isNull(another)? TimeFormatter.firstValid(another.getSentTimestamp(), another.getReceivedTimestamp()): 0),
                TimeFormatter.firstValid(this.getSentTimestamp(), this.getReceivedTimestamp()));
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    /**
     * Bit 32 drives read and bit 8 drives flagged, while other bits live only in flags. For
     * example, 44 sets read and flagged, and isSent is also true via bit 4.
     */
    public void setFlags(int flags) {
        boolean f = (flags & 32) == 32;
        this.read = f;
        f = (flags & 8) == 8;
        this.flagged = f;
        this.flags = flags;
    }

    public void setReceivedTimestamp(Long receivedTimestamp) {
        this.receivedTimestamp = receivedTimestamp != null ? receivedTimestamp : 0L;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setSentTimestamp(Long timeSent) {
        this.sentTimestamp = timeSent!=null? timeSent: 0L;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId != null? messageId: "";
    }

    public void setRead(boolean read) {
        if(read){
            this.flags |= 32;
        }else{
            // Subtracting only when the bit is set leaves the other bits untouched. For example,
            // flags 44 after setRead(false) becomes 12.
            if((this.flags & 32) == 32){
                this.flags -= 32;
            }
        }
        this.read = read;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet != null ? snippet : "";
    }


    public String getSnippet() {
        return this.snippet;
    }

    public void setFlagged(boolean flagged) {
        if(flagged){
            this.flags |= 8;
        }else{
            // The same guard applies to bit 8: flags 44 after setFlagged(false) becomes 36.
            if((this.flags & 8) == 8){
                this.flags -= 8;
            }
        }
        this.flagged = flagged;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getFolder() {
        // Never returns null, even if the field was set directly.
        return this.folder != null ? folder : "";
    }

    public void setFolder(String folder) {
        this.folder = folder != null ? folder : "";
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public boolean isRead() {
        return this.read;
    }
    public boolean equals(Object o) {

        // If the object is compared with itself then return true
        if (o == this) {
            return true;
        }

        // Only objects of exactly this class can be equal
        if (o==null||!(o.getClass() == Message2.class)) {
            return false;
        }

        Message2 c = (Message2) o;

        // A matching rowId decides alone. Only c.rowId is checked for null before the comparison.
        if(!ObjectUtils.isNull(c.rowId)&&c.rowId.equals(this.rowId)){
            return true;
        }

        // Compare the data members and return accordingly
        return !ObjectUtils.isNull(messageId) && messageId.equals(c.messageId) &&
                !ObjectUtils.isNull(messageRowId) &&
                messageRowId.equals(c.messageRowId) &&
                !ObjectUtils.isNull(this.getReceivedTimestamp()) &&
                this.getReceivedTimestamp().equals(c.getReceivedTimestamp());
    }

    public Long getReceivedTimestamp() {
        // A null field reads as 0, so callers never unbox null.
        return this.receivedTimestamp!= null ? this.receivedTimestamp: 0L;
    }

    public Long getSentTimestamp() {
        return this.sentTimestamp;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public int hashCode() {
        return 0;
    }

    public int getFlags() {
        return flags;
    }

    public Long getMessageRowId() {
        // Defaults to 1 when unset, but equals and hashCode read the field, not this getter.
        return this.messageRowId != null ? messageRowId : 1L;
    }


    public boolean hasRelevance() {
        // Null or non-positive relevance counts as none.
        return !(this.relevance == null) && this.relevance > 0;
    }

    // Flag managment methods
    public boolean isDraft() {
        return (this.flags & 4) == 4;
    }

    public boolean isFormSent() {
        // Null extraData means not form-sent. Otherwise the marker is matched as a substring
        // anywhere in extraData.
        if (this.extraData == null) {
            return false;
        }
        return this.extraData.contains("FORMSENTMSG");
    }

    public void markAsDraft() {
        this.flags |= 4;
    }

    public boolean isSelected() {
        return this.selected;
    }
}
