/*
 * Helpers for Android Cursor work: column lookups that fall back to the backtick-quoted name, and
 * a copy that drains a cursor into an in-memory MatrixCursor and then closes the source.
 */
package unnamed;

import android.database.Cursor;
import android.database.MatrixCursor;

public class CursorUtils {
    /**
     * Returns -1 only when both the plain name and the backtick-wrapped form are missing, e.g. for
     * id it tries id, then `id`.
     */
    public static int getColumnIndexSafe(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndex(columnName);
        if (index >= 0) {
            return index;
        } else {
            // backtick 처리
            return cursor.getColumnIndex("`" + columnName + "`");
        }
    }

    /**
     * Move between Cursor types
     */
    public static Cursor copyCursor(Cursor src) {
        // The source is closed in finally whether the copy succeeds or throws, so the caller must
        // use only the returned cursor.
        try {
            MatrixCursor mc = new MatrixCursor(src.getColumnNames(), src.getCount());
            // Copying starts from the cursor's current position; a fresh cursor at -1 copies every
            // row.
            while (src.moveToNext()) {
                Object[] results = new Object[src.getColumnCount()];
                for (int i = 0; i < src.getColumnCount(); i++) {
                    // Integers are kept as Long and floats as Double; an unknown type code aborts
                    // with IllegalStateException.
                    switch (src.getType(i)) {
                        case Cursor.FIELD_TYPE_BLOB:
                            results[i] = src.getBlob(i);
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            results[i] = src.getDouble(i);
                            break;
                        case Cursor.FIELD_TYPE_INTEGER:
                            results[i] = src.getLong(i);
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            results[i] = src.getString(i);
                            break;
                        case Cursor.FIELD_TYPE_NULL:
                            results[i] = null;
                            break;
                        default:
                            throw new IllegalStateException();
                    }
                }
                mc.addRow(results);
            }
            return mc;
        } finally {
            src.close();
        }
    }

    /**
     * Unlike getColumnIndexSafe, a miss on both names throws from getColumnIndexOrThrow instead of
     * returning -1.
     */
    public static int getRequiredColumnIndex(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndex(columnName);
        if (index >= 0) {
            return index;
        } else {
            // backtick 처리
            return cursor.getColumnIndexOrThrow("`" + columnName + "`");
        }
    }
}
