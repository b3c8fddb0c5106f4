/*
 * Row access keyed by address; DatabaseHelper reaches it through SystemDb's getConfigDao.
 */
package unnamed;

import java.util.List;

/**
 * Room DAO of the email_accounts table.
 */
public interface EmailAccountDao {
    int deleteByAddress(String address);

    long insert(AccountSettings account);

    List<AccountSettings> getAll();

    int update(AccountSettings account);

    AccountSettings getByAddress(String address);
}
