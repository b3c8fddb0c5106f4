/*
 * Classifies IMAP folders as the inbox. Only a top-level folder (level 0) whose full name
 * FolderTypeResolver maps to INBOX for the account counts as a name match, and every folder gets
 * INBOX as its type and display name.
 */
package unnamed;

import com.sun.mail.imap.IMAPFolder;

public class InboxFolderMatcher extends FolderFilter {

    @Override
    public FolderType getFolderType(IMAPFolder folder) {
        return FolderType.INBOX;
    }

    @Override
    public MatchType matchType(IMAPFolder folder, int level) {
        if (level > 0) {
            return MatchType.NO_MATCH;
        }

        if (FolderTypeResolver.resolveFolderType(folder.getFullName(), accountName)
                == FolderType.INBOX) {
            return MatchType.MATCH_BY_NAME;
        }

        return MatchType.NO_MATCH;
    }

    @Override
    public String getDisplayName(IMAPFolder folder) {
        return "INBOX";
    }
}
