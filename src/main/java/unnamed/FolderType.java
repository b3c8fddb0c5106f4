package unnamed;

/**
 * Kind of a mail folder. The ordinal is stored in the folderNode table, so the order must not change.
 */
public enum FolderType {
    INBOX, STAR, DRAFTS, SENT, ARCHIVE, SPAM, TRASH, CUSTOM, NO_SELECT, TEXT_BASIC, TEXT_OTHER, TEXT_PARENT
}
