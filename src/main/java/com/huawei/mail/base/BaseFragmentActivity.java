/*
 * Base activity that screens its launch intent, sets up cutout and notch handling, margins and a
 * status-bar click receiver, and tracks dialogs to dismiss on teardown. onCreate finishes the
 * activity when the device is locked or the intent's extras can't be read; otherwise it runs
 * initActivity, which registers the receiver and adds the activity to ActivityStackManager, and
 * onDestroy undoes both. setContentView applies a dialog theme before inflating. getIntent is
 * overridden so reads through it return a SafeIntent wrapper. The resumed and instanceStateSaved
 * flags, kept by the lifecycle callbacks, gate scrolling on status-bar taps and progress-dialog
 * dismissal.
 */
package com.huawei.mail.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.ArrayList;

import unnamed.ActionBarUtils;
import unnamed.ActivityHelper;
import unnamed.ActivityStackManager;
import unnamed.AddressMasker;
import unnamed.BaseUtil;
import unnamed.ColorRes;
import unnamed.DialogCallbacks;
import unnamed.DialogHost;
import unnamed.LockScreenUtils;
import unnamed.Logger3;
import unnamed.UiUtil;
import unnamed.UiUtils;

public class BaseFragmentActivity extends AppCompatActivity
        implements DialogHost, DialogCallbacks, StatusBarBroadcastReceiver.StatusBarClickListener,
        View.OnClickListener {
    private static final String TAG = "BaseFragmentActivity";

    /**
     * Read by applyContentView for the action-bar up arrow and by onOptionsItemSelected to decide
     * whether the home item navigates back.
     */
    public boolean homeUpEnabled = true;

    /**
     * applyContentView takes its action-bar branch when either this or titleBarResId is zero; a
     * nonzero value also becomes the action-bar title.
     */
    public int titleResId = 0;

    public int titleBarResId = 0;

    /**
     * Created only on notched screens by initActivity, so it may stay null; enabled in onResume
     * and disabled in onPause.
     */
    public OrientationEventListener orientationListener;

    public ProgressDialog progressDialog;

    /**
     * Must be set before onCreate runs initActivity, which reads it to decide whether to set the
     * cutout mode.
     */
    public boolean statusBarEnabled = true;

    /**
     * True only between onResume and onPause; status-bar taps scroll only while it is true.
     */
    public boolean resumed = false;

    /**
     * Null means not registered, which keeps registerStatusBarReceiver from registering twice and
     * onDestroy from unregistering twice.
     */
    public StatusBarBroadcastReceiver statusBarReceiver;

    /**
     * Guarded by synchronizing on the list itself in both addManagedDialog and cleanUpAllDialogs.
     */
    public ArrayList<Dialog> managedDialogs = new ArrayList<Dialog>();

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the activity.
     */
    public Handler uiHandler = new Handler();

    public boolean landscapeSupported = false;

    /**
     * Set in onSaveInstanceState and cleared in onRestart; while true, dismissProgressDialog
     * leaves the dialog alone.
     */
    public boolean instanceStateSaved = false;

    /**
     * A zero id means not configured; applyBumpScreen skips each zero id separately.
     */
    public int bumpScreenViewId = 0;

    public int bumpScreenColorResId = 0;

    /**
     * Used by applyBumpScreen as the navigation-bar colour.
     */
    public int bumpScreenStatusBarResId = 0;

    public ActivityHelper screenHelper;

    /**
     * Static, so all instances share it: -1 not yet computed, 1 notch found, 0 none; only the
     * first initActivity computes it.
     */
    public static int screenStatus = -1;

    public int largerMargin;

    public int smallerMargin;

    /**
     * Notified after cleanUpAllDialogs has dismissed and cleared the tracked dialogs.
     */
    public BaseActivity.OnCleanUpDialogsListener cleanUpListener;

    @Override
    public void onStatusBarClicked() {
        // Every live activity has its own receiver on the application context, so each gets the
        // broadcast; only the resumed one scrolls.
        if (resumed) {
            scrollToTop();
        }
    }

    public void setBumpScreenIds(int viewId, int colorId, int statusBarId) {
        bumpScreenViewId = viewId;
        bumpScreenColorResId = colorId;
        bumpScreenStatusBarResId = statusBarId;
    }

    @Override
    public void addManagedDialog(Dialog dialog) {
        Logger3.warn(TAG, "managedDialog ", true);
        // A null dialog is ignored; duplicates aren't checked, so one dialog added twice is stored
        // twice.
        if (dialog == null) {
            Logger3.warn(TAG, "managedDialog is null", true);
            return;
        }
        synchronized (managedDialogs) {
            Logger3.info(TAG, "mManagedDialogList.size " + managedDialogs.size(), false);
            managedDialogs.add(dialog);
        }
    }

    public final void syncCacheAccount(Context context) {
        Logger3.info(TAG, "syncCacheAccountXml", true);
        // nothing to do
    }

    public void setCleanUpAllDialogsListener(
            BaseActivity.OnCleanUpDialogsListener listener) {
        Logger3.info(TAG, "base fragmentActivity setOnCleanUpAllDialogsListener.", true);
        cleanUpListener = listener;
    }

    /**
     * Returns true when the intent is missing or its extras cannot be read.
     */
    public final boolean isIntentSafe() {
        boolean invalid = true;
        Logger3.info(TAG, "checkIntent4DDOS()", true);
        Intent extraObj;

        // super.getIntent bypasses the override, so this check doesn't swap the stored intent for
        // a SafeIntent.
        extraObj = super.getIntent();
        if (extraObj != null) {
            try {
                // Reading any extra forces the extras bundle to unparcel, which is where a
                // malformed payload throws; the key itself doesn't matter.
                extraObj.getStringExtra("ANYTHING");
                invalid = false;
            } catch (Exception e) {
                // extras that cannot be unparcelled make any read throw
                Logger3.info(TAG, "Exception " + e.getMessage(), true);
            }
        }
        return invalid;
    }

    public final void finishIfIntentBomb() {
        SafeIntent intent = new SafeIntent(getIntent());
        if (intent.hasIntentBomb()) {
            Logger3.warn(TAG, " PetalMailError: hasIntentBomb ", true);
            finish();
        }
    }

    /**
     * Wraps at most once: the wrapper is stored with setIntent, so later calls return the same
     * object; a null intent is returned unchanged.
     */
    public final Intent getSafeIntent() {
        Intent intent = super.getIntent();
        if (intent != null && !(intent instanceof SafeIntent)) {
            SafeIntent safeIntent = new SafeIntent(intent);
            setIntent(safeIntent);
            return safeIntent;
        }
        return intent;
    }

    /**
     * Loads both margins, keeping the larger one in largerMargin.
     */
    public final void loadDimensions() {
        largerMargin = UiUtil.getSizeByType(this, 1);
        smallerMargin = UiUtil.getSizeByType(this, 2);
        // Example: sizes 16 and 24 for types 1 and 2 swap to largerMargin 24 and smallerMargin 16.
        int temp = largerMargin;
        if (smallerMargin > temp) {
            largerMargin = smallerMargin;
            smallerMargin = temp;
        }
    }

    /**
     * Null by default, so scrollToTop does nothing unless a subclass returns a view.
     */
    public View getScrollableView() {
        return null;
    }

    /**
     * Returns false when there is no input method service, no focused view or the view has no
     * window token; otherwise it returns hideSoftInputFromWindow's result. HIDE_NOT_ALWAYS leaves
     * a keyboard opened with SHOW_FORCED showing.
     */
    public boolean hideSoftKeyboard() {
        Logger3.info(TAG, "hideSoftKeyboard", true);
        InputMethodManager inputMethodManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            Logger3.info(TAG, "inputMethodManager is not null", true);
            View view = getCurrentFocus();
            if (view != null && view.getWindowToken() != null) {
                Logger3.info(TAG, "hideSoftInputFromWindow", true);
                return inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return false;
    }

    public final void initActivity() {
        loadDimensions();

        screenHelper = new ActivityHelper();
        screenHelper.update(this);

        if (statusBarEnabled) {
            UiUtil.setActivityCutoutMode(this);
        }
        // Computed once per process; later activities reuse the cached value.
        if (screenStatus == -1) {
            screenStatus = UiUtils.hasNotchInScreen((Context) this) ? 1 : 0;
        }
        registerStatusBarReceiver();
        syncCacheAccount(this);
        ActivityStackManager.getInstance().addActivity(this);
        // Only notched screens get an orientation listener, so onOrientationChanged2 never fires
        // elsewhere.
        if (UiUtils.hasNotchInScreen((Context) this)) {
            initOrientationListener();
        }
    }

    @Override
    public Intent getIntent() {
        return getSafeIntent();
    }

    /**
     * Registered on the application context rather than the activity, so onDestroy must unregister
     * from that same context.
     */
    public final void registerStatusBarReceiver() {
        Logger3.info(TAG, "initBroadcast", true);
        if (null == statusBarReceiver) {
            statusBarReceiver = new StatusBarBroadcastReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.huawei.intent.action.CLICK_STATUSBAR");
            getApplicationContext().registerReceiver(statusBarReceiver, filter);
        }
    }

    public final void initOrientationListener() {
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                // -1 is ORIENTATION_UNKNOWN, reported when the device lies flat; filtering it
                // means subclasses only see degrees 0 to 359.
                if (orientation == -1) {
                    return;
                }
                onOrientationChanged2(orientation);
            }
        };
    }

    /**
     * Empty hook for subclasses; it runs only while the listener is enabled, between onResume and
     * onPause.
     */
    public void onOrientationChanged2(int orientation) {

    }

    public boolean isInstanceStateSaved() {
        return instanceStateSaved;
    }

    public String resolveString(String string) {
        return AddressMasker.mask(string);
    }

    public final void applyContentView(int layoutResID) {
        // Both branches set the content view; the action bar is configured only when
        // BaseUtil.useActionBar is on, and only that path swallows exceptions.
        if (BaseUtil.useActionBar
                || (titleResId == 0 || titleBarResId == 0)) {
            // Example: with useActionBar off, titleResId 5 and titleBarResId 0, this branch runs
            // but skips the action-bar block; with both ids nonzero, the else branch runs instead.
            try {
                super.setContentView(layoutResID);
                if (BaseUtil.useActionBar) {
                    androidx.appcompat.app.ActionBar actionBar = this.getSupportActionBar();
                    if (actionBar != null) {
                        actionBar.setDisplayHomeAsUpEnabled(homeUpEnabled);
                        if (titleResId != 0) {
                            actionBar.setTitle(titleResId);
                        }
                    }
                }
            } catch (Exception e) {
                Logger3.error(TAG, "Exception " + e.getClass().getSimpleName(), true);
            }
        } else {
            super.setContentView(layoutResID);
        }
    }

    public void scrollToTop() {
        Logger3.info(TAG, "scrollToTop ", true);
        View v = getScrollableView();
        if (v == null) {
            return;
        }
        Logger3.info(TAG, "scroll to top", true);
        // RecyclerView doesn't support absolute scrollTo, so it is moved by adapter position
        // instead.
        if (v instanceof RecyclerView) {
            RecyclerView contentView = (RecyclerView) v;
            contentView.scrollToPosition(0);
        } else {
            v.scrollTo(0, 0);
        }
    }

    /**
     * Zero means no dialog theme applies; it must run before inflation, which setContentView
     * ensures by calling it first.
     */
    public final void applyTheme() {
        int theme = UiUtil.getDialogThemeRes(this);
        if (theme != 0) {
            setTheme(theme);
        }
    }

    /**
     * Also re-run on multi-window changes, where the window bounds change.
     */
    public void applyBumpScreen() {
        if (bumpScreenViewId != 0) {
            setBumpScreen(findViewById(bumpScreenViewId));
        }
        if (bumpScreenColorResId != 0) {
            UiUtil.setStatusBarColor(this, bumpScreenColorResId);
        }
        if (bumpScreenStatusBarResId != 0) {
            UiUtil.setNavigationBarColor(this, bumpScreenStatusBarResId);
        }
    }

    /**
     * dismiss progress dialog
     */
    @Override
    public void dismissProgressDialog() {
        Logger3.info(TAG, "dismissProgressDialog show", true);
        // While instance state is saved, the dialog is left showing until onRestart clears the
        // flag.
        if (progressDialog != null && progressDialog.isShowing()) {
            if (!instanceStateSaved) {
                Logger3.info(TAG, "dismiss", true);
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Margins and screenHelper are refreshed before super; screenHelper is null if
        // initActivity never ran, such as after an early finish in onCreate.
        loadDimensions();
        Logger3.info(TAG, "onConfigurationChanged ", true);
        if (null != screenHelper) {
            screenHelper.update(this);
        }
        super.onConfigurationChanged(newConfig);
        if (!BaseUtil.isLandscapeCapable(this)
                && !this.landscapeSupported) {
            return;
        }
        Logger3.warn(TAG, "not support land", true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger3.warn(TAG, "onCreate ", true);
        finishIfIntentBomb();
        // The lock check and the extras check each finish and return before initActivity, so no
        // receiver or stack entry exists for a rejected launch.
        if (LockScreenUtils.isLocked(this)) {
            Logger3.warn(TAG, "is phone still in lock", true);
            finish();
            return;
        }
        if (isIntentSafe()) {
            finish();
            return;
        }
        initActivity();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger3.info(TAG, "onDestroy", true);
        // Dialogs are dismissed before the receiver is dropped; nulling the receiver matters
        // because unregistering an unregistered receiver throws IllegalArgumentException.
        dismissProgressDialog();
        cleanUpAllDialogs();
        hideSoftKeyboard();
        ActivityStackManager.getInstance().removeActivity(this);
        if (null != statusBarReceiver) {
            getApplicationContext().unregisterReceiver(statusBarReceiver);
            statusBarReceiver = null;
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        // Re-applies the notch padding and bar colours for the new window layout.
        applyBumpScreen();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger3.info(TAG, "onOptionsItemSelected", true);
        // Handle action buttons
        switch (item.getItemId()) {
            // The home item is consumed even when homeUpEnabled is false, so it then does nothing.
            case android.R.id.home:
                if (homeUpEnabled) {
                    try {
                        UiUtil.hideSoftInput(this,
                                getWindow().getDecorView().getWindowToken());
                    } catch (Exception ex) {
                        // A failure to hide the keyboard is logged and doesn't block the back
                        // navigation.
                        Logger3.warn(TAG, "error= " + ex.getClass().getSimpleName(), true);
                    }
                    onBackPressed();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger3.info(TAG, "onPause", true);
        resumed = false;
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        instanceStateSaved = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (orientationListener != null) {
            orientationListener.enable();
        }
        // On devices ActionBarUtils doesn't support, the home icon is hidden on every resume.
        if (!ActionBarUtils.isSupportedDevice()) {
            androidx.appcompat.app.ActionBar actionBar = this.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowHomeEnabled(false);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        instanceStateSaved = true;
    }

    @Override
    public void cleanUpAllDialogs() {
        // Dismiss all the tracked dialogs
        Logger3.info(TAG, "cleanUpAllDialogs ", true);
        try {
            synchronized (managedDialogs) {
                // If a dismiss throws, for example a dialog whose window is gone, the loop stops,
                // the list isn't cleared and the listener isn't called.
                int count = managedDialogs.size();
                for (int i = 0; i < count; i++) {
                    Dialog dialog = managedDialogs.get(i);
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                managedDialogs.clear();
                if (cleanUpListener != null) {
                    Logger3.info(TAG, "base fragmentActivity clean up dialog.", true);
                    cleanUpListener.onCleanUpAll();
                }
            }
        } catch (IllegalArgumentException e) {
            Logger3.warn(TAG, "IllegalArgumentException " + e.getMessage(), true);
        } catch (Exception e) {
            Logger3.info(TAG, "cleanUpAllDialogs Exception " + e.getMessage(), true);
        }
    }

    public void setBumpScreen(View view) {
        if (view == null) {
            return;
        }
        Logger3.info(TAG, " setBumpScreen \uFF0C"
                + "mScreenStatue = " + screenStatus, true);
        // Acts only when the cached status is 1; padding is added only if the current check
        // reports no notch, using bumpScreenColorResId or the main background colour when it is
        // zero.
        if (screenStatus == 1) {
            UiUtils.setNotchFullScreen(getWindow());
            if (!UiUtils.hasNotchInScreen(this)) {
                int temp = bumpScreenColorResId;
                if (bumpScreenColorResId == 0) {
                    temp = ColorRes.petal_mail_color_main_bg;
                }
                UiUtil.applyStatusBarPadding(this, view, temp);
            }
        }
    }

    @Override
    public void setContentView(int layoutResId) {
        Logger3.info(TAG, "setContentView", true);
        applyTheme();
        applyContentView(layoutResId);
    }

    @Override
    public void startActivity(Intent intent) {
        try {
            // Launch failures such as a missing target activity are only logged, so callers get no
            // error.
            super.startActivity(intent);
        } catch (Exception e) {
            Logger3.warn(TAG, "Exception " + e.getMessage(), true);
        }
    }
}
