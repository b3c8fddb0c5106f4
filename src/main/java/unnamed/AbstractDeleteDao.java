/*
 * Runs one borrowed delete statement per entity: subclasses bind each entity's arguments in
 * bindDeleteArgs, and the statement taken from acquire() always goes back through release() in the
 * finally block, even when binding or execution throws.
 */
package unnamed;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class AbstractDeleteDao<T> extends SharedStatement {
    public abstract void bindDeleteArgs(SupportSQLiteStatement sqlStatement, T t);

    public AbstractDeleteDao(RoomDatabase appDatabase) {
        super(appDatabase);
    }

    /**
     * Reuses one statement for every entity and adds up the rows each execution changed; an empty
     * iterable executes nothing and returns 0.
     */
    public final int deleteAll(Iterable<? extends T> iterable) {
        SupportSQLiteStatement sqlStatementAcquire = acquire();
        try {
            int changesOfDeleteOperation = 0;
            for (T entity : iterable) {
                bindDeleteArgs(sqlStatementAcquire, entity);
                changesOfDeleteOperation += sqlStatementAcquire.executeUpdateDelete();
            }
            return changesOfDeleteOperation;
        } finally {
            release(sqlStatementAcquire);
        }
    }

    public final int delete(T entity) {
        SupportSQLiteStatement sqlStatementAcquire = acquire();
        try {
            bindDeleteArgs(sqlStatementAcquire, entity);
            return sqlStatementAcquire.executeUpdateDelete();
        } finally {
            release(sqlStatementAcquire);
        }
    }
}
