/*
 * Declares the queries for the recent-contacts address table that OperationEntryDaoImpl runs on a
 * Room database.
 */
package unnamed;

import com.huawei.mail.common.database.EntityAddress;

import java.util.List;

/**
 * Room DAO of the addresslist table, the recent contacts.
 */
public interface OperationEntryDao {
    /**
     * Returns at most size addresses, newest first by last update time.
     */
    List<EntityAddress> loadRecentAddresses(int size);

    int saveNickName(String address, String nickName);

    int deleteAddresses(List<String> addresses);

    List<EntityAddress> queryAddresses(List<String> addresses);

    void saveAddresses(List<EntityAddress> addresses);

    int deleteAll();
}
