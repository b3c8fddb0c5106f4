/*
 * Provides single and batch inserts that each use one statement per call. Every public method
 * acquires the statement from SharedStatement, has the subclass bind one entity through
 * bindInsertStatement, executes the insert, and releases the statement in a finally block. Release
 * therefore also runs when binding or executing throws.
 */
package unnamed;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class AbstractInsertDao<T> extends SharedStatement {

    public AbstractInsertDao(RoomDatabase database) {
        super(database);
    }

    public final List<Long> insertAll(Collection<? extends T> obj) {
        SupportSQLiteStatement stmt = acquire();
        try {
            // Row ids are collected in iteration order, one per entity, so three entities give
            // three ids with the first id for the iterator's first entity. An empty collection
            // executes nothing and returns an empty list.
            List<Long> result = new ArrayList<>(obj.size());
            int i = 0;
            for (T entity : obj) {
                bindInsertStatement(stmt, entity);
                long l = stmt.executeInsert();
                result.add(i, l);
                i++;
            }
            return result;
        } finally {
            release(stmt);
        }
    }

    public final void insertIterable(Iterable<? extends T> obj) {
        SupportSQLiteStatement stmt = acquire();
        try {
            for (T entity : obj) {
                bindInsertStatement(stmt, entity);
                stmt.executeInsert();
            }
        } finally {
            release(stmt);
        }
    }

    public final void insert(T obj) {
        SupportSQLiteStatement stmt = acquire();
        try {
            bindInsertStatement(stmt, obj);
            stmt.executeInsert();
        } finally {
            release(stmt);
        }
    }

    public final long insertAndGetId(T obj) {
        SupportSQLiteStatement stmt = acquire();
        try {
            bindInsertStatement(stmt, obj);
            return stmt.executeInsert();
        } finally {
            release(stmt);
        }
    }

    /**
     * Must bind every parameter for item, because insertAll and insertIterable reuse the same
     * statement for each entity.
     */
    public abstract void bindInsertStatement(SupportSQLiteStatement statement, T item);
}
