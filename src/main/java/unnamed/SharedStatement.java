/*
 * Hands out a compiled statement for createQuery, reusing one cached instance while it is
 * uncontended. acquire claims the lock with compareAndSet; the winner gets the shared statement,
 * compiled once on first use, and every other caller gets a freshly compiled one. release clears
 * the lock only when given the shared instance, so callers must release exactly what acquire
 * returned.
 */
package unnamed;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SharedStatement {
   public final RoomDatabase database;
   public final AtomicBoolean lock = new AtomicBoolean(false);
   public volatile SupportSQLiteStatement statement;

   public SharedStatement(RoomDatabase db) {
      this.database = db;
   }

   public final SupportSQLiteStatement getStatement(boolean canUseSharedStatement) {
      SupportSQLiteStatement stmt;
      if (canUseSharedStatement) {
         if (this.statement == null) {
            this.statement = this.createNewStatement();
         }

         stmt = this.statement;
      } else {
         stmt = this.createNewStatement();
      }

      return stmt;
   }

   public abstract String createQuery();

   public SupportSQLiteStatement acquire() {
      this.assertNotSuspended();
      // If two threads acquire at once, only one flips the flag from false to true and gets the
      // cached statement; the other compiles its own.
      return this.getStatement(this.lock.compareAndSet(false, true));
   }

   public final SupportSQLiteStatement createNewStatement() {
      String query = this.createQuery();
      return this.database.compileStatement(query);
   }

   public void release(SupportSQLiteStatement statement) {
      // Fresh statements are not tracked, so releasing one leaves the lock as it was.
      if (statement == this.statement) {
         this.lock.set(false);
      }
   }

   public void assertNotSuspended() {
      // Runs Room's main-thread check before any statement is handed out.
      this.database.assertNotMainThread();
   }
}
