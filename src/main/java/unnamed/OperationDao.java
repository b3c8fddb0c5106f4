package unnamed;

import java.util.List;

/**
 * Room DAO of the EntityOperation table, the operation accounts.
 */
public interface OperationDao {
    List<NormalizedKey> getAll();

    int delete(List<String> addresses);

    void insert(List<NormalizedKey> keys);
}
