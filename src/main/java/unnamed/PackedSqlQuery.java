/*
 * Holds a SQL string plus an optional array of positional arguments and binds them to a
 * SupportSQLiteProgram. setListener passes the array to bindArray, which walks it in order and
 * hands each element to bindValue with a 1-based index. bindValue picks the bind call from the
 * element's runtime type. getKey returns the SQL text, and getCount returns the argument count,
 * which is 0 when the array is null.
 */
package unnamed;

import androidx.sqlite.db.SupportSQLiteProgram;

public final class PackedSqlQuery implements SqlQuery {
    public final Object[] args;
    public final String sql;

    public PackedSqlQuery(String query) {
        // With no arguments, binding does nothing and getCount returns 0.
        this(query, null);
    }

    public PackedSqlQuery(String query, Object[] args) {
        this.sql = query;
        this.args = args;
    }

    public static void bindValue(SupportSQLiteProgram program, int index, Object value) {
        long lng;
        if (value == null) {
            program.bindNull(index);
        } else if (value instanceof byte[]) {
            program.bindBlob(index, (byte[]) value);
        } else if (value instanceof Float) {
            // Float is widened to double because the program has only a double binder.
            program.bindDouble(index, ((Float) value).floatValue());
        } else if (value instanceof Double) {
            program.bindDouble(index, ((Double) value).doubleValue());
        } else if (value instanceof Long) {
            program.bindLong(index, ((Long) value).longValue());
        } else if (value instanceof Integer) {
            // Integer, Short and Byte are all widened to long.
            program.bindLong(index, ((Integer) value).intValue());
        } else if (value instanceof Short) {
            program.bindLong(index, ((Short) value).shortValue());
        } else if (value instanceof Byte) {
            program.bindLong(index, ((Byte) value).byteValue());
        } else if (value instanceof String) {
            program.bindString(index, (String) value);
        } else if (value instanceof Boolean) {
            // Booleans become 1 for true and 0 for false; for example, {"a", true} binds "a" at 1
            // and 1L at 2.
            Boolean b = (Boolean) value;
            if (b.booleanValue()) {
                lng = 1;
            } else {
                lng = 0;
            }
            program.bindLong(index, lng);
        } else {
            // Any other type, such as Character, is rejected rather than converted with toString.
            throw new IllegalArgumentException("Cannot bind " + value + " at index " + index + " Supported types: null, byte[], float, double, long, int, short, byte, string");
        }
    }

    public static void bindArray(SupportSQLiteProgram program, Object[] values) {
        if (values == null) {
            return;
        }
        int length = values.length;
        int i = 0;
        // bind indexes are 1-based
        int index = 0;
        while (i < length) {
            Object value = values[i];
            // Incrementing before binding puts values[0] at position 1 and values[1] at 2,
            // matching SQLite's ? placeholders.
            index++;
            bindValue(program, index, value);
            i++;
        }
    }

    @Override // unnamed.SqlQuery
    public String getKey() {
        return this.sql;
    }

    @Override // unnamed.SqlQuery
    public void setListener(SupportSQLiteProgram program) {
        bindArray(program, this.args);
    }

    @Override // unnamed.SqlQuery
    public int getCount() {
        Object[] values = this.args;
        if (values == null) {
            return 0;
        }
        return values.length;
    }
}
