/*
 * Shows a settings screen with a new-mail reminder switch and a mail-detail switch. The reminder
 * switch is loaded from, and writes back to, the current account obtained from the primary
 * manager, while the detail switch only logs its changes. onCreate inflates the layout, binds
 * views and listeners in initView, then loads the saved flag. Window, configuration and
 * multi-window changes recompute the column width, and screen changes move horizontal padding
 * around the notch.
 */
package com.huawei.mail.core.setting;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.huawei.mail.base.BaseActivity;
import com.huawei.uikit.phone.hwswitch.widget.HwSwitch;

import unnamed.AccountCache;
import unnamed.ColorRes;
import unnamed.DisplayUtils;
import unnamed.IdRes;
import unnamed.LayoutRes2;
import unnamed.Logger;
import unnamed.ManagerProvider;
import unnamed.ObjectUtils;
import unnamed.StringIds;
import unnamed.UiUtils;

/**
 * Settings screen for new mail reminders.
 */
public class MailNewEmailActivity extends BaseActivity {
    private static final String TAG = "MailNewEmailActivity";
    public HwSwitch newMailSwitch;
    public HwSwitch mailDetailSwitch;
    public View hwColumnView;
    /**
     * Starts at 0, which equals Surface.ROTATION_0, so a first onScreenChanged in natural
     * orientation returns early and leaves padding as inflated.
     */
    public int lastRotation;

    /**
     * Must run after initView, since it uses newMailSwitch; with no current account the switch
     * keeps its layout default.
     */
    public final void initNewMailSwitch() {
        Logger.c(TAG, "initSP: ", true);
        AccountCache curAccountSp = ManagerProvider.getPrimaryManager().getCurrentAccountInfo();
        if (!ObjectUtils.isNull(curAccountSp)) {
            boolean remindSwitch = curAccountSp.isNewMailRemindSwitch();
            newMailSwitch.setChecked(remindSwitch);
        } else {
            Logger.b(TAG, "curAccountSp is null.", true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.activity_mail_new_email);
        Logger.c(TAG, "onCreate: ", true);
        setTitle(StringIds.mail_setting_newmail_remind);
        initView();
        initNewMailSwitch();
    }

    public final void initView() {
        Logger.c(TAG, "initView: ", true);
        setStatusBarConfig(IdRes.mail_new_email_layout, ColorRes.petal_mail_color_main_bg, ColorRes.petal_mail_color_main_bg);
        newMailSwitch = findViewById(IdRes.switch_new_mail);
        mailDetailSwitch = findViewById(IdRes.switch_mail_detail);
        hwColumnView = findViewById(IdRes.mail_hwcolumn);
        // The account is fetched again on every toggle rather than cached, so the flag is written
        // to whichever account is current at that moment.
        newMailSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Logger.c(TAG, "switchNewMail: lambda", true);
            AccountCache curAccountSp = ManagerProvider.getPrimaryManager().getCurrentAccountInfo();
            if (!ObjectUtils.isNull(curAccountSp)) {
                curAccountSp.setNewMailRemindSwitch(isChecked);
            } else {
                Logger.b(TAG, "curAccountSp is null.", true);
            }
        });
        mailDetailSwitch
            .setOnCheckedChangeListener((buttonView, isChecked) -> Logger.c(TAG, "switchMailDetail: lambda isChecked " + isChecked, true));
        applyStatusAndNavigationColors();
        UiUtils.setColumnLayoutWidth(hwColumnView, this);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // The usable width can change with the configuration, so the column layout is sized again.
        UiUtils.setColumnLayoutWidth(hwColumnView, this);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        UiUtils.setColumnLayoutWidth(hwColumnView, this);
    }

    @Override
    public void onScreenChanged(int dpi) {
        super.onScreenChanged(dpi);
        int rotation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        // Skips work when only the dpi changed, for example 90 followed by 90 again.
        if (lastRotation == rotation) {
            return;
        }
        lastRotation = rotation;
        int mNotchH = UiUtils.getNotchHeight(this);
        View actContent = findViewById(IdRes.mail_new_email_layout);
        // Keep content clear of the notch on the side it ends up after rotation
        if (rotation == Surface.ROTATION_90) {
            actContent.setPadding(mNotchH, actContent.getPaddingTop(), 0, actContent.getPaddingBottom());
        } else if (rotation == Surface.ROTATION_270 && DisplayUtils.getDisplayState(this) == 0) {
            // The right padding applies only when getDisplayState returns 0; any other state falls
            // through to the reset below.
            actContent.setPadding(0, actContent.getPaddingTop(), mNotchH, actContent.getPaddingBottom());
        } else {
            // Only left and right are cleared; top and bottom padding are kept as they were.
            actContent.setPadding(0, actContent.getPaddingTop(), 0, actContent.getPaddingBottom());
        }
    }
}
