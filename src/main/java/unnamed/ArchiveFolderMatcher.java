/*
 * Classifies IMAP folders for the petalmail account as the archive folder, shown under the name
 * "File"; matchType accepts only top-level folders, trying the \Archive attribute before a
 * name-based lookup.
 */
package unnamed;

import com.sun.mail.imap.IMAPFolder;

// 归档文件夹匹配，仅用于petalmail账号
public class ArchiveFolderMatcher extends FolderFilter {

    @Override
    public FolderType getFolderType(IMAPFolder folder) {
        return FolderType.ARCHIVE;
    }

    @Override
    public String getDisplayName(IMAPFolder folder) {
        return "File";
    }

    @Override
    public MatchType matchType(IMAPFolder folder, int depth) {
        // 只匹配petalmail账号的顶层文件夹
        if (depth > 0 || !"petalmail".equalsIgnoreCase(accountName)) {
            return MatchType.NO_MATCH;
        }

        // A folder that has the attribute is reported as matched by attribute, even if its name
        // would also resolve to ARCHIVE.
        if (hasAttribute(folder, "\\Archive")) {
            return MatchType.MATCH_BY_ATTRIBUTE;
        }

        FolderType folderType = FolderTypeResolver.resolveFolderType(folder.getFullName(), accountName);

        if (folderType == FolderType.ARCHIVE) {
            return MatchType.MATCH_BY_NAME;
        }

        return MatchType.NO_MATCH;
    }

}
