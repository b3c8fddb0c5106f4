/*
 * Holds one account's unread totals as a fixed snapshot: the address, the overall count, and a map
 * from folder name to unread count, all set once by the constructor.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Unread mails of one account: the total and the count per folder name.
 */
public class MsgCountInfo {
    private final String address;

    private final int unreadCount;

    private final HashMap<String, Integer> unreadCounts;

    public MsgCountInfo(String address, int unreadCount, HashMap<String, Integer> unreadCounts) {
        this.address = address;
        this.unreadCount = unreadCount;
        this.unreadCounts = unreadCounts;
    }

    public String getAddress() {
        return address;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * Returns the map given to the constructor, not a copy, so a caller who changes it also
     * changes this object.
     */
    public Map<String, Integer> getUnreadCounts() {
        return unreadCounts;
    }
}
