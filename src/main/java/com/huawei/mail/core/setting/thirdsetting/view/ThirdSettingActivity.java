/*
 * Shows and edits a third-party mail account's settings: its address, the new-mail and
 * external-image switches, how many messages to sync and how often to refresh. updateServerCount
 * and updateRefreshFrequency map the stored sync count and frequency to an option index and a
 * label. A click on either row builds an option list in onClick, and showRefreshOptionDialog shows
 * it. onRefreshOptionChosen then writes the pick back through saveSyncCount or saveSyncFrequency
 * into both curAccount and SyncConfigHelper, so the option order in onClick, the index mapping in
 * the update methods and the value mapping in the save methods must stay aligned. The server row
 * instead launches a login or server-settings screen chosen by the account's supplier.
 */
package com.huawei.mail.core.setting.thirdsetting.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.login.addaccount.OauthLoginActivity;
import com.huawei.login.addaccount.OutlookLoginActivity;
import com.huawei.login.addaccount.ThirdServerSettingActivity;
import com.huawei.mail.core.setting.BaseAccountSettingActivity;
import com.huawei.mail.core.view.CustomMultiSecurityTypeDialog;
import com.huawei.mail.core.view.CustomTextView;
import com.huawei.uikit.phone.hwswitch.widget.HwSwitch;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountCache;
import unnamed.BrowserUtils;
import unnamed.ClickThrottle;
import unnamed.ColorRes;
import unnamed.IdRes;
import unnamed.LayoutRes2;
import unnamed.LoginCallback;
import unnamed.LoginResult;
import unnamed.Logger3;
import unnamed.ManagerProvider;
import unnamed.ObjectUtils;
import unnamed.PluralsRes;
import unnamed.StringIds;
import unnamed.SyncConfigHelper;
import unnamed.SyncParams;
import unnamed.UiUtil;

public class ThirdSettingActivity extends BaseAccountSettingActivity {
    private static final String TAG = "ThirdSettingActivity";

    /**
     * Dialog type keys passed from onClick through showRefreshOptionDialog to
     * onRefreshOptionChosen; they are compared case-insensitively, and anything not equal to the
     * count key is handled as frequency.
     */
    private static final String REFRESH_TYPE_COUNT = "refresh_type_count";

    private static final String REFRESH_TYPE_FREQUENCY = "refresh_type_frequency";

    /**
     * The stored value -1 means all messages for the sync count and manual refresh for the
     * frequency.
     */
    private static final int REFRESH_COUNT_INVALID = -1;

    /**
     * Index of the last entry, all messages, in the four-entry count list; REFRESH_FREQUENCY_END
     * plays the same role for manual in the frequency list.
     */
    private static final int REFRESH_COUNT_END = 3;

    private static final int REFRESH_COUNT_25 = 25;

    private static final int REFRESH_COUNT_50 = 50;

    private static final int REFRESH_COUNT_100 = 100;

    private static final int REFRESH_FREQUENCY_DEFAULT = 15;

    private static final int REFRESH_FREQUENCY_MINUTES_30 = 30;

    private static final int REFRESH_FREQUENCY_MINUTES_60 = 60;

    private static final int REFRESH_FREQUENCY_END = 3;

    /**
     * Refresh periods in milliseconds as stored: 900,000, 1,800,000 and 3,600,000; the largest
     * fits easily in an int.
     */
    private static final int REFRESH_FREQUENCY_DEFAULT_TIME = 15 * 60 * 1000;

    private static final int REFRESH_FREQUENCY_MINUTES_30_TIME = 30 * 60 * 1000;

    private static final int REFRESH_FREQUENCY_MINUTES_60_TIME = 60 * 60 * 1000;

    public CustomTextView addressView;

    public HwSwitch newEmailSwitch;

    public HwSwitch loadExtImgSwitch;

    public TextView serverCountText;

    public TextView refreshFrequencyText;

    /**
     * Position of the current count in the option list, 0 to 3, used as the preselected row when
     * the dialog is built.
     */
    public int serverCountIndex;

    /**
     * Position of the current frequency: 0 is 15 minutes, 1 is 30 or any other minute value, 2 is
     * hourly and 3 is manual.
     */
    public int frequencyIndex;

    public ImageView errorIcon;

    /**
     * Held only while a dialog exists; it is cleared on a choice or on dismissal, so the next
     * click builds a dialog with the current index.
     */
    public CustomMultiSecurityTypeDialog optionDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads curAccount and writes errorIcon and the text views, so the view fields must
        // already have been assigned by initViews when this runs.
        refreshSyncViews();
        setState(2);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        findViewById(IdRes.cl_server_setting).setOnClickListener(this);
        findViewById(IdRes.ll_server_count).setOnClickListener(this);
        findViewById(IdRes.ll_server_count_refresh).setOnClickListener(this);
        // The switches are seeded from the account before their listeners are attached, so these
        // initial setChecked calls do not fire them.
        loadExtImgSwitch.setChecked(this.curAccount.isLoadExtImg());
        newEmailSwitch.setChecked(this.curAccount.isNewMailRemindSwitch());
        loadExtImgSwitch.setOnCheckedChangeListener((CompoundButton buttonview, boolean isChecked) -> {
            loadExtImgSwitch.setChecked(isChecked);
            curAccount.setLoadExtImg(isChecked);
        });
        newEmailSwitch.setOnCheckedChangeListener((CompoundButton buttonview, boolean isChecked) -> {
            Logger3.info(TAG, "hsNewEmailNotice: lambda", true);
            // The new-mail setting is written to a fresh lookup of the account by address from the
            // primary manager, not to curAccount; if no account matches, the change is only
            // logged.
            AccountCache curAccountSp = ManagerProvider.getPrimaryManager().getAccountInfoByAddress(curAddress);
            if (!ObjectUtils.isNull(curAccountSp)) {
                curAccountSp.setNewMailRemindSwitch(isChecked);
            } else {
                Logger3.error(TAG, "curAccountSp is null.", true);
            }
        });
    }

    @Override
    public void initViews() {
        super.initViews();
        addressView = findViewById(IdRes.tv_mail_address);
        newEmailSwitch = findViewById(IdRes.hs_new_email_notice);
        loadExtImgSwitch = findViewById(IdRes.hs_no_out_img);
        serverCountText = findViewById(IdRes.refresh_server_count);
        refreshFrequencyText = findViewById(IdRes.refresh_server_frequency);
        // invalidAccountLayout comes from the base class and is hidden whenever this screen's
        // views are initialised.
        invalidAccountLayout.setVisibility(View.GONE);
        errorIcon = findViewById(IdRes.iv_error);
    }

    @Override
    public void initData() {
        super.initData();
        addressView.setMText(curAddress);
        addressView.setTextColor(getColor(ColorRes.petal_mail_expanded_title_color));
    }

    @Override
    public void prepare() {
        super.prepare();
        // The layout set here holds every view that initViews and the other methods look up by id.
        setContentView(LayoutRes2.activity_third_setting);
    }

    public final void refreshSyncViews() {
        if (ObjectUtils.isNull(this.curAccount)) {
            Logger3.error(TAG, "current accountSp is null.", true);
            return;
        }
        updateServerCount(this.curAccount.getSyncCount());
        updateRefreshFrequency(this.curAccount.getSyncFrequency());
        // Any connect status other than exactly "succeed" shows the error icon.
        this.errorIcon.setVisibility(this.curAccount.getConnectStatus().equals("succeed") ? View.GONE : View.VISIBLE);
    }

    public final void showRefreshOptionDialog(List<String> list, String type) {
        // The dialog is built lazily. One that exists but is hidden is shown again as it was
        // built, and one already on screen is left alone, so a second tap does not open it twice.
        if (this.optionDialog == null) {
            this.optionDialog = new CustomMultiSecurityTypeDialog(this);
            String title = getString(type.equalsIgnoreCase(REFRESH_TYPE_COUNT)
                    ? StringIds.petal_mail_account_setting_activity_refresh_count
                    : StringIds.petal_mail_account_setting_activity_refresh_frequency);
            // The preselected row comes from the index last set by an update method or by
            // onRefreshOptionChosen.
            int index = type.equalsIgnoreCase(REFRESH_TYPE_COUNT) ? this.serverCountIndex : this.frequencyIndex;
            this.optionDialog.setTitle(title);
            this.optionDialog.setSelectedIndex(index);
            // Picking a row routes to onRefreshOptionChosen; dismissing clears the field so the
            // next open builds a new dialog.
            this.optionDialog.withItems(list)
                    .setListener((dialog, index1) -> onRefreshOptionChosen(list, type, index1))
                    .setOnDismissListener(dialog -> this.optionDialog = null);
        } else if (this.optionDialog.isShowing()) {
            return;
        }
        this.optionDialog.show();
    }

    public final void onRefreshOptionChosen(List<String> list, String type, int index) {
        // The dialog is closed and forgotten first; index must be a position in list, because it
        // goes straight into list.get.
        this.optionDialog.dismiss();
        this.optionDialog = null;
        if (type.equalsIgnoreCase(REFRESH_TYPE_COUNT)) {
            this.serverCountText.setText(list.get(index));
            this.serverCountIndex = index;
            // The label, the index field and the stored value are updated together, so the screen,
            // the next dialog preselection and the saved setting agree.
            saveSyncCount(index);
        } else {
            this.refreshFrequencyText.setText(list.get(index));
            this.frequencyIndex = index;
            saveSyncFrequency(index);
        }
    }

    @Override
    public void setLoadImgEnabled(boolean enable) {
        super.setLoadImgEnabled(enable);
        // Headers drop to 0.4 alpha when disabled and return to 0.9 when enabled; setViewsEnabled
        // then does the same for the values and also blocks clicks.
        findViewById(IdRes.textView_account_sign_header).setAlpha(enable ? 0.9f : 0.4f);
        findViewById(IdRes.load_ext_text_new_email).setAlpha(enable ? 0.9f : 0.4f);
        findViewById(IdRes.load_ext_text).setAlpha(enable ? 0.9f : 0.4f);
        findViewById(IdRes.textview_licence_header).setAlpha(enable ? 0.9f : 0.4f);
        findViewById(IdRes.textView_server_count).setAlpha(enable ? 0.9f : 0.4f);
        findViewById(IdRes.textView_server_count_refresh).setAlpha(enable ? 0.9f : 0.4f);
        setViewsEnabled(enable);
    }

    public final void setViewsEnabled(boolean enable) {
        this.addressView.setAlpha(enable ? 0.9f : 0.4f);
        this.serverCountText.setAlpha(enable ? 0.9f : 0.4f);
        this.refreshFrequencyText.setAlpha(enable ? 0.9f : 0.4f);
        this.newEmailSwitch.setAlpha(enable ? 0.9f : 0.4f);
        this.loadExtImgSwitch.setAlpha(enable ? 0.9f : 0.4f);
        // Disabling only removes clickability from the two switches and the three rows; their
        // listeners stay attached.
        this.newEmailSwitch.setClickable(enable);
        this.loadExtImgSwitch.setClickable(enable);
        findViewById(IdRes.cl_server_setting).setClickable(enable);
        findViewById(IdRes.ll_server_count).setClickable(enable);
        findViewById(IdRes.ll_server_count_refresh).setClickable(enable);
    }

    public final void updateServerCount(int count) {
        // A stored 0 is treated as unset: the label shows 25 messages and the index is 0, without
        // touching the stored value.
        if (count == 0) {
            Logger3.error(TAG, "refreshServerCount count = 0", true);
            this.serverCountText.setText(getString(StringIds.petal_mail_account_setting_activity_email, REFRESH_COUNT_25));
            this.serverCountIndex = 0;
            return;
        }
        String syncCount;
        try {
            // Mapping: 25 gives index 0, 50 gives 1, and -1 gives 3 with the all label. Any other
            // value, such as 100 or 10, gives 2 while the label shows the number itself.
            if (count == REFRESH_COUNT_INVALID) {
                syncCount = getString(StringIds.petal_mail_account_setting_activity_all);
                this.serverCountIndex = REFRESH_COUNT_END;
            } else {
                syncCount = getString(StringIds.petal_mail_account_setting_activity_email, count);
                if (count == REFRESH_COUNT_25) {
                    this.serverCountIndex = 0;
                } else if (count == REFRESH_COUNT_50) {
                    this.serverCountIndex = 1;
                } else {
                    this.serverCountIndex = 2;
                }
            }
        } catch (Exception e) {
            // Any exception while formatting falls back to the 25-message label and index 0.
            syncCount = getString(StringIds.petal_mail_account_setting_activity_email, REFRESH_COUNT_25);
            this.serverCountIndex = 0;
        }
        this.serverCountText.setText(syncCount);
    }

    public final void updateRefreshFrequency(int frequency) {
        // A stored 0 is treated as unset and shown as the 15-minute default with index 0.
        if (frequency == 0) {
            Logger3.error(TAG, "refreshServerFrequency count = 0", true);
            this.refreshFrequencyText.setText(getResources().getQuantityString(
                    PluralsRes.petal_mail_account_setting_activity_minutes, REFRESH_FREQUENCY_DEFAULT,
                    REFRESH_FREQUENCY_DEFAULT));
            this.frequencyIndex = 0;
            return;
        }
        String minutes;
        try {
            if (frequency == REFRESH_COUNT_INVALID) {
                minutes = getString(StringIds.petal_mail_account_setting_activity_hand);
                this.frequencyIndex = REFRESH_FREQUENCY_END;
            } else {
                // frequency is stored in milliseconds
                int minutes2 = frequency / 60000;
                // Integer division truncates, so 3,600,000 ms gives 60 and the hourly label with
                // index 2. Every other minute count uses the plural minutes label, with index 0
                // for 15 and index 1 for anything else, e.g. 30 or 10.
                if (minutes2 == REFRESH_FREQUENCY_MINUTES_60) {
                    minutes = getString(StringIds.petal_mail_account_setting_activity_hourly);
                    this.frequencyIndex = 2;
                } else {
                    int id = PluralsRes.petal_mail_account_setting_activity_minutes;
                    Integer valueOf = Integer.valueOf(minutes2);
                    // The minute count picks the plural form and also fills the number into the
                    // text.
                    minutes = getResources().getQuantityString(id, minutes2, valueOf);
                    this.frequencyIndex = minutes2 == REFRESH_FREQUENCY_DEFAULT ? 0 : 1;
                }
            }
        } catch (Exception e) {
            // Any exception falls back to the 15-minute label and index 0.
            minutes = getResources().getQuantityString(PluralsRes.petal_mail_account_setting_activity_minutes,
                    REFRESH_FREQUENCY_DEFAULT, REFRESH_FREQUENCY_DEFAULT);
            this.frequencyIndex = 0;
        }
        this.refreshFrequencyText.setText(minutes);
    }

    public final void saveSyncCount(int index) {
        SyncParams syncParams = new SyncParams();
        // Index to stored count: 0 gives 25, 1 gives 50, 2 gives 100 and 3 gives -1 for all; any
        // other index keeps the 25 default.
        int syncCount = REFRESH_COUNT_25;
        if (index == 0) {
            syncCount = REFRESH_COUNT_25;
        } else if (index == 1) {
            syncCount = REFRESH_COUNT_50;
        } else if (index == 2) {
            syncCount = REFRESH_COUNT_100;
        } else if (index == REFRESH_COUNT_END) {
            syncCount = -1;
        }
        syncParams.setSyncCount(String.valueOf(syncCount));
        if (ObjectUtils.isNull(this.curAccount)) {
            Logger3.error(TAG, "curAccountSp is null, set sync count fail.", true);
        } else {
            // The value goes through SyncParams as a string and is parsed back, so curAccount
            // holds the same number handed to SyncConfigHelper.
            this.curAccount.setSyncCount(Integer.parseInt(syncParams.getSyncCount()));
        }
        // SyncConfigHelper is called even when curAccount is null, with curAddress identifying the
        // account.
        SyncConfigHelper.saveSyncCount(syncParams, this.curAddress);
    }

    public final void saveSyncFrequency(int index) {
        SyncParams syncParams = new SyncParams();
        // Index to stored period in ms: 0 gives 900,000, 1 gives 1,800,000, 2 gives 3,600,000 and
        // 3 gives -1 for manual; other indexes keep 900,000.
        String syncFrequencyStr = String.valueOf(REFRESH_FREQUENCY_DEFAULT_TIME);
        if (index == 0) {
            syncFrequencyStr = String.valueOf(REFRESH_FREQUENCY_DEFAULT_TIME);
        } else if (index == 1) {
            syncFrequencyStr = String.valueOf((long) REFRESH_FREQUENCY_MINUTES_30_TIME);
        } else if (index == 2) {
            syncFrequencyStr = String.valueOf((long) REFRESH_FREQUENCY_MINUTES_60_TIME);
        } else if (index == REFRESH_FREQUENCY_END) {
            syncFrequencyStr = String.valueOf(-1);
        }
        syncParams.setSyncFrequency(syncFrequencyStr);
        if (ObjectUtils.isNull(this.curAccount)) {
            Logger3.error(TAG, "curAccountSp is null, set sync frequency fail.", true);
        } else {
            // As with the count, the parsed string gives curAccount the same value that
            // SyncConfigHelper saves, even when curAccount is null and only the helper is updated.
            this.curAccount.setSyncFrequency(Integer.parseInt(syncParams.getSyncFrequency()));
        }
        SyncConfigHelper.saveSyncFrequency(syncParams, this.curAddress);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The base handler always runs first; this class's handling is then skipped for taps
        // closer together than 800 ms, as judged by ClickThrottle.
        if (!ClickThrottle.isIntervalPassed(800L)) {
            Logger3.error(TAG, "click is repeat.", true);
            return;
        }
        List<String> list = new ArrayList<>();
        String type = REFRESH_TYPE_COUNT;
        if (view.getId() == IdRes.cl_server_setting) {
            // The server row picks a screen by supplier, compared case-insensitively. "microsoft"
            // opens OutlookLoginActivity with request code 10001, "gmail" opens OauthLoginActivity
            // with 10002, and any other supplier opens ThirdServerSettingActivity.
            if (this.curAccount.getSupplier().equalsIgnoreCase("microsoft")) {
                OutlookLoginActivity.startForResult(this, null, 10001, "microsoft", this.curAddress);
                return;
            } else if (this.curAccount.getSupplier().equalsIgnoreCase("gmail")) {
                // The gmail flow needs a browser; without one a toast asks the user to install it
                // and nothing is launched.
                if (!BrowserUtils.hasBrowser(this)) {
                    Logger3.error(TAG, "there's no browser.", true);
                    UiUtil.showToastByResId((Context) this, StringIds.petal_mail_please_install_browser);
                    return;
                }
                OauthLoginActivity.launchForResult(this, null, 10002, "gmail", this.curAddress);
                return;
            } else {
                // The boolean tells the settings screen whether the account currently connects; a
                // successful login hides the error icon, and a failure leaves the screen
                // unchanged.
                ThirdServerSettingActivity.startSettings(this, this.curAddress, "",
                        !ObjectUtils.isNull(this.curAccount) && this.curAccount.getConnectStatus().equals("succeed"),
                        new LoginCallback<LoginResult>() {
                            @Override
                            public void onSuccess(LoginResult loginResult2) {
                                ThirdSettingActivity.this.errorIcon.setVisibility(View.GONE);
                            }

                            @Override
                            public void onFailed(int resultCode, LoginResult loginResult2) {
                            }
                        });
                return;
            }
        } else if (view.getId() == IdRes.ll_server_count) {
            // This order defines the indexes 0 to 3 that saveSyncCount and updateServerCount rely
            // on: 25, 50, 100, then all.
            list.add(getString(StringIds.petal_mail_account_setting_activity_email, REFRESH_COUNT_25));
            list.add(getString(StringIds.petal_mail_account_setting_activity_email, REFRESH_COUNT_50));
            list.add(getString(StringIds.petal_mail_account_setting_activity_email, REFRESH_COUNT_100));
            list.add(getString(StringIds.petal_mail_account_setting_activity_all));
        } else if (view.getId() == IdRes.ll_server_count_refresh) {
            type = REFRESH_TYPE_FREQUENCY;
            // This order defines the frequency indexes: 15 minutes, 30 minutes, hourly, then
            // manual, matching saveSyncFrequency and updateRefreshFrequency.
            list.add(getResources().getQuantityString(PluralsRes.petal_mail_account_setting_activity_minutes,
                    REFRESH_FREQUENCY_DEFAULT, REFRESH_FREQUENCY_DEFAULT));
            list.add(getResources().getQuantityString(PluralsRes.petal_mail_account_setting_activity_minutes,
                    REFRESH_FREQUENCY_MINUTES_30, REFRESH_FREQUENCY_MINUTES_30));
            list.add(getString(StringIds.petal_mail_account_setting_activity_hourly));
            list.add(getString(StringIds.petal_mail_account_setting_activity_hand));
        } else {
            // Clicks on other views are left to the base handler and open no dialog.
            return;
        }
        showRefreshOptionDialog(list, type);
    }
}
