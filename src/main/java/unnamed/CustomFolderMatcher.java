package unnamed;

import com.sun.mail.imap.IMAPFolder;

import java.util.Map;

public class CustomFolderMatcher extends FolderFilter {

    /**
     * The folder's matchType returns NO_MATCH if any other filter matches the folder,
     * and if no other filter matches it, return MATCH_BY_OTHER.
     *
     * @param imapFolder imap folder.
     * @param separator  separator
     * @return match type.
     */
    @Override
    public MatchType matchType(IMAPFolder imapFolder, int separator) {
        // Iterate FolderFilter map to handle situation of matching.
        Map<FolderType, FolderFilter> matchMap = getFilters(accountName);
        for (FolderFilter folderFilter : matchMap.values()) {
            if (folderFilter instanceof CustomFolderMatcher) {
                continue;
            }

            MatchType matchType = folderFilter.matchType(imapFolder, separator);
            if (matchType != MatchType.NO_MATCH) {
                return MatchType.NO_MATCH;
            }
        }
        return MatchType.MATCH_BY_OTHER;
    }

    @Override
    public FolderType getFolderType(IMAPFolder imapFolder) {
        return FolderType.CUSTOM;
    }

    @Override
    public String getDisplayName(IMAPFolder imapFolder) {
        return "Custom:" + imapFolder.getFullName();
    }
}
