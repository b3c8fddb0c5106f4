/*
 * Classifies only top-level IMAP folders as Spam. The \Junk attribute is checked before the full
 * name is resolved against the account, and every matched folder is shown as "Spam" whatever the
 * server calls it.
 */
package unnamed;

import com.sun.mail.imap.IMAPFolder;

/**
 * Matches the top-level Spam folder: the \Junk attribute wins over a name match.
 */
public class SpamFilter extends FolderFilter {
    @Override
    public FolderType getFolderType(IMAPFolder folder) {
        return FolderType.SPAM;
    }

    @Override
    public MatchType matchType(IMAPFolder folder, int level) {
        if (level > 0) {
            return MatchType.NO_MATCH;
        }
        if (hasAttribute(folder, "\\Junk")) {
            return MatchType.MATCH_BY_ATTRIBUTE;
        }
        if (FolderTypeResolver.resolveFolderType(folder.getFullName(), accountName) == FolderType.SPAM) {
            return MatchType.MATCH_BY_NAME;
        }
        return MatchType.NO_MATCH;
    }

    @Override
    public String getDisplayName(IMAPFolder folder) {
        return "Spam";
    }
}
