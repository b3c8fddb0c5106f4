/*
 * Exposes an Android SQLiteStatement through SqlStatement, passing insert and update-or-delete
 * calls straight to it and returning its row id or affected-row count.
 */
package unnamed;

import android.database.sqlite.SQLiteStatement;

public class SqliteStatement extends BaseStatement implements SqlStatement {
    public final SQLiteStatement statement;

    public SqliteStatement(SQLiteStatement statement) {
        super(statement);
        this.statement = statement;
    }

    @Override
    public long executeInsert() {
        return statement.executeInsert();
    }

    @Override
    public int executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }
}
