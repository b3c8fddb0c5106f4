/*
 * Sorts IMAP folders into folder types through one shared filter per type; each subclass supplies
 * its own match rule, type and display name. getFilters fills a static map once and sets the
 * account name on every filter, so all callers share the same instances and see the latest name.
 * listFolders walks the folder tree recursively and collects the matching folders. mergeFolder
 * keeps one folder per type in a map shared across the walk and turns the rest into custom folders
 * through the CUSTOM filter.
 */
package unnamed;

import com.sun.mail.imap.IMAPFolder;

import jakarta.mail.MessagingException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class FolderFilter {
    /**
     * Filled lazily by getFilters; insertion order sets the order the filters are iterated in.
     */
    public static Map<FolderType, FolderFilter> folderFilters = new LinkedHashMap<>();
    public String accountName = "";

    public enum MatchType {
        MATCH_BY_ATTRIBUTE, MATCH_BY_NAME, MATCH_BY_OTHER, NO_MATCH
    }

    /**
     * 判断文件夹是否具有指定属性
     * @param iMAPFolder {@link IMAPFolder}
     * @param attrName 文件夹属性
     * @return true为具有该属性，false为不具有或获取属性失败
     */
    public static boolean hasAttribute(IMAPFolder iMAPFolder, String attrName) {
        // Attribute names are compared ignoring case, so \noselect matches \NoSelect.
        try {
            for (String attrName2 : iMAPFolder.getAttributes()) {
                if (attrName2.equalsIgnoreCase(attrName)) {
                    return true;
                }
            }
        } catch (MessagingException e) {
            Logger3.error("FolderFilter", "Exception occurred when hasAttributes. " + e.getMessage(), true);
        }
        return false;
    }

    /**
     * 获取各类型的文件夹过滤器，并为其设置账户名
     */
    public static Map<FolderType, FolderFilter> getFilters(String str) {
        if (folderFilters.size() == 0) {
            folderFilters.put(FolderType.INBOX, new InboxFolderMatcher());
            folderFilters.put(FolderType.STAR, new StarredFolderMatcher());
            folderFilters.put(FolderType.DRAFTS, new DraftsFilter());
            folderFilters.put(FolderType.SENT, new SentFolderMatcher());
            folderFilters.put(FolderType.TRASH, new TrashFolderMatcher());
            folderFilters.put(FolderType.SPAM, new SpamFilter());
            folderFilters.put(FolderType.ARCHIVE, new ArchiveFolderMatcher());
            folderFilters.put(FolderType.NO_SELECT, new NoSelectFolderHandler());
            folderFilters.put(FolderType.CUSTOM, new CustomFolderMatcher());
        }
        for (FolderFilter folderFilter : folderFilters.values()) {
            folderFilter.setAccountName(str);
        }
        return folderFilters;
    }

    public List<RealImapFolder> listFolders(IMAPFolder[] iMAPFolderArr) {
        // Starts the walk at depth 0 with a fresh merge map, so duplicate types are detected only
        // within this call and its recursion.
        return listFolders(iMAPFolderArr, 0, new HashMap());
    }

    /**
     * 递归列出所有匹配的文件夹
     */
    public final List<RealImapFolder> listFolders(IMAPFolder[] iMAPFolderArr, int i, Map<FolderType, RealImapFolder> map) {
        List<RealImapFolder> arrayList = new ArrayList<>();
        for (IMAPFolder iMAPFolder : iMAPFolderArr) {
            // Depth i is passed to the subclass match rule. A folder that does not match is still
            // searched for children.
            MatchType matchType = matchType(iMAPFolder, i);
            if (matchType != MatchType.NO_MATCH) {
                String name = iMAPFolder.getName();
                RealImapFolder realImapFolder = new RealImapFolder(iMAPFolder, getDisplayName(iMAPFolder), name, getFolderType(iMAPFolder), i);
                // The folder is added to the result even when mergeFolder turns it into a custom
                // folder.
                mergeFolder(map, realImapFolder, matchType);
                arrayList.add(realImapFolder);
            }
            if (hasAttribute(iMAPFolder, "\\HasChildren")) {
                int i2 = i + 1;
                try {
                    // Gmail 的不可选根目录下的子文件夹按顶层处理
                    if (iMAPFolder.getFullName().equalsIgnoreCase("[GMAIL]") && hasAttribute(iMAPFolder, "\\NoSelect")) {
                        i2 = 0;
                    }
                    // An error while listing children is logged and that subtree is skipped;
                    // sibling folders are still processed.
                    arrayList.addAll(listFolders((IMAPFolder[]) iMAPFolder.list(), i2, map));
                } catch (Exception e) {
                    Logger3.error("FolderFilter", "Exception occurred when getFolder. " + e.getMessage(), true);
                }
            }
        }
        return arrayList;
    }

    public void setAccountName(String str) {
        this.accountName = str;
    }

    public final void mergeFolder(Map<FolderType, RealImapFolder> map, RealImapFolder realImapFolder, MatchType matchType) {
        // Example: a folder named Sent that matched by name fills the SENT slot. A later folder
        // with the \Sent attribute takes that slot, and the first becomes a custom folder. If the
        // later one had also matched by name, it would be the one made custom.
        RealImapFolder realImapFolder2 = map.get(realImapFolder.getFolderType());
        if (realImapFolder2 == null) {
            map.put(realImapFolder.getFolderType(), realImapFolder);
        } else if (matchType == MatchType.MATCH_BY_ATTRIBUTE) {
            // 按属性匹配的文件夹优先，已有的同类型文件夹降为自定义文件夹
            realImapFolder2.setDisplayName(folderFilters.get(FolderType.CUSTOM).getDisplayName(realImapFolder2.getImapFolder()));
            realImapFolder2.setFolderType(folderFilters.get(FolderType.CUSTOM).getFolderType(realImapFolder2.getImapFolder()));
            map.put(realImapFolder.getFolderType(), realImapFolder);
        } else {
            // A folder that did not match by attribute and whose type is already taken becomes a
            // custom folder. The map is left unchanged, so the earlier folder keeps the slot.
            realImapFolder.setDisplayName(folderFilters.get(FolderType.CUSTOM).getDisplayName(realImapFolder.getImapFolder()));
            realImapFolder.setFolderType(folderFilters.get(FolderType.CUSTOM).getFolderType(realImapFolder.getImapFolder()));
        }
    }

    public abstract FolderType getFolderType(IMAPFolder iMAPFolder);

    public abstract MatchType matchType(IMAPFolder iMAPFolder, int i);

    public abstract String getDisplayName(IMAPFolder iMAPFolder);
}
