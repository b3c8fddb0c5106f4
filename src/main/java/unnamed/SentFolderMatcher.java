/*
 * Classifies IMAP folders as Sent, but only at the top level (level 0). The \Sent attribute is
 * checked before the full name is resolved against the account, so a folder that has the attribute
 * always matches by attribute.
 */
package unnamed;

import com.sun.mail.imap.IMAPFolder;

/**
 * Matches the top-level Sent folder: the \Sent attribute wins over a name match.
 */
public class SentFolderMatcher extends FolderFilter {
    @Override
    public FolderType getFolderType(IMAPFolder folder) {
        return FolderType.SENT;
    }

    @Override
    public MatchType matchType(IMAPFolder folder, int level) {
        if (level > 0) {
            return MatchType.NO_MATCH;
        }
        if (hasAttribute(folder, "\\Sent")) {
            return MatchType.MATCH_BY_ATTRIBUTE;
        }
        if (FolderTypeResolver.resolveFolderType(folder.getFullName(), accountName) == FolderType.SENT) {
            return MatchType.MATCH_BY_NAME;
        }
        return MatchType.NO_MATCH;
    }

    @Override
    public String getDisplayName(IMAPFolder folder) {
        return "Sent";
    }
}
