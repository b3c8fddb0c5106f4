/*
 * Tests that accounts survive a simulated restart and that signing out removes them. newProcess
 * nulls the AccountManager and SysSettingStore singletons, so the next getInstance reloads from
 * what was saved. One test adds two accounts, switches to the first and reloads. The other opens
 * one account's database, logs that account out through AccountCacheCleaner, waits for the account
 * executor to drain, and then checks disk, memory and a reload.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Accounts as the app keeps them: AccountManager over the persisted user set (SysSettingStore)
 * and one preferences file per account (AccountCache), and the sign-out that removes them.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    private static final String ANN = "ann@example.org";
    private static final String BOB = "bob@example.org";

    private Context context;

    @Before
    public void setUp() {
        // The Robolectric application supplies the database and data directories that the file
        // checks below look into.
        context = RuntimeEnvironment.getApplication();
        newProcess();
    }

    /**
     * Forgets what the process holds in memory, as a restart of the app would.
     */
    private static void newProcess() {
        AccountManager.instance = null;
        SysSettingStore.instance = null;
    }

    @Test
    public void addSwitchAndReloadAccounts() throws Exception {
        AccountManager manager = AccountManager.getInstance();
        manager.addAccount(ANN, AvatarUrlHasher.hash(ANN), "other");
        manager.addAccount(BOB, AvatarUrlHasher.hash(BOB), "other");
        Thread.sleep(5);
        manager.changeAccount(ANN);
        assertEquals(ANN, manager.getCurrentAddress());

        // From here on, only what AccountManager and SysSettingStore persisted can answer.
        newProcess();
        AccountManager reloaded = AccountManager.getInstance();
        // Two means both added accounts were written out, not just kept in memory.
        assertEquals(2, reloaded.getAccountCount());
        assertEquals(ANN, reloaded.getCurrentAddress());
        assertEquals("other", reloaded.getAccountInfoByAddress(BOB).getSupplier());
        // Adding an address that already exists hands back the loaded cache object itself, and the
        // count stays at 2 instead of growing.
        assertSame(reloaded.getAccountInfoByAddress(BOB), reloaded.addAccount(BOB, AvatarUrlHasher.hash(BOB), "other"));
        assertEquals(2, reloaded.getAccountCount());
    }

    @Test
    public void logoutRemovesDatabaseAndPreferences() throws Exception {
        AccountManager manager = AccountManager.getInstance();
        manager.addAccount(ANN, AvatarUrlHasher.hash(ANN), "other");
        manager.addAccount(BOB, AvatarUrlHasher.hash(BOB), "other");
        // The hash of the address names both the account's database file and its preferences file,
        // which are checked below.
        String hash = AvatarUrlHasher.hash(ANN);
        PetalMailDbManager db = ManagerProvider.getSecondaryManager().getAccountDbManager(ANN);
        ExecutorService worker = Executors.newSingleThreadExecutor();
        // Running a DAO call forces the account's Room database to open and be created on disk, so
        // the existence check that follows is meaningful. It runs off the main thread because Room
        // rejects main-thread queries.
        worker.submit(() -> db.getDatabase().getFolderNodeDao().deleteAll()).get();
        assertTrue(context.getDatabasePath(hash + ".db").exists());
        // Taken before logout so the test can wait on this executor afterwards.
        ExecutorService accountExecutor = ManagerProvider.getSecondaryManager().getFolderCache(ANN).getExecutor();

        AccountCacheCleaner.getInstance().logout(ANN);
        accountExecutor.shutdown();
        // Shutting down and awaiting lets whatever logout queued on the account executor finish
        // before the files are checked; the wait is capped at 10 seconds.
        assertTrue(accountExecutor.awaitTermination(10, TimeUnit.SECONDS));

        assertFalse(context.getDatabasePath(hash + ".db").exists());
        assertFalse(new File(context.getDataDir(), "shared_prefs/" + hash + ".xml").exists());
        assertNull(manager.getAccountInfoByAddress(ANN));
        // With the current account gone, the remaining account becomes current.
        assertEquals(BOB, manager.getCurrentAddress());
        newProcess();
        // After the restart, the stored user set no longer lists the hash, and only one account
        // loads.
        assertFalse(SysSettingStore.getInstance().getUsers().contains(hash));
        assertEquals(1, AccountManager.getInstance().getAccountCount());
    }
}
