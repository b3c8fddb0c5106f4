package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders the drawer's folders: the mailbox header, the fixed folders in their FolderType order,
 * the "other folders" header, then the server's own folders as they came.
 */
public final class FolderSorter {
    private FolderSorter() {
    }

    public static List<FolderInfo> sort(List<FolderInfo> folders) {
        List<FolderInfo> sorted = new ArrayList<>();
        for (FolderType type : FolderType.values()) {
            for (FolderInfo folder : folders) {
                if (folder.getType() == type && type != FolderType.TEXT_OTHER && !folder.isCollapsible()) {
                    sorted.add(type == FolderType.TEXT_BASIC ? 0 : sorted.size(), folder);
                }
            }
        }
        // The server's folders keep their order, which nests each child under its parent.
        List<FolderInfo> others = new ArrayList<>();
        for (FolderInfo folder : folders) {
            if (folder.isCollapsible()) {
                others.add(folder);
            }
        }
        for (FolderInfo folder : folders) {
            if (folder.getType() == FolderType.TEXT_OTHER && !others.isEmpty()) {
                sorted.add(folder);
                break;
            }
        }
        sorted.addAll(others);
        return sorted;
    }

    /**
     * Marks the folder with the same id as selected and every other one as not selected.
     */
    public static void markSelected(List<FolderInfo> folders, FolderInfo selected) {
        for (FolderInfo folder : folders) {
            folder.setSelected(folder.getId().equals(selected.getId()) && folder.getType() == selected.getType());
        }
    }
}
