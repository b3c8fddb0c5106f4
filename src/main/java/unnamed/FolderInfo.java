package unnamed;

/**
 * One mail folder as the drawer and the move-to dialog show it. The id is the server name of the
 * folder (its IMAP path, or a fixed name such as "INBOX" or "Star"), the label its display name.
 */
public class FolderInfo {
    private final String id;

    private final String label;

    private final FolderType type;

    private final int level;

    private String unreadCount = "0";

    private boolean selected;

    private boolean expanded = true;

    public FolderInfo(String id, String label, FolderType type, int level) {
        this.id = id;
        this.label = label;
        this.type = type;
        this.level = level;
    }

    public String getId() {
        return id;
    }

    public String getServerId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return label;
    }

    public String getDisplayName() {
        return label;
    }

    public FolderType getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }

    public String getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(String unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setCount(String count) {
        this.unreadCount = count;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * The folders listed under the "other folders" header, which it can fold away.
     */
    public boolean isCollapsible() {
        return type == FolderType.CUSTOM || type == FolderType.NO_SELECT || type == FolderType.TEXT_PARENT;
    }
}
