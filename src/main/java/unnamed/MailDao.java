package unnamed;

import java.util.List;

/**
 * Room DAO of the blocklist table.
 */
public interface MailDao {
    void insertAll(List<BlockEntry> entries);

    int deleteByAddresses(List<String> addresses);

    List<BlockEntry> getAll();

    void replaceAll(List<BlockEntry> entries);

    int deleteAll();
}
