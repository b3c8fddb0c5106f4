/*
 * Fills two EnumMap tables once, in the static initializer that runs when the class is first used:
 * one maps each folder type to a drawable id, the other to a string id. Readers look both up by
 * FolderType, and get returns null for a type with no entry.
 */
package unnamed;

import java.util.EnumMap;
import java.util.Map;

/**
 * Icon and name of each fixed folder type, as the drawer and the move-to dialog show them.
 */
public final class FolderStringMap {
    public static final Map<FolderType, Integer> iconMap = new EnumMap<>(FolderType.class);

    public static final Map<FolderType, Integer> nameMap = new EnumMap<>(FolderType.class);

    static {
        iconMap.put(FolderType.INBOX, DrawableResources.icon_mail_inbox_selector);
        iconMap.put(FolderType.STAR, DrawableResources.icon_mail_star_selector);
        iconMap.put(FolderType.DRAFTS, DrawableResources.icon_mail_drafts_selector);
        iconMap.put(FolderType.SENT, DrawableResources.icon_mail_send_selector);
        iconMap.put(FolderType.ARCHIVE, DrawableResources.icon_mail_file_selector);
        iconMap.put(FolderType.SPAM, DrawableResources.icon_mail_spam_selector);
        iconMap.put(FolderType.TRASH, DrawableResources.icon_mail_delete_selector);
        // CUSTOM gets an icon but no name, so nameMap.get(FolderType.CUSTOM) is null. NO_SELECT
        // and the TEXT_ types appear in neither map.
        iconMap.put(FolderType.CUSTOM, DrawableResources.icon_mail_folder_selector);
        nameMap.put(FolderType.INBOX, StringIds.petal_mail_home_inbox);
        nameMap.put(FolderType.STAR, StringIds.petal_mail_home_added_star);
        nameMap.put(FolderType.DRAFTS, StringIds.petal_mail_home_draft_box);
        nameMap.put(FolderType.SENT, StringIds.petal_mail_home_sent);
        nameMap.put(FolderType.ARCHIVE, StringIds.petal_mail_home_archived);
        nameMap.put(FolderType.SPAM, StringIds.petal_mail_home_spam);
        nameMap.put(FolderType.TRASH, StringIds.petal_mail_home_deleted);
    }

    /**
     * The class holds only static tables, so no instance is ever made.
     */
    private FolderStringMap() {
    }
}
