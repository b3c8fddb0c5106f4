package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

public class RoomConfig {
    /**
     * The factory to use to access the database.
     */
    @NonNull
    public final DatabaseOpenHelper.Factory openHelperFactory;
    /**
     * The context to use while connecting to the database.
     */
    @NonNull
    public final Context context;
    /**
     * The name of the database.
     */
    @Nullable
    public final String name;
    /**
     * The database callbacks.
     */
    @Nullable
    public final List<AppDatabase.Callback> callbacks;
    public final boolean allowMainThread;
    /**
     * The Executor used to execute queries.
     */
    @NonNull
    public final Executor queryExecutor;
    /**
     * The Executor used to execute transactions.
     */
    @NonNull
    public final Executor transactionExecutor;
    /**
     * Whether or not table invalidations should be broadcasted across processes.
     */
    public final boolean multiInstanceInvalidation;

    /**
     * Whether a migration is required.
     */
    public final boolean migrationRequired;
    /**
     * Whether a downgrade needs no migration.
     */
    public final boolean allowDowngrade;

    /**
     * The database journal mode.
     */
    @NonNull
    public final AppDatabase.JournalMode journalMode;

    /**
     * The Logger to use to log information about the database.
     */
    @NonNull
    public final AppDatabase.Logger logger;

    public final Set<Integer> migrationVersions;

    public RoomConfig(Context context, String name, DatabaseOpenHelper.Factory openHelperFactory, AppDatabase.JournalMode journalMode, List<AppDatabase.Callback> callbacks, boolean allowMainThread, AppDatabase.Logger logger, Executor queryExecutor, Executor transactionExecutor, boolean multiInstanceInvalidation, boolean migrationRequired, boolean allowDowngrade, Set<Integer> migrationVersions, String path, File file) {
        this.openHelperFactory = openHelperFactory;
        this.context = context;
        this.name = name;
        this.journalMode = journalMode;
        this.callbacks = callbacks;
        this.allowMainThread = allowMainThread;
        this.logger = logger;
        this.queryExecutor = queryExecutor;
        this.transactionExecutor = transactionExecutor;
        this.multiInstanceInvalidation = multiInstanceInvalidation;
        this.migrationRequired = migrationRequired;
        this.allowDowngrade = allowDowngrade;
        this.migrationVersions = migrationVersions;
    }

    /**
     * Returns false for a downgrade when {@link #allowDowngrade} is set; otherwise returns whether a
     * migration is required and {@code oldVersion} is not in {@link #migrationVersions}.
     */
    public boolean isMigrationAllowed(int oldVersion, int newVersion) {
        boolean isDowngrade = oldVersion > newVersion;
        if (isDowngrade && allowDowngrade) {
            return false;
        }
        return migrationRequired && (migrationVersions == null || !migrationVersions.contains(oldVersion));
    }
}
