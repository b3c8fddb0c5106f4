/*
 * Plain data holder with no logic of its own. Each field is public and also has a getter and
 * setter, so both access styles read and write the same value, and no setter checks or changes
 * what it is given.
 */
package unnamed;

/**
 * The dedup record of one stored mail, a row of the entityMessageRecord table. OfflineTask is
 * the same record.
 */
public class EntityFolderMessage {
    /**
     * Until they are set, the long fields hold 0 and the String fields hold null, so a record read
     * before it is filled reports 0 ids and timestamps and null names.
     */
    public long id;
    public long messageRowId;
    public String messageId;
    public String folderName;
    public String senderAddress;
    public long sentTimestamp;
    public long receivedTimestamp;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMessageRowId() {
        return messageRowId;
    }

    public void setMessageRowId(long messageRowId) {
        this.messageRowId = messageRowId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getSenderAddress() {
        return senderAddress;
    }

    public void setSenderAddress(String senderAddress) {
        this.senderAddress = senderAddress;
    }

    public long getSentTimestamp() {
        return sentTimestamp;
    }

    public void setSentTimestamp(long sentTimestamp) {
        this.sentTimestamp = sentTimestamp;
    }

    public long getReceivedTimestamp() {
        return receivedTimestamp;
    }

    public void setReceivedTimestamp(long receivedTimestamp) {
        this.receivedTimestamp = receivedTimestamp;
    }
}
