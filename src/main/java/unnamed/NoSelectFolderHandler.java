/*
 * Matches IMAP folders by the \NoSelect attribute alone and ignores the type argument. Matching
 * folders are reported as NO_SELECT and named by their full name prefixed with "Custom:".
 */
package unnamed;

import com.sun.mail.imap.IMAPFolder;

/**
 * Handles folders carrying the \NoSelect attribute.
 */
public class NoSelectFolderHandler extends FolderFilter {
    @Override
    public FolderType getFolderType(IMAPFolder folder) {
        return FolderType.NO_SELECT;
    }

    @Override
    public MatchType matchType(IMAPFolder folder, int type) {
        if (hasAttribute(folder, "\\NoSelect")) {
            return MatchType.MATCH_BY_ATTRIBUTE;
        }
        return MatchType.NO_MATCH;
    }

    @Override
    public String getDisplayName(IMAPFolder folder) {
        return "Custom:" + folder.getFullName();
    }
}
