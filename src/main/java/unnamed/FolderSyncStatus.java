/*
 * A plain record of per-folder sync figures: UID validity, highest mod-sequence, the last fetch
 * and sync start times, three counts, downloaded bytes and the last UID. Each figure is a public
 * field with a matching setter and getter, and nothing checks or ties the values together.
 * setRawData ignores its input, so the record is only filled through the setters or the fields.
 */
package unnamed;

public class FolderSyncStatus extends BaseRecord {
    public int uidValidity;

    public long highestModSeq;

    public long lastFetchTime;

    public long syncStartTime;

    public int totalCount;

    public int messageCount;

    public int unreadCount;

    public long downloadedBytes;

    /**
     * Starts at -1 instead of the default 0 and keeps that value until setLastUid is called.
     */
    public long lastUid = -1;

    /**
     * The byte array is ignored and no field changes.
     */
    @Override
    public void setRawData(byte[] data) {
        //Not required
    }

    public void setUidValidity(int uidValidity) {
        this.uidValidity = uidValidity;
    }

    public void setHighestModSeq(long highestModSeq) {
        this.highestModSeq = highestModSeq;
    }

    public void setLastFetchTime(long lastFetchTime) {
        this.lastFetchTime = lastFetchTime;
    }

    public void setSyncStartTime(long syncStartTime) {
        this.syncStartTime = syncStartTime;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public void setLastUid(long lastUid) {
        this.lastUid = lastUid;
    }

    public long getLastFetchTime() {
        return lastFetchTime;
    }

    public long getSyncStartTime() {
        return syncStartTime;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public long getHighestModSeq() {
        return highestModSeq;
    }

    public long getLastUid() {
        return lastUid;
    }

    public int getUidValidity() {
        return uidValidity;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
