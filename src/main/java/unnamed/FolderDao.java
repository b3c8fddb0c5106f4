/*
 * Folder-row operations: whole-row insert and update, partial updates through FolderUidRange and
 * FolderServerCounts, the bottom state by folder name, lookup by name, and wiping all rows.
 */
package unnamed;

import java.util.List;

/**
 * Room DAO of the folders table.
 */
public interface FolderDao {
    int update(Folder2 folder);

    int updateServerRange(FolderUidRange range);

    int updateServerCounts(FolderServerCounts counts);

    int updateBottomState(Integer state, String folderName);

    int deleteAll();

    long insert(Folder2 folder);

    List<Folder2> getAll();

    Folder2 findByName(String folderName);
}
