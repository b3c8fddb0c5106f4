package unnamed;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cloudserver.CloudServer;

import com.huawei.hms.support.picker.service.AccountPickerActivity;
import com.huawei.login.welcome.PetalMailLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.robolectric.RuntimeEnvironment;

/**
 * The tests' shared side of the app: waiting for its threads, reading what a screen shows, the
 * database off the main thread, a sync as home asks for it, the vendor ID sign-in, and the
 * process-wide accounts cleared.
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

    /** {@link #waitFor}, for a value that is null until it is there; gives the value. */
    public static <T> T awaitValue(Supplier<T> value) {
        List<T> found = new ArrayList<>(1);
        waitFor(() -> {
            T next = value.get();
            return next != null && found.add(next);
        });
        return found.get(0);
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

    /**
     * The vendor ID sign-in as the app starts it (AccountCacheCleaner.login) for a vendor user of the
     * cloud replacement whose mailbox has this address: the sign-in screen, the account picker where
     * the user types the vendor account, then the app's own steps; ends with the result.
     */
    public static LoginResult signIn(String vendorUser, String address) {
        CloudServer.User user = CloudServer.get().user(vendorUser);
        user.mailAddr = address;
        user.birthDate = "19900517";
        // registered where the device is, so that no other region's terms are asked for
        user.regCountry = "US";
        AtomicReference<LoginResult> done = startSignIn(vendorUser);
        waitFor(() -> done.get() != null);
        return done.get();
    }

    /** The vendor ID sign-in as the app starts it, up to the account picker; its result is set when it ends. */
    public static AtomicReference<LoginResult> startSignIn(String vendorUser) {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<LoginResult> done = new AtomicReference<>();
        AccountCacheCleaner.getInstance().login(app, "1", 0, true, new LoginCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                done.set(result);
            }

            @Override
            public void onFailed(int errorCode, LoginResult result) {
                fail("sign-in failed " + errorCode);
            }
        });
        signIn(shadowOf(app).getNextStartedActivity(), vendorUser);
        return done;
    }

    /** Opens the sign-in screen of this intent and signs in as the vendor user on the account picker. */
    public static PetalMailLoginActivity signIn(Intent loginIntent, String vendorUser) {
        PetalMailLoginActivity login = Robolectric.buildActivity(PetalMailLoginActivity.class, loginIntent).setup().get();
        // the started screens are listed together: the picker is the one started for a result
        ShadowActivity.IntentForResult[] picker = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (picker[0] = shadowOf(login).getNextStartedActivityForResult()) != null && picker[0].requestCode >= 0);
        AccountPickerActivity pickerScreen =
            Robolectric.buildActivity(AccountPickerActivity.class, new Intent(picker[0].intent)).setup().get();
        pickerScreen.accountView.setText(vendorUser);
        pickerScreen.signInButton.performClick();
        shadowOf(login).receiveResult(picker[0].intent, shadowOf(pickerScreen).getResultCode(),
            shadowOf(pickerScreen).getResultIntent());
        return login;
    }

    /**
     * A tap at a user's pace: the app drops a tap within 800 ms of the one before (ClickThrottle, whose
     * times are process-wide), and a test taps far sooner, also after the test before it.
     */
    public static void tap(View view) {
        ClickThrottle.lastClickTime = 0;
        ClickThrottle.lastRepeatTime = 0;
        ClickThrottle.lastIntervalTime = 0;
        view.performClick();
    }

    /** The account registry is process-wide: leaves it as the next test expects it, empty. */
    public static void removeAccounts() {
        for (String address : new ArrayList<>(AccountManager.getInstance().getAllAccountInfo().keySet())) {
            AccountManager.getInstance().removeAccount(address);
        }
    }
}
