package unnamed;

import java.util.List;

/**
 * One page of a folder's mail list as it is handed to the home screen. A list read after a
 * completed sync (fromDb) counts as a successful load; the failure paths hand on the local list
 * with fromDb unset.
 */
public class MailListData {
    private final List<Message2> mailList;

    private final boolean firstPage;

    private final boolean hasMore;

    private final boolean fromDb;

    private final String folderName;

    private final String account;

    private final int pageSize;

    private final int unreadCount;

    private final int totalCount;

    private MailListData(MailListDataBuilder builder) {
        mailList = builder.mailList;
        firstPage = builder.firstPage;
        hasMore = builder.hasMore;
        fromDb = builder.fromDb;
        folderName = builder.folderName;
        account = builder.account;
        pageSize = builder.pageSize;
        unreadCount = builder.unreadCount;
        totalCount = builder.totalCount;
    }

    public List<Message2> getMessageList() {
        return mailList;
    }

    public List<Message2> getMessages() {
        return mailList;
    }

    public boolean isSuccess() {
        return fromDb;
    }

    /**
     * A later page served from the local cache only.
     */
    public boolean isCacheOnly() {
        return fromDb && !firstPage;
    }

    /**
     * 1 when the server holds no more mails for this list.
     */
    public int getRemoteFlag() {
        return hasMore ? 0 : 1;
    }

    /**
     * The number of mails the last sync brought, -1 when unknown.
     */
    public int getLoadState() {
        return pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getFolderName() {
        return folderName;
    }

    public static class MailListDataBuilder {
        private List<Message2> mailList;

        private boolean firstPage;

        private boolean hasMore;

        private boolean fromDb;

        private String folderName;

        private String account;

        private int pageSize = -1;

        private int unreadCount;

        private int totalCount;

        public MailListDataBuilder setMailList(List<Message2> mailList) {
            this.mailList = mailList;
            return this;
        }

        public MailListDataBuilder setFirstPage(boolean firstPage) {
            this.firstPage = firstPage;
            return this;
        }

        public MailListDataBuilder setHasMore(boolean hasMore) {
            this.hasMore = hasMore;
            return this;
        }

        public MailListDataBuilder setFromDb(boolean fromDb) {
            this.fromDb = fromDb;
            return this;
        }

        public MailListDataBuilder setFolderName(String folderName) {
            this.folderName = folderName;
            return this;
        }

        public MailListDataBuilder setAccount(String account) {
            this.account = account;
            return this;
        }

        public MailListDataBuilder setPageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        public MailListDataBuilder setUnreadCount(int unreadCount) {
            this.unreadCount = unreadCount;
            return this;
        }

        public MailListDataBuilder setTotalCount(int totalCount) {
            this.totalCount = totalCount;
            return this;
        }

        public MailListData build() {
            return new MailListData(this);
        }
    }
}
