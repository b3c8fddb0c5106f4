/*
 * Holds the parameters of one message-list refresh: account, title, pull direction, message
 * filter, page size, trigger mode and an optional timestamp array. Both constructors go through
 * init, which also resets operationMode to DEFAULT_OPERATED, so setOperationMode has to be called
 * after construction to take effect.
 */
package unnamed;

public class RefreshConfig {
    public String accountId;

    public String title;

    public RefreshType refreshType;

    public MessageFilter messageFilter;

    public OperationMode operationMode;

    /**
     * Stays null until setTimestamps; the array is stored and returned by reference, so later
     * changes by the caller show through.
     */
    public long[] timestamps;

    /**
     * init always overwrites this initializer with the constructor's pageSize, so 25 never
     * survives construction.
     */
    public int pageSize = 25;

    public RefreshConfig(String accountId, String title, RefreshType refreshType, int pageSize) {
        // This form defaults the filter to ALL_MESSAGES.
        init(accountId, title, refreshType, MessageFilter.ALL_MESSAGES, pageSize);
    }

    public RefreshConfig(String accountId, String title, RefreshType refreshType, MessageFilter messageFilter, int pageSize) {
        init(accountId, title, refreshType, messageFilter, pageSize);
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Public and reusable to reconfigure the object; it leaves timestamps untouched and resets
     * operationMode.
     */
    public void init(String accountId, String title, RefreshType refreshType, MessageFilter messageFilter, int pageSize) {
        this.accountId = accountId;
        this.title = title;
        this.refreshType = refreshType;
        this.messageFilter = messageFilter;
        this.pageSize = pageSize;

        this.operationMode = OperationMode.DEFAULT_OPERATED;
    }

    public void setOperationMode(OperationMode operationMode) {
        this.operationMode = operationMode;
    }

    public void setTimestamps(long[] timestamps) {
        this.timestamps = timestamps;
    }

    public long[] getTimestamps() {
        return timestamps;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public String getTitle() {
        return this.title;
    }

    public OperationMode getOperationMode() {
        return this.operationMode;
    }

    public RefreshType getRefreshType() {
        return this.refreshType;
    }

    public MessageFilter getMessageFilter() {
        return this.messageFilter;
    }

    public enum OperationMode {
        HAND_OPERATED,
        TIMED_OPERATED,
        DEFAULT_OPERATED;
    }

    public enum RefreshType {
        PULL_DOWN_REFRESH,  // 下拉
        PULL_UP_REFRESH; // 上拉
    }

    public enum MessageFilter {
        ALL_MESSAGES,
        ONLY_STAR,
        ONLY_ASSIGNED,
        ONLY_NEWEST_MESSAGES;
    }
}
