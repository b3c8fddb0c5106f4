package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.huawei.login.welcome.PetalMailLoginActivity;
import com.huawei.mail.core.view.CustomDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The server-error dialogs over the top screen, and the frozen account's way back to sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountInvalidManagerTest {
    private final String account = "me" + System.nanoTime() + "@example.com";

    @After
    public void tearDown() {
        AccountManager.getInstance().removeAccount(account);
    }

    @Test
    public void eachServerErrorShowsItsDialog() {
        AccountManager.getInstance().addAccount(account, account, "other");
        AccountManager.getInstance().setCurrentAddress(account);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityStackManager.getInstance().addActivity(activity);
        AccountInvalidManager manager = AccountInvalidManager.getInstance();
        AccountInvalidManager.openDialogs.clear();
        manager.laterHandled = false;
        manager.stInvalidLater = false;
        manager.mailSpaceDialog = null;

        Map<Runnable, String> cases = new LinkedHashMap<>();
        cases.put(() -> manager.showFrozenAccountDialog("", true, account),
            activity.getString(StringIds.multi_account_frozen, account));
        cases.put(() -> manager.showFrozenAccountDialog("2", true, account),
            activity.getResources().getQuantityString(PluralsRes.mail_inbox_send_limited, 1, 1));
        cases.put(() -> manager.showStInvalidDialog(true, account),
            activity.getString(StringIds.multi_account_login_invalidation_tips, account));
        cases.put(() -> manager.showDeregistrationDialog(false, account),
            activity.getString(StringIds.multi_account_removed_tip_content, account));
        cases.put(manager::showMailSpaceFullDialog, activity.getString(StringIds.mail_inbox_mailspace));
        cases.put(() -> manager.showUpperLimitDialog(activity),
            activity.getString(StringIds.petal_mail_account_upper_limit_remind));
        cases.put(() -> manager.showCommonErrorDialog(account),
            activity.getString(StringIds.petal_mail_common_unable_get_data));
        for (Map.Entry<Runnable, String> each : cases.entrySet()) {
            each.getKey().run();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(each.getValue(), dialog.isShowing());
            assertEquals(each.getValue(), dialog instanceof CustomDialog ? ((CustomDialog) dialog).message
                : shadowOf((AlertDialog) dialog).getMessage().toString());
            dialog.dismiss();
        }

        // a frozen account applies for unfreezing through the sign-in screen
        manager.showFrozenAccountDialog("", true, account);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PetalMailLoginActivity.class.getName(),
            shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
