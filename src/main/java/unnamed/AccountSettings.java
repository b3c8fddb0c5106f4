/*
 * Plain serializable holder of account, sync and message-related fields with no behaviour; every
 * field is public and mutable, so any code holding an instance reads and writes them directly.
 */
package unnamed;

import java.io.Serializable;

public class AccountSettings implements Serializable {
    /**
     * Boxed Long, so unlike the primitive numeric fields it can be null.
     */
    public Long rowId;
    public String uid;
    public String address;
    public String name;
    public int syncState;
    public String signature;
    public int port;
    public String recipient;
    public String avatarUrl;
    public long lastSyncTime;
    public int type;
    public long updateTime;
    public String host;
    public String sender;
    public String subject;
    public long expireTime;
    public boolean starred;
    public boolean unread;
    public boolean isDefault;
    public boolean sent;
    public boolean pinned;
    public long createdTime;
    public long size;
    public String folderPath;
    public String serverUrl;
    public String protocol;
    public boolean isSynced;
    public boolean deleted;
    public boolean isHidden;
}
