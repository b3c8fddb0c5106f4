package unnamed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * The tests' shared side of the app: waiting for its threads, reading what a screen shows, the
 * database off the main thread, a sync as home asks for it, and the process-wide accounts cleared.
 */
public final class Screens {
    private Screens() {
    }

    /** Runs the main looper (and its delayed posts) until the condition holds or 30 s have passed. */
    public static boolean await(BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return false;
    }

    /** {@link #await}, failing the test when the condition never holds. */
    public static void waitFor(BooleanSupplier condition) {
        assertTrue(await(condition));
    }

    /** The view and all views below it, breadth first. */
    public static List<View> views(View root) {
        List<View> all = new ArrayList<>();
        all.add(root);
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) all.get(i);
                for (int c = 0; c < group.getChildCount(); c++) {
                    all.add(group.getChildAt(c));
                }
            }
        }
        return all;
    }

    /** The texts shown below the view. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (View view : views(root)) {
            if (view instanceof TextView && view.isShown()) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /** The pages that the screen's web views were last given. */
    public static String html(Activity activity) {
        StringBuilder all = new StringBuilder();
        for (View view : views(activity.getWindow().getDecorView())) {
            if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
                all.append(shadowOf((WebView) view).getLastLoadDataWithBaseURL().data);
            }
        }
        return all.toString();
    }

    /** The position of the list's item that shows the title. */
    public static int indexOf(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (views(item).stream().anyMatch(v -> v instanceof TextView && title.contentEquals(((TextView) v).getText()))) {
                return i;
            }
        }
        throw new AssertionError(title + " not in the list");
    }

    /** Room refuses the main thread: reads run on a worker, as the app's database executor would. */
    public static <T> T onDb(Callable<T> read) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(read).get();
        } finally {
            executor.shutdown();
        }
    }

    /** A sync of the account's folder as the home screen asks for it; ends with its first result. */
    public static void sync(String address, String folder, RefreshConfig.RefreshType type) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        ManagerProvider.getSecondaryManager().getAccount(address, RuntimeEnvironment.getApplication())
                .requestServerMessages(Collections.singletonList(new RefreshConfig(address, folder, type, 25)), folder,
                        new PetalMailImapManager.SyncCallback() {
                    @Override
                    public void onSyncFailed(int errorCode, String errorMsg, String folderName) {
                        done.countDown();
                    }

                    @Override
                    public void onSyncRunning(String msg, String folderName) {
                        done.countDown();
                    }

                    @Override
                    public void onSyncResult(boolean success, int unread, String account, String folderName) {
                        done.countDown();
                    }

                    @Override
                    public void onSyncProgress(String currentFolder, String folderName) {
                    }
                });
        assertTrue("sync of " + folder + " ended", done.await(30, TimeUnit.SECONDS));
    }

    /** The account registry is process-wide: leaves it as the next test expects it, empty. */
    public static void removeAccounts() {
        for (String address : new ArrayList<>(AccountManager.getInstance().getAllAccountInfo().keySet())) {
            AccountManager.getInstance().removeAccount(address);
        }
    }
}
