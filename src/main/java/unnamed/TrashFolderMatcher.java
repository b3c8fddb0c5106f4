/*
 * Classifies an IMAP folder as the trash folder, preferring the \Trash attribute over name
 * resolution, and refuses any match once folderCount is positive.
 */
package unnamed;

import com.sun.mail.imap.IMAPFolder;

public class TrashFolderMatcher extends FolderFilter
{
    @Override
    public FolderType getFolderType(final IMAPFolder folder)
    {
        return FolderType.TRASH;
    }

    @Override
    public MatchType matchType(final IMAPFolder folder, final int folderCount)
    {
        if (folderCount > 0)
        {
            return MatchType.NO_MATCH;
        }
        // The attribute check runs first, so a folder flagged \Trash reports MATCH_BY_ATTRIBUTE
        // even if its name also resolves to trash.
        if (hasAttribute(folder, "\\Trash"))
        {
            return MatchType.MATCH_BY_ATTRIBUTE;
        }
        if (FolderTypeResolver.resolveFolderType(folder.getFullName(), accountName) == FolderType.TRASH)
        {
            return MatchType.MATCH_BY_NAME;
        }
        return MatchType.NO_MATCH;
    }

    @Override
    public String getDisplayName(final IMAPFolder folder)
    {
        return "Trash";
    }
}
