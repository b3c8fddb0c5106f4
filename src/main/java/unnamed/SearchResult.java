/*
 * Holds one search's outcome as three per-tab mail lists, each with its own total. The presenter
 * fills a Builder field by field and calls build(); the private constructor copies the six values
 * across, and the result has no setters, so it can't be changed after that. Totals are stored
 * apart from the lists, so a total need not equal its list's size.
 */
package unnamed;

import java.util.List;

/**
 * The results of one search: the mails and the total count for each of the three tabs (all
 * fields, recipient, sender).
 */
public class SearchResult {
    private final List<Message2> mailList;
    private final int mailTotal;
    private final List<Message2> addresseeList;
    private final int addresseeTotal;
    private final List<Message2> addresserList;
    private final int addresserTotal;

    /**
     * Copies list references, not the lists, so later changes to a list handed to the Builder show
     * through the getters. A setter that was never called leaves a null list or a zero total.
     */
    private SearchResult(Builder builder) {
        mailList = builder.allMails;
        mailTotal = builder.allCount;
        addresseeList = builder.receiverMails;
        addresseeTotal = builder.receiverCount;
        addresserList = builder.senderMails;
        addresserTotal = builder.senderCount;
    }

    public List<Message2> getMailList() {
        return mailList;
    }

    public int getMailTotal() {
        return mailTotal;
    }

    public List<Message2> getAddresseeList() {
        return addresseeList;
    }

    public int getAddresseeTotal() {
        return addresseeTotal;
    }

    public List<Message2> getAddresserList() {
        return addresserList;
    }

    public int getAddresserTotal() {
        return addresserTotal;
    }

    /**
     * Setters return this so calls can be chained; build() can run more than once, each time
     * making a new result from the current values.
     */
    public static class Builder {
        private List<Message2> allMails;
        private int allCount;
        private List<Message2> receiverMails;
        private int receiverCount;
        private List<Message2> senderMails;
        private int senderCount;

        public Builder setAllMails(List<Message2> allMails) {
            this.allMails = allMails;
            return this;
        }

        public Builder setAllCount(int allCount) {
            this.allCount = allCount;
            return this;
        }

        public Builder setReceiverMails(List<Message2> receiverMails) {
            this.receiverMails = receiverMails;
            return this;
        }

        public Builder setReceiverCount(int receiverCount) {
            this.receiverCount = receiverCount;
            return this;
        }

        public Builder setSenderMails(List<Message2> senderMails) {
            this.senderMails = senderMails;
            return this;
        }

        public Builder setSenderCount(int senderCount) {
            this.senderCount = senderCount;
            return this;
        }

        public SearchResult build() {
            return new SearchResult(this);
        }
    }
}
