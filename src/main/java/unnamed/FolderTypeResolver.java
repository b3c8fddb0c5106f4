/*
 * Maps a mail folder name, and optionally its attribute, to a FolderType. Names are first matched
 * case-insensitively against the English table. Only if that fails, and the attribute is empty or
 * "other", is the localized table tried. Anything else becomes CUSTOM.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据文件夹的名字来返回文件夹的类型
 *
 */
public class FolderTypeResolver {

    public static final HashMap<FolderType, List<String>> englishFolderNames = new HashMap<>();
    /**
     * Has no INBOX or ARCHIVE entries, so those types are recognized only by their English names.
     */
    public static final HashMap<FolderType, List<String>> localizedFolderNames = new HashMap<>();

    static {
        // Standard English folder names
        englishFolderNames.put(FolderType.INBOX, new ArrayList<>(Arrays.asList("INBOX")));
        englishFolderNames.put(FolderType.SENT,  new ArrayList<>(Arrays.asList("Sent", "Sent Messages")));
        englishFolderNames.put(FolderType.ARCHIVE, new ArrayList<>(Arrays.asList("File", "Archive")));
        englishFolderNames.put(FolderType.DRAFTS,  new ArrayList<>(Arrays.asList("Drafts")));
        englishFolderNames.put(FolderType.TRASH, new ArrayList<>(Arrays.asList("Trash", "Deleted Messages", "Deleted")));
        englishFolderNames.put(FolderType.SPAM, new ArrayList<>(Arrays.asList("Spam", "Junk")));
        englishFolderNames.put(FolderType.STAR, new ArrayList<>(Arrays.asList("Star")));
        // Localized (Chinese) folder names
        localizedFolderNames.put(FolderType.SENT,  new ArrayList<>(Arrays.asList("已发送")));
        localizedFolderNames.put(FolderType.DRAFTS,  new ArrayList<>(Arrays.asList("草稿箱")));
        localizedFolderNames.put(FolderType.TRASH, new ArrayList<>(Arrays.asList("已删除")));
        localizedFolderNames.put(FolderType.SPAM, new ArrayList<>(Arrays.asList("垃圾箱")));
        localizedFolderNames.put(FolderType.STAR, new ArrayList<>(Arrays.asList("星标邮件")));
    }

    /**
     * 根据名字和属性来判断文件夹的种类
     *
     * @param name 文件夹的名字
     * @param attribute 文件夹属性
     * @return  文件夹种类
     */
    public static FolderType resolveFolderType(String name, String attribute) {
        // First resolve by well known names
        FolderType type = matchFolderType(name, englishFolderNames);
        // matchFolderType returns CUSTOM when nothing matches; for example, "sent messages"
        // matches SENT here whatever the attribute is.
        if (type != FolderType.CUSTOM && type != FolderType.NO_SELECT) {
            return type;
        }
        // Localized names are only tried for folders without an attribute or with the "other" attribute
        if ("other".equals(attribute) || StringUtils2.isEmpty(attribute)) {
            // Returns whatever the localized table gives, which is CUSTOM on no match; for
            // example, "草稿箱" with attribute "other" yields DRAFTS, but with any other non-empty
            // attribute it yields CUSTOM.
            type = matchFolderType(name, localizedFolderNames);
            return type;
        }
        return FolderType.CUSTOM;
    }

    public static FolderType matchFolderType(String name, Map<FolderType, List<String>> folderNames) {
        // HashMap iteration order is unspecified, but no name appears under two types in either
        // table, so the order cannot change the result.
        for (Map.Entry<FolderType, List<String>> possibleFolders : folderNames.entrySet()) {
            List<String> typeNames = possibleFolders.getValue();
            for (String typeName : typeNames) {
                // Called on the table entry, so a null name never matches and falls through to
                // CUSTOM.
                if (typeName.equalsIgnoreCase(name)) {
                    return possibleFolders.getKey();
                }
            }
        }
        return FolderType.CUSTOM;
    }
}
