package unnamed;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;

import android.database.AbstractWindowedCursor;
import android.database.Cursor;
import android.os.Build;
import android.os.CancellationSignal;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class RoomSupportUtil {

  /**
   * Reads the database version from the given database file.
   *
   * @param databaseFile The database file.
   * @return The database version.
   * @throws IOException if something goes wrong reading the file.
   */
  public static int readDatabaseVersion(File databaseFile) throws IOException {
    // The SQLite file header stores the user version as a 4-byte big-endian int at offset 60.
    // ByteBuffer's default big-endian order reads it as is.
    final int ReadSize = 4;
    FileChannel input = null;
    try {
      ByteBuffer buffer = ByteBuffer.allocate(ReadSize);
      input = new FileInputStream(databaseFile).getChannel();
      input.tryLock(60, ReadSize, true);
      input.position(60);
      int read = input.read(buffer);
      // A file shorter than 64 bytes cannot hold the header and is rejected.
      if (read != ReadSize) {
        throw new IOException("Bad database header, unable to read 4 bytes at offset 60");
      }
      buffer.rewind();
      return buffer.getInt();
    } finally {
      if (input != null) {
        input.close();
      }
    }
  }

  /**
   * Performs a database query using a given {@link SqlQuery}, with the option
   * of signaling the underlying connection that a requested operation should be cancelled.
   *
   * @param db     The database.
   * @param sql          The sql query.
   * @param maybeCopy    True if the cursor may be copied, false otherwise.
   * @param signal       The cancellation signal to be attached to the query.
   * @return Cursor The cursor resulting from the query.
   */
  public static Cursor queryCompat(
      RoomDatabase db, SupportSQLiteQuery sql, boolean maybeCopy, CancellationSignal signal) {
    Cursor c = db.query(sql, signal);
    // The cursor is copied into memory when its window holds fewer rows than the cursor. Below SDK
    // 23 it is always copied. Only windowed cursors are considered.
    if (maybeCopy && c instanceof AbstractWindowedCursor) {
      AbstractWindowedCursor windowCursor = (AbstractWindowedCursor) c;
      int rowsInCursor = windowCursor.getCount();
      int rowsInWindow =
          windowCursor.hasWindow() ? windowCursor.getWindow().getNumRows() : rowsInCursor;
      if (Build.VERSION.SDK_INT < 23 || rowsInWindow < rowsInCursor) {
        c = CursorUtils.copyCursor(windowCursor);
      }
    }
    return c;
  }
  /**
   * Drops all FTS sync triggers for the given {@link SupportSQLiteDatabase}.
   *
   * @param db The SQLite database.
   */
  public static void dropFtsSyncTriggers(SupportSQLiteDatabase db) {
    // Names are collected and the cursor closed before any DROP runs, so sqlite_master is not
    // modified while it is being read.
    List<String> existingTriggers = new ArrayList<>();
    Cursor cursor = db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'");
    try {
      while (cursor.moveToNext()) {
        existingTriggers.add(cursor.getString(0));
      }
    } finally {
      cursor.close();
    }
    for (String trigger : existingTriggers) {
      // Only triggers with this prefix are dropped. Other triggers stay.
      if (trigger.startsWith("room_fts_content_sync_")) {
        db.execSQL("DROP TRIGGER IF EXISTS " + trigger);
      }
    }
  }
}
