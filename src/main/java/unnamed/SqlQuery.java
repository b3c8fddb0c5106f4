/*
 * Exposes a query's key and count and accepts a SupportSQLiteProgram through setListener.
 */
package unnamed;

import androidx.sqlite.db.SupportSQLiteProgram;

public interface SqlQuery {
    String getKey();

    void setListener(final SupportSQLiteProgram listener);

    int getCount();
}
