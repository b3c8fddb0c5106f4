/*
 * Base record for a mail entity, holding its message id, uid, folder, flags, times, raw data and
 * attachments behind plain getters and setters. Identity comes only from the message id: equals
 * and hashCode ignore every other field, so two entities with the same id count as equal even if
 * their state differs.
 */
package unnamed;

import java.util.List;

public abstract class MailEntityBase extends BaseRecord {
    public AccountInfo2 account;
    public boolean synced;
    public int type;
    public String messageId;
    public MailCategory category;
    public long uid;
    /**
     * The update, sort and expire times start at 0 until set.
     */
    public long lastUpdateTime = 0;
    public int version;
    /**
     * setData stores the array reference itself, so later changes the caller makes to that array
     * show through getData.
     */
    public byte[] data;
    public CompressionMethod folder;
    public int status;
    public boolean starred;
    public boolean read;
    public long sortTime = 0;
    public long expireTime = 0;
    /**
     * Starts as ZipEncryptionMethod.NONE rather than null.
     */
    public ZipEncryptionMethod state = ZipEncryptionMethod.NONE;
    /**
     * The setter stores the caller's list reference, not a copy.
     */
    public List<CacheRecord> attachments;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSortTime(long sortTime) {
        this.sortTime = sortTime;
    }

    public void setFolder(CompressionMethod folder) {
        this.folder = folder;
    }

    public void setState(ZipEncryptionMethod state) {
        this.state = state;
    }

    public void setMessageId(String uniqueId) {
        this.messageId = uniqueId;
    }

    public void setAttachments(List<CacheRecord> attachments) {
        this.attachments = attachments;
    }

    public void setCategory(MailCategory category) {
        this.category = category;
    }

    public void setAccount(AccountInfo2 account) {
        this.account = account;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public void setDataAlt(byte[] data) {
    }

    public MailCategory getCategory() {
        return this.category;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setReservedFlag(boolean reservedFlag) {
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public long getSortTime() {
        return this.sortTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public CompressionMethod getFolder() {
        return this.folder;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public long getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public ZipEncryptionMethod getState() {
        return this.state;
    }

    public List<CacheRecord> getAttachments() {
        return this.attachments;
    }

    public int getStatus() {
        return this.status;
    }

    public String getMessageId() {
        return this.messageId;
    }

    public int getVersion() {
        return this.version;
    }

    public byte[] getData() {
        return this.data;
    }

    public long getUid() {
        return this.uid;
    }

    public long getExpireTime() {
        return this.expireTime;
    }

    public int getType() {
        return this.type;
    }

    public AccountInfo2 getAccount() {
        return this.account;
    }

    public boolean isStarred() {
        return this.starred;
    }

    public boolean isRead() {
        return this.read;
    }

    public boolean isSynced() {
        return this.synced;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof MailEntityBase)) {
            return false;
        }
        return getMessageId().equals(((MailEntityBase) o).getMessageId());
    }

    @Override
    public int hashCode() {
        String id = getMessageId();
        return id == null ? 0 : id.hashCode();
    }
}
