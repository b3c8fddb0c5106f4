/*
 * Base activity that screens its launch intent, refuses to run while the device is locked, and
 * tracks dialogs, text sizes and notch state for its subclasses. onCreate runs the checks in a
 * fixed order and then registers the activity with ActivityStackManager. onDestroy dismisses the
 * progress dialog and every managed dialog, hides the keyboard and unregisters the activity.
 * Subclasses set the public fields (title, back flag, bar colours, bump view) before
 * setContentView or applyBarColors read them. screenStatus is static, so all instances share it,
 * and managedDialogs is guarded by its own monitor.
 */
package com.huawei.mail.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.ArrayList;

import unnamed.ActionBarUtils;
import unnamed.ActivityHelper;
import unnamed.ActivityStackManager;
import unnamed.BaseUtil;
import unnamed.ColorRes;
import unnamed.DeviceUtils;
import unnamed.DialogCallbacks;
import unnamed.DialogHost;
import unnamed.Logger3;
import unnamed.LockScreenUtils;
import unnamed.OrientationListener;
import unnamed.StringIds;
import unnamed.UiUtil;
import unnamed.UiUtils;

/**
 * Base class for mail activities built on AppCompatActivity.
 */
public class BaseAppCompatActivity extends AppCompatActivity
        implements DialogHost, DialogCallbacks, View.OnClickListener {
    /**
     * render text size
     */
    public int smallerSize;

    /**
     * initThemeSizes keeps this at least as large as smallerSize.
     */
    public int largerSize;

    private final static String TAG = "BaseFragmentActivity";

    /**
     * Static and shared by every instance: -1 means not yet checked, and the first onCreate sets
     * it to 1 when the screen has a notch or 0 otherwise; setBumpScreen only acts on 1.
     */
    public static int screenStatus = -1;

    /**
     * When false, the toolbar home button is swallowed without going back; setContentView also
     * passes it to setDisplayHomeAsUpEnabled.
     */
    public boolean backEnabled = true;

    /**
     * Zero means setContentView leaves the action bar title alone.
     */
    public int titleRes = 0;

    /**
     * Bump 的view ID
     */
    public int bumpViewId = 0;

    /**
     * Zero means applyBarColors leaves the status bar colour unchanged and setBumpScreen falls
     * back to the primary background colour.
     */
    public int statusBarColorRes = 0;

    /**
     * Zero means applyBarColors leaves the navigation bar colour unchanged.
     */
    public int navigationColorRes = 0;

    /**
     * Only called from onConfigurationChanged, and only when the activity is landscape-capable and
     * landscapeLocked is false.
     */
    public OrientationListener landscapeListener;

    public boolean landscapeLocked = false;

    /**
     * 处理listener
     */
    public ActivityHelper activityHelper;

    /**
     * Layout resource ID checked in setContentView.
     */
    public int layoutRes = 0;

    /**
     * Read once in onCreate, so it must be changed before onCreate reaches the cutout step.
     */
    public boolean immersiveEnabled = true;

    /**
     * Every access locks on the list itself; addManagedDialog appends and cleanUpAllDialogs
     * dismisses and empties it.
     */
    public ArrayList<Dialog> managedDialogs = new ArrayList<Dialog>();

    /**
     * Null until the first showProgressDialog; its dismiss listener resets it to null, so the next
     * call builds a new dialog.
     */
    public ProgressDialog progressDialog;

    /**
     * Changes how shouldConsumeKey treats keys for the progress dialog.
     */
    public boolean handlingBackKey = false;

    /**
     * Built with no Looper argument, so it posts to the looper of the thread that constructed the
     * activity.
     */
    public Handler mainHandler = new Handler();

    /**
     * Called at the end of cleanUpAllDialogs, while the list lock is still held.
     */
    public BaseActivity.OnCleanUpDialogsListener cleanUpListener;

    /**
     * Base class for most mailbase activities.
     */
    public BaseAppCompatActivity() {
        super();
    }

    /**
     * set bar color
     *
     * @param viewId int
     * @param statusBarColor int
     * @param navigationBarColor int
     */
    public void setBarColors(int viewId, int statusBarColor, int navigationBarColor) {
        // Only stores the values; nothing changes on screen until applyBarColors runs.
        bumpViewId = viewId;
        statusBarColorRes = statusBarColor;
        navigationColorRes = navigationBarColor;
    }

    @Override
    public void addManagedDialog(Dialog managedDialog) {
        Logger3.error(TAG, "addManagedDialog ", true);
        if (managedDialog == null) {
            Logger3.error(TAG, "managedDialog is null", true);
            return;
        }

        // Replaces any dismiss listener the dialog already had, and a dismissed dialog stays in
        // the list until cleanUpAllDialogs empties it.
        managedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        // Duplicates are not checked, so adding the same dialog twice keeps two entries.
        synchronized (managedDialogs) {
            Logger3.info(TAG, "mManagedDialogList.size " + managedDialogs.size(), false);
            managedDialogs.add(managedDialog);
        }
    }

    /**
     * setOnCleanUpAllDialogsListener
     *
     * @param listener OnCleanUpDialogsListener
     */
    public void setOnCleanUpAllDialogsListener(BaseActivity.OnCleanUpDialogsListener listener) {
        Logger3.info(TAG, "base appCompatActivity setOnCleanUpAllDialogsListener.", true);
        cleanUpListener = listener;
    }

    /**
     * should consume key
     *
     * @param keyCode int
     * @param event KeyEvent
     * @return true|false
     */
    public final boolean shouldConsumeKey(int keyCode, KeyEvent event) {
        // Back while not handling the back key, or search, returns true and is swallowed. Any
        // other key, including back, while handlingBackKey is set finishes the activity and
        // returns false. Example: handlingBackKey false with KEYCODE_BACK gives true; set to true
        // with KEYCODE_BACK gives finish() then false.
        if ((KeyEvent.KEYCODE_BACK == keyCode && !handlingBackKey)
            || KeyEvent.KEYCODE_SEARCH == keyCode) {
            return true;
        } else if (handlingBackKey) {
            // The back key is being handled, so close the activity
            finish();
        }
        return false;
    }

    /**
     * check for DDOS for malformed intent without useful info to avoid nullpoint breakdown
     *
     * @return vagueIntent
     */
    public final boolean checkIntentForDdos() {
        Logger3.info(TAG, "checkIntent4DDOS()", true);

        // Starts as true and only becomes false when an intent exists and reading an extra, which
        // makes it unpack its bundle, does not throw.
        boolean vagueIntent = true;

        // Calls the parent getIntent, but in onCreate checkIntentBomb has already run the
        // override, so the stored intent is by then a SafeIntent.
        Intent intent = super.getIntent();

        if (intent != null) {
            try {
                intent.getStringExtra("ANYTHING");
                vagueIntent = false;
            } catch (Exception e) {
                Logger3.info(TAG, "Exception " + e.getClass().getSimpleName(), true);
            }
        }
        return vagueIntent;
    }

    /**
     * check for intent exploit
     *
     **/

    public final void checkIntentBomb() {
        // Calls the overriding getIntent, which also stores the SafeIntent wrapper for later
        // calls; finish() here does not return from the caller, so onCreate goes on.
        SafeIntent safeIntent = new SafeIntent(getIntent());
        if (safeIntent.hasIntentBomb()) {
            Logger3.error(TAG, " PetalMailError: hasIntentBomb ", true);
            finish();
        }
    }

    /**
     * 初始化页面显示尺寸数据
     */
    public final void initThemeSizes() {
        // Example of the swap: if type 1 gives 14 and type 2 gives 18, the values are exchanged,
        // leaving largerSize 18 and smallerSize 14.
        largerSize = UiUtil.getSizeByType(this, 1);
        smallerSize = UiUtil.getSizeByType(this, 2);
        if (smallerSize > largerSize) {
            // keep the larger value in largerSize
            int temp = smallerSize;
            smallerSize = largerSize;
            largerSize = temp;
        }
    }

    /**
     * 隐藏软件盘
     *
     * @return 是否隐藏成功
     */
    public boolean hideSoftKeyboard() {
        Logger3.info(TAG, "hideSoftKeyboard", true);
        // Returns false when there is no input method service, no focused view or no window token;
        // otherwise it returns the service's answer.
        InputMethodManager imManager =
                (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imManager == null) {
            Logger3.info(TAG, "imManager is null", true);
            return false;
        }
        Logger3.info(TAG, "inputMethodManager is not null", true);
        boolean result = false;
        View currentFocusView = getCurrentFocus();
        if (currentFocusView != null && currentFocusView.getWindowToken() != null) {
            Logger3.info(TAG, "hideSoftInputFromWindow", true);
            // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED on screen.
            result = imManager.hideSoftInputFromWindow(
                    currentFocusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return result;
    }

    /**
     * Applies the bump screen setup and the status and navigation bar colors.
     */
    public void applyBarColors() {
        // The bump view is looked up in the current content, so this must run after
        // setContentView; a missing view reaches setBumpScreen as null, which returns.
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
     * 显示等待框
     */
    public void showProgressDialogAsync() {
        Logger3.info(TAG, "showProgressDialog show", true);
        // Posting moves the dialog work onto the handler's looper, so any thread may call this;
        // failures while showing are logged, not thrown.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    showProgressDialog(BaseAppCompatActivity.this.getString(StringIds.petal_mail_common_loading));
                } catch (RuntimeException e) {
                    Logger3.error(TAG,
                            "progress dialog RuntimeException " + e.getClass().getSimpleName(),
                            true);
                } catch (Exception e) {
                    Logger3.error(TAG,
                            "exception" + e.getClass().getSimpleName(),
                            true);
                }
            }
        });
    }

    /**
     * getIntent
     *
     * @return SafeIntent safeIntent
     */
    @Override
    public Intent getIntent() {
        // Wraps the intent once and stores the wrapper, so later calls get the same SafeIntent
        // back; a null intent is returned unchanged.
        Intent intent = super.getIntent();
        if (intent != null && !(intent instanceof SafeIntent)) {
            Logger3.info(TAG, "become to be safeIntent", true);
            intent = new SafeIntent(intent);
            this.setIntent((SafeIntent) intent);
        }
        return intent;
    }

    /**
     * show ProgressDialog
     *
     * @param prompt translation
     */
    public void showProgressDialog(String prompt) {
        Logger3.info(TAG, "showProgressDialog prompt " + prompt, true);
        // A null or empty prompt becomes the common loading text.
        if (TextUtils.isEmpty(prompt)) {
            prompt = getString(StringIds.petal_mail_common_loading);
        }
        final int themeID = UiUtil.getDialogThemeRes(this);
        Logger3.info(TAG, "showProgressDialog themeID " + themeID, false);
        // Built only while the field is null; the themed constructor is used only on a pad with a
        // non-zero dialog theme.
        if (progressDialog == null) {
            if (themeID != 0 && DeviceUtils.checkPad(this)) {
                progressDialog = new ProgressDialog(this, themeID) {
                    @Override
                    public boolean onKeyDown(int keyCode, KeyEvent event) {
                        // Routes keys through shouldConsumeKey, so back is swallowed unless
                        // handlingBackKey is set.
                        if (shouldConsumeKey(keyCode, event)) {
                            Logger3.info(TAG,
                                       "onKeyDownWithDialog",
                                       true);
                            return true;
                        } else {
                            return super.onKeyDown(keyCode, event);
                        }
                    }
                };
            } else {
                progressDialog = new ProgressDialog(this) {
                    // Same key routing as the themed variant above.
                    @Override
                    public boolean onKeyDown(int keyCode, KeyEvent event) {
                        if (shouldConsumeKey(keyCode, event)) {
                            Logger3.info(TAG,
                                       "onKeyDownWithDialog",
                                       true);
                            return true;
                        } else {
                            return super.onKeyDown(keyCode, event);
                        }
                    }
                };
            }

            // A tap outside the dialog does not cancel it, so only dismissProgressDialog or key
            // handling ends it.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(prompt);

            // Clearing the field here is what lets the next showProgressDialog build a fresh
            // dialog.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    progressDialog = null;
                }
            });
        }
        Logger3.info(TAG, "isFinishing " + isFinishing(), false);
        // The message only changes while the dialog is hidden: if it is already showing "Loading",
        // a call with "Saving" leaves "Loading" on screen.
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.setMessage(prompt);
            UiUtil.setDialogCutoutMode(progressDialog);
        }
        // Showing is skipped while the activity is finishing, which avoids showing on a closing
        // window.
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    /**
     * dismissProgressDialog
     */
    @Override
    public void dismissProgressDialog() {
        Logger3.info(TAG, "dismissProgressDialog show", true);
        // Dismissing runs the listener set in showProgressDialog, which nulls the field.
        if (progressDialog == null) {
            Logger3.info(TAG, "mProgressDialog is null", true);
            return;
        }

        if (progressDialog.isShowing()) {
            Logger3.info(TAG, "dismiss", true);
            progressDialog.dismiss();
        }
    }

    /**
     * onActivityResult
     *
     * @param requestCode int
     * @param resultCode int
     * @param data Intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger3.info(TAG, "onActivityResult", true);
    }

    /**
     * onClick
     *
     * @param view View
     */
    @Override
    public void onClick(View view) {
    }

    /**
     * onConfigurationChanged
     *
     * @param newConfig Configuration
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Sizes are recomputed and the helper updated before the parent handles the change; the
        // landscape listener runs after it.
        initThemeSizes();
        Logger3.info(TAG, "onConfigurationChanged ", true);
        if (null != activityHelper) {
            activityHelper.update(this);
        }
        super.onConfigurationChanged(newConfig);
        // A listener is only notified when the activity can rotate and landscapeLocked is false;
        // otherwise the change is just logged.
        if (BaseUtil.isLandscapeCapable(this) &&!landscapeLocked) {
            if (landscapeListener != null) {
                landscapeListener.onOrientationChanged(this);
            }
        } else {
            Logger3.error(TAG, "not support land", true);
        }
    }

    /**
     * onCreate
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the bomb check wraps the intent before checkIntentForDdos reads it, and
        // the lock and malformed-intent exits return before the stack registration at the end.
        super.onCreate(savedInstanceState);
        Logger3.error(TAG, "onCreate ", true);

        checkIntentBomb();

        if (LockScreenUtils.isLocked(this)) {
            Logger3.error(TAG, "phone device is still in lock", true);
            finish();
            return;
        }

        initThemeSizes();

        activityHelper = new ActivityHelper();
        activityHelper.update(this);

        if (checkIntentForDdos()) {
            Logger3.error(TAG, "checkIntent4DDOS", true);
            finish();
            return;
        }

        if (immersiveEnabled) {
            UiUtil.setActivityCutoutMode(this);
        }
        // Because the field is static, the notch check runs only in the first onCreate of the
        // process.
        if (screenStatus == -1) {
            if (UiUtils.hasNotchInScreen((Context) this)) {
                screenStatus = 1;
            } else {
                screenStatus = 0;
            }
        }

        ActivityStackManager.getInstance().addActivity(this);
    }

    /**
     * onCreateOptionsMenu
     *
     * @param menu Menu
     * @return true|false
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Logger3.info(TAG, "onCreateOptionsMenu", true);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * onDestroy
     */
    @Override
    public void onDestroy() {
        // Tears down in reverse of setup: progress dialog, managed dialogs and keyboard, then
        // removal from the activity stack.
        super.onDestroy();
        Logger3.info(TAG, "onDestroy", true);
        dismissProgressDialog();
        cleanUpAllDialogs();
        hideSoftKeyboard();
        ActivityStackManager.getInstance().removeActivity(this);
    }

    /**
     * onMultiWindowModeChanged
     *
     * @param isInMultiWindowMode boolean
     * @param newConfig Configuration
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        // Bar colours and bump padding are reapplied because entering or leaving multi-window mode
        // can reset them.
        applyBarColors();
    }

    /**
     * onOptionsItemSelected
     *
     * @param item MenuItem
     * @return true|false
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger3.info(TAG, "onOptionsItemSelected", true);
        int itemId = item.getItemId();
        // Home is consumed either way: with back disabled nothing happens, otherwise the keyboard
        // is hidden (errors only logged) and onBackPressed runs.
        if (itemId == android.R.id.home) {
            if (!backEnabled) {
                Logger3.info(TAG, "back is not enabled", true);
                return true;
            }
            try {
                UiUtil.hideSoftInput(this, getWindow().getDecorView().getWindowToken());
            } catch (Exception e) {
                Logger3.error(TAG, "error= " + e.getClass().getSimpleName(), true);
            }
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * onPause
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger3.info(TAG, "onPause", true);
    }

    /**
     * onResume
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger3.info(TAG, "onResume", true);
        // On devices that ActionBarUtils does not support, the home icon is hidden on every
        // resume.
        if (!ActionBarUtils.isSupportedDevice()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar == null) {
                Logger3.info(TAG, "other devices actionbar is null", true);
            } else {
                actionBar.setDisplayShowHomeEnabled(false);
            }
        }
    }

    /**
     * Dismisses and forgets all managed dialogs, then notifies the clean-up listener.
     */
    @Override
    public void cleanUpAllDialogs() {
        Logger3.info(TAG, "cleanUpAllDialogs ", true);
        try {
            // Dismisses only dialogs still showing, then empties the list and notifies the
            // listener; if a dismiss throws, the exception is logged and the list is neither
            // cleared nor the listener called.
            synchronized (managedDialogs) {
                int size = managedDialogs.size();
                for (int k = 0; k < size; k++) {
                    Dialog d = managedDialogs.get(k);
                    if (d != null && d.isShowing()) {
                        d.dismiss();
                    }
                }
                managedDialogs.clear();
                if (cleanUpListener != null) {
                    Logger3.info(TAG, "base appCompatActivity clean up dialog.", true);
                    cleanUpListener.onCleanUpAll();
                }
            }
        } catch (IllegalArgumentException e) {
            Logger3.error(TAG,
                    "IllegalArgumentException " + e.getClass().getSimpleName(),
                    true);
        } catch (Exception e) {
            Logger3.info(TAG,
                    "cleanUpAllDialogs Exception " + e.getClass().getSimpleName(),
                    true);
        }
    }

    /**
     * Adapts the given view to a bump screen.
     *
     * @param bumpScreen The view to adapt.
     */
    public void setBumpScreen(View bumpScreen) {
        if (bumpScreen == null) {
            return;
        }
        Logger3.info(TAG, " setBumpScreen ，mScreenStatue = " + screenStatus, true);

        // Nothing happens unless onCreate found a notch (status 1).
        if (screenStatus == 1) {
            UiUtils.setNotchFullScreen(getWindow());

            // The notch is checked again: without one, the view gets status bar padding in the
            // configured colour or the primary background colour; with one, its top padding is set
            // to zero.
            if (!UiUtils.hasNotchInScreen(this)) {
                int statusbarColor = (statusBarColorRes == 0) ? ColorRes.petal_mail_color_bg_primary
                                                              : statusBarColorRes;
                UiUtil.applyStatusBarPadding(this, bumpScreen, statusbarColor);
            } else {
                bumpScreen.setPadding(bumpScreen.getPaddingLeft(), 0, bumpScreen.getPaddingRight(),
                                      bumpScreen.getPaddingBottom());
            }
        }
    }

    /**
     * setContentView
     *
     * @param layoutResID int
     */
    @Override
    public void setContentView(int layoutResID) {
        Logger3.info(TAG, "setContentView", true);
        // The dialog theme is applied before the layout is inflated, because a theme set after
        // inflation does not restyle existing views.
        int themeID = UiUtil.getDialogThemeRes(this);
        if (themeID != 0) {
            setTheme(themeID);
        }
        // The guarded branch also configures the action bar and logs any failure instead of
        // throwing; the other branch only sets the layout and lets exceptions propagate.
        if (BaseUtil.useActionBar || titleRes == 0 || layoutRes == 0) {
            /**
             * 直接，先设置布局，首先布局加载
             *
             */
            try {
                super.setContentView(layoutResID);
                if (BaseUtil.useActionBar) {
                    ActionBar actionBar = getSupportActionBar();
                    if (actionBar != null) {
                        actionBar.setDisplayHomeAsUpEnabled(backEnabled);
                        if (titleRes != 0) {
                            actionBar.setTitle(titleRes);
                        }
                    }
                }
            } catch (Exception e) {
                Logger3.warn(TAG, "Exception " + e.getClass().getSimpleName(), true);
            }
        } else {
            super.setContentView(layoutResID);
        }
    }

    /**
     * startActivity, logging instead of throwing when the launch fails
     *
     * @param intent Intent
     */
    @Override
    public void startActivity(Intent intent) {
        // Launch failures such as a missing target activity are logged instead of crashing the
        // caller.
        try {
            super.startActivity(intent);
        } catch (Exception e) {
            Logger3.error(TAG, "Exception " + e.getClass().getSimpleName(), true);
        }
    }
}
