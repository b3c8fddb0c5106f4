package unnamed;

import java.util.List;

/**
 * Room DAO of the actiontask table, the queue of local changes for the server.
 */
public interface ActionTaskDao {
    void insert(ActionTask task);

    int update(ActionTask task);

    int deleteById(long taskId);

    int deleteAll();

    List<ActionTask> getAll();

    List<ActionTask> getAllOrdered();

    List<ActionTask> getNextAfter(long taskId);

    ActionTask getById(long taskId);

    ActionTask getByMessageAndRow(String messageId, long localMessageRowId);

    List<ActionTask> getByFolderAndAction(String serverFolderName, int actionType);
}
