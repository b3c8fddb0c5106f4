/*
 * Classifies IMAP folders as starred. Only folders at level 0 or below qualify. A "\Flagged"
 * attribute matches first; failing that, the full name resolved with the account name must give
 * STAR. Folder type and display name are fixed.
 */
package unnamed;

import com.sun.mail.imap.IMAPFolder;

public class StarredFolderMatcher extends FolderFilter {
    @Override
    public FolderType getFolderType(IMAPFolder folder) {
        return FolderType.STAR;
    }

    @Override
    public MatchType matchType(IMAPFolder folder, int folderLevel) {
        if (folderLevel > 0) {
            return MatchType.NO_MATCH;
        }

        if (FolderFilter.hasAttribute(folder, "\\Flagged")) {
            return MatchType.MATCH_BY_ATTRIBUTE;
        }

        FolderType folderType = FolderTypeResolver.resolveFolderType(folder.getFullName(),accountName);
        if (folderType == FolderType.STAR) {
            return MatchType.MATCH_BY_NAME;
        }

        return MatchType.NO_MATCH;
    }

    @Override
    public String getDisplayName(IMAPFolder folder) {
        return "Star";
    }
}
