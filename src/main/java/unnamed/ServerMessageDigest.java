/*
 * Carries one mail's row id, UID, Message-ID, flags, extra data, times and folder, read either
 * from the server or from the messages table, so the two sides can be compared during sync. The
 * fields are public and also have plain accessors; compareTo sets the order in which digests sort.
 */
package unnamed;

/**
 * The identity, flags and times of one mail, on the server or in the messages table, for sync
 * comparison.
 */
public class ServerMessageDigest implements Comparable<ServerMessageDigest> {
    public Long rowId;
    public Long uid;
    public String messageId;
    public int flags;
    public String extraData;
    public long receivedTimestamp;
    public long sentTimestamp;
    public String folderName;

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public long getReceivedTimestamp() {
        return receivedTimestamp;
    }

    public void setReceivedTimestamp(long receivedTimestamp) {
        this.receivedTimestamp = receivedTimestamp;
    }

    public long getSentTimestamp() {
        return sentTimestamp;
    }

    public void setSentTimestamp(long sentTimestamp) {
        this.sentTimestamp = sentTimestamp;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    /**
     * Older mails first: by received time, then by UID.
     */
    @Override
    public int compareTo(ServerMessageDigest other) {
        // Orders by received time first; equal times fall back to UID, where a null UID counts as
        // 0. Example: two digests both received at 1000, one with UID null and one with UID 5,
        // compare as 0 against 5, so the one without a UID sorts first.
        int result = Long.compare(receivedTimestamp, other.receivedTimestamp);
        return result != 0 ? result : Long.compare(uid == null ? 0L : uid, other.uid == null ? 0L : other.uid);
    }
}
