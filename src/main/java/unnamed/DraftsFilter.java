/*
 * Tells the folder matching how strongly a server folder is the Drafts folder.
 */
package unnamed;

import com.sun.mail.imap.IMAPFolder;

/**
 * Matches the top-level Drafts folder: the \Drafts attribute wins over a name match.
 */
public class DraftsFilter extends FolderFilter {
    @Override
    public FolderType getFolderType(IMAPFolder folder) {
        return FolderType.DRAFTS;
    }

    @Override
    public MatchType matchType(IMAPFolder folder, int level) {
        // A level above zero means a nested folder, which never counts as Drafts.
        if (level > 0) {
            return MatchType.NO_MATCH;
        }
        if (hasAttribute(folder, "\\Drafts")) {
            return MatchType.MATCH_BY_ATTRIBUTE;
        }
        // Without the attribute, a top-level folder whose full name FolderTypeResolver maps to
        // DRAFTS still matches, at the weaker name level.
        if (FolderTypeResolver.resolveFolderType(folder.getFullName(), accountName) == FolderType.DRAFTS) {
            return MatchType.MATCH_BY_NAME;
        }
        return MatchType.NO_MATCH;
    }

    @Override
    public String getDisplayName(IMAPFolder folder) {
        return "Drafts";
    }
}
