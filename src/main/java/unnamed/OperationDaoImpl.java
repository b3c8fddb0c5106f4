/*
 * Wraps the key DAO of the database held by the tertiary manager to list, delete and insert plain
 * string keys, each stored as a NormalizedKey. Every method first checks the database and, where
 * one is given, the input list, and it logs and returns early when either is empty. Database
 * errors are caught and logged, never thrown, so a failure shows only as an empty result or a
 * skipped write.
 */
package unnamed;

import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.List;

public class OperationDaoImpl {

    /**
     * Single shared instance that getInstance returns. The class keeps no state of its own.
     */
    public static final OperationDaoImpl INSTANCE = new OperationDaoImpl();

    public static OperationDaoImpl getInstance() {
        return INSTANCE;
    }

    public List<String> getAllOperations() {
        List<String> arrayList = new ArrayList<>();
        // A missing database returns the empty list, the same result as a table with no keys, so
        // callers cannot tell the two apart.
        if (ObjectUtils.isEmpty(ManagerProvider.getTertiaryManager().getDatabase())) {
            Logger3.warn("DaoOperationImp", "petalMailDB == null", true);
            return arrayList;
        }
        try {
            List<NormalizedKey> all = ManagerProvider.getTertiaryManager().getDatabase().getKeyDao().getAll();
            if (!ObjectUtils.isEmpty(all)) {
                for (NormalizedKey normalizedKey : all) {
                    arrayList.add(normalizedKey.getName());
                }
            }
            Logger3.info("DaoOperationImp", "DaoOperationImp:getAllEntityOperation " + arrayList.size(), true);
            return arrayList;
        } catch (SQLiteException e) {
            Logger3.error("DaoOperationImp", e, "SQLException", true);
            return arrayList;
        } catch (Exception e) {
            Logger3.error("DaoOperationImp", e, "Other Exception" + e.getMessage(), true);
            return arrayList;
        }
    }

    public void deleteOperations(List<String> list) {
        // An empty list is treated like a missing database: nothing is deleted and only a warning
        // is logged.
        if (ObjectUtils.isEmpty(ManagerProvider.getTertiaryManager().getDatabase()) || ObjectUtils.isEmpty(list)) {
            Logger3.warn("DaoOperationImp", "operationList is empty", true);
            return;
        }
        try {
            ManagerProvider.getTertiaryManager().getDatabase().getKeyDao().delete(list);
            Logger3.info("DaoOperationImp", "deleteOperationList size " + list.size(), true);
        } catch (SQLiteException e) {
            Logger3.error("DaoOperationImp", e, "SQLException", true);
        } catch (Exception e) {
            Logger3.error("DaoOperationImp", e, "Other Exception" + e.getMessage(), true);
        }
    }

    /**
     * synchronized makes inserts on the shared instance run one at a time, but reads and deletes
     * are not locked against them.
     */
    public synchronized void insertOperations(List<String> list) {
        if (ObjectUtils.isEmpty(list) || ObjectUtils.isEmpty(ManagerProvider.getTertiaryManager().getDatabase())) {
            Logger3.warn("DaoOperationImp", "operationList == null || petalMailDB == null", true);
            return;
        }
        try {
            OperationDao operationDao = ManagerProvider.getTertiaryManager().getDatabase().getKeyDao();
            List<NormalizedKey> arrayList = new ArrayList<>();
            // Each string is wrapped in a NormalizedKey, and the whole batch goes to the DAO in
            // one insert call.
            for (String str : list) {
                arrayList.add(new NormalizedKey(str));
            }
            operationDao.insert(arrayList);
        } catch (SQLiteException e) {
            Logger3.error("DaoOperationImp", e, "SQLException", true);
        } catch (Exception e) {
            Logger3.error("DaoOperationImp", e, "Other Exception" + e.getMessage(), true);
        }
    }
}
