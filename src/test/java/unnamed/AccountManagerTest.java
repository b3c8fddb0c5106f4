package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Accounts as the app keeps them: AccountManager over the persisted user set (SysSettingStore)
 * and one preferences file per account (AccountCache).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountManagerTest {
    private static final String ANN = "ann@example.org";
    private static final String BOB = "bob@example.org";

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppContextHolder.getInstance().init(context);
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

        newProcess();
        AccountManager reloaded = AccountManager.getInstance();
        assertEquals(2, reloaded.getAccountCount());
        assertEquals(ANN, reloaded.getCurrentAddress());
        assertEquals("other", reloaded.getAccountInfoByAddress(BOB).getSupplier());
        assertSame(reloaded.getAccountInfoByAddress(BOB), reloaded.addAccount(BOB, AvatarUrlHasher.hash(BOB), "other"));
        assertEquals(2, reloaded.getAccountCount());
    }
}
