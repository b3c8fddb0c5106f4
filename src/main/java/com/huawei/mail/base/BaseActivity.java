package com.huawei.mail.base;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.ArrayList;

import unnamed.AccountCenterUtils;
import unnamed.AccountUtils;
import unnamed.ActionBarExWrapper;
import unnamed.ActivityStackManager;
import unnamed.AnalyticsEventBuilder;
import unnamed.BaseUtil;
import unnamed.ColorRes;
import unnamed.DialogCallbacks;
import unnamed.DialogHost;
import unnamed.DrawableResources;
import unnamed.LayoutRes2;
import unnamed.Logger3;
import unnamed.ReportManager;
import unnamed.StringIds;
import unnamed.UiUtil;
import unnamed.UiUtils;

/**
 * Base of the mail screens (platform Activity): the bar colours, the title bar, managed and
 * loading dialogs, the bump screen and the app exit. The AppCompat screens use
 * BaseAppCompatActivity, which has the same body.
 */
public class BaseActivity extends Activity implements DialogHost, DialogCallbacks, View.OnClickListener {
    private static final String TAG = "BaseActivity";

    /**
     * Shared by every screen: -1 not yet checked, 1 bump (notch) screen, 0 none.
     */
    public static int screenStatus = -1;

    public Handler uiHandler = new Handler(Looper.getMainLooper());

    public int bumpViewId = 0;

    public int statusBarColorRes = 0;

    public int navigationColorRes = 0;

    public final ArrayList<Dialog> managedDialogs = new ArrayList<>();

    public ProgressDialog progressDialog;

    public OnCleanUpDialogsListener cleanUpListener;

    /**
     * Told when the screen dismisses all of its managed dialogs.
     */
    public interface OnCleanUpDialogsListener {
        void onCleanUpAll();
    }

    /**
     * Closes every screen of the app.
     */
    public static void exitApp() {
        Logger3.info(TAG, "exitApp", true);
        ActivityStackManager.getInstance().finishAll();
    }

    /**
     * Starts the app again at its launcher screen (the manifest names it) and closes this one.
     */
    public static void restartToWelcome(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent == null) {
            Logger3.error(TAG, "restartToWelcome: no launcher", true);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * The last account is gone: every other screen closes and the app starts again.
     */
    public static void handleLastAccountDeleted(Activity activity) {
        ActivityStackManager.getInstance().finishOthers(activity);
        restartToWelcome(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (screenStatus == -1) {
            screenStatus = UiUtils.hasNotchInScreen(this) ? 1 : 0;
        }
        ActivityStackManager.getInstance().addActivity(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        cleanUpAllDialogs();
        uiHandler.removeCallbacksAndMessages(null);
        ActivityStackManager.getInstance().removeActivity(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onScreenChanged(screenStatus);
    }

    /**
     * Called when the screen turns or changes size; screens re-fit their layout.
     */
    public void onScreenChanged(int status) {
        applyStatusAndNavigationColors();
    }

    /**
     * Wraps the intent once in a SafeIntent, so that screens may cast it.
     */
    @Override
    public Intent getIntent() {
        Intent intent = super.getIntent();
        if (intent != null && !(intent instanceof SafeIntent)) {
            intent = new SafeIntent(intent);
            setIntent(intent);
        }
        return intent;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Remembers the view that takes the bump padding and the bar colours; 0 leaves a step out.
     */
    public void setStatusBarConfig(int viewId, int statusBarColor, int navigationBarColor) {
        bumpViewId = viewId;
        statusBarColorRes = statusBarColor;
        navigationColorRes = navigationBarColor;
    }

    public void applyStatusAndNavigationColors() {
        if (bumpViewId != 0) {
            setBumpScreen(findViewById(bumpViewId));
        }
        if (statusBarColorRes != 0) {
            UiUtil.setStatusBarColor(this, statusBarColorRes);
        }
        if (navigationColorRes != 0) {
            UiUtil.setNavigationBarColor(this, navigationColorRes);
        }
    }

    /**
     * On a bump screen the window reaches into the cutout and the view is padded below it.
     */
    public void setBumpScreen(View view) {
        if (view == null || screenStatus != 1) {
            return;
        }
        UiUtils.setNotchFullScreen(getWindow());
        UiUtil.applyStatusBarPadding(this, view,
                statusBarColorRes == 0 ? ColorRes.petal_mail_color_bg_primary : statusBarColorRes);
    }

    public void initTitle(int titleRes, int colorRes) {
        initTitleBar(titleRes, colorRes, view -> onBackPressed());
    }

    public void initTitleBar(int titleRes, int colorRes, View.OnClickListener listener) {
        setupTitleBar(getString(titleRes), DrawableResources.icon_mail_back, colorRes, listener);
    }

    public void setupActionBarWithTitle(String title, int iconRes, int colorRes) {
        setupTitleBar(title, iconRes, colorRes, view -> onBackPressed());
    }

    private void setupTitleBar(String title, int iconRes, int colorRes, View.OnClickListener listener) {
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            Logger3.warn(TAG, "no action bar", true);
            return;
        }
        View titleView = getLayoutInflater().inflate(LayoutRes2.hwappbarpattern_title_item_layout, null);
        ActionBarExWrapper.setupActionBar(actionBar, titleView, this, false, title, null,
                getDrawable(iconRes), null, listener, null, null, colorRes);
        UiUtil.setActionBarColor(this, actionBar, colorRes);
    }

    /**
     * Keeps the screen upright unless the device may turn it.
     */
    public void lockOrientation() {
        if (!BaseUtil.isLandscapeCapable(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Started by the account center, back leaves the app at once.
     *
     * @return whether back was handled here
     */
    public boolean exitAccountCenter() {
        if (!AccountCenterUtils.isFromAccountCenter()) {
            return false;
        }
        finish();
        return true;
    }

    public boolean hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (imm == null || focus == null || focus.getWindowToken() == null) {
            return false;
        }
        return imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void showToast(String msg) {
        UiUtil.showToast(this, msg);
    }

    /**
     * The screens register themselves as click listener and handle their own views.
     */
    @Override
    public void onClick(View view) {
    }

    @Override
    public void addManagedDialog(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        synchronized (managedDialogs) {
            managedDialogs.add(dialog);
        }
    }

    public void setCleanUpAllDialogsListener(OnCleanUpDialogsListener listener) {
        cleanUpListener = listener;
    }

    @Override
    public void cleanUpAllDialogs() {
        synchronized (managedDialogs) {
            for (Dialog dialog : managedDialogs) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            managedDialogs.clear();
            if (cleanUpListener != null) {
                cleanUpListener.onCleanUpAll();
            }
        }
    }

    /**
     * Shows the one loading dialog of this screen with the given text.
     */
    public void showLoadingDialog(Activity activity, String message) {
        if (activity.isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setOnDismissListener(dialog -> progressDialog = null);
        }
        progressDialog.setMessage(message);
        UiUtil.setDialogCutoutMode(progressDialog);
        progressDialog.show();
    }

    public void dismissLoadingDialog() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // after a show that is posted to the main thread, as the show is
            uiHandler.post(this::dismissLoadingDialog);
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Shows the loading dialog from any thread.
     */
    public void showProgressDialogDelayed() {
        uiHandler.post(() -> showLoadingDialog(this, getString(StringIds.petal_mail_common_loading)));
    }

    @Override
    public void dismissProgressDialog() {
        dismissLoadingDialog();
    }

    /**
     * Closes the screen after the delay, so that a toast or dialog change is seen first.
     */
    public void finishDelayed(int delayMillis) {
        uiHandler.postDelayed(this::finish, delayMillis);
    }

    /**
     * A dialog that can't be cancelled; its button reports the event and leaves the app.
     */
    public void showErrorDialog(int titleRes, int messageRes, int buttonRes, AnalyticsEventBuilder builder) {
        runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }
            AlertDialog dialog = new AlertDialog.Builder(this, UiUtil.getDialogThemeId(this))
                    .setTitle(titleRes)
                    .setMessage(messageRes)
                    .setCancelable(false)
                    .setPositiveButton(buttonRes, (d, which) -> {
                        ReportManager.getInstance().reportMaintenanceData(AccountUtils.getCountryCode(), builder);
                        exitApp();
                    })
                    .create();
            addManagedDialog(dialog);
            UiUtil.setDialogCutoutMode(dialog);
            dialog.show();
        });
    }

    /**
     * The mail server could not be reached with the account's settings.
     */
    public void showConnectFailDialog() {
        showInfoDialog(StringIds.petal_mail_add_failed, StringIds.mail_hint_failed_connect_mail_server);
    }

    /**
     * The address belongs to a provider that can't be added here.
     */
    public void showNotSupportAddDialog() {
        showInfoDialog(StringIds.petal_mail_add_failed, StringIds.petal_mail_not_support_add);
    }

    private void showInfoDialog(int titleRes, int messageRes) {
        runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }
            AlertDialog dialog = new AlertDialog.Builder(this, UiUtil.getDialogThemeId(this))
                    .setTitle(titleRes)
                    .setMessage(messageRes)
                    .setPositiveButton(StringIds.mail_common_known, (d, which) -> d.dismiss())
                    .create();
            addManagedDialog(dialog);
            dialog.show();
        });
    }
}
