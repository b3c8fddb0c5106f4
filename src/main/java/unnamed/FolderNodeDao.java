package unnamed;

import java.util.List;

/**
 * Room DAO of the folderNode table (the server's folder tree).
 */
public interface FolderNodeDao {
    int deleteAll();

    void insertAll(List<FileMetadata> nodes);

    List<FileMetadata> getAll();
}
