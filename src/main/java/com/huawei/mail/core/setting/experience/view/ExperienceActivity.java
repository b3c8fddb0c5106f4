/*
 * Shows a settings screen with one switch for a mail account's experience-improvement option and a
 * tappable notice text that opens an explanatory dialog. onCreate builds the action bar and wires
 * the views through initView. It then adds an icon to the notice through setupUpgradeText and only
 * after that creates the presenter, which the switch listener calls with 1 or 0 and the address
 * from the launching intent. The presenter reports back through onExperienceStateChanged and
 * refreshSwitchState, which both read or write the shared curAccount. Rotation, configuration and
 * window-mode callbacks recompute horizontal padding and leave top and bottom padding as they are.
 */
package com.huawei.mail.core.setting.experience.view;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import com.huawei.mail.base.BaseActivity;
import com.huawei.mail.core.MailWebViewActivity;
import com.huawei.mail.core.view.ClickSpan;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.phone.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.huawei.uikit.phone.hwswitch.widget.HwSwitch;

import unnamed.AccountCache;
import unnamed.ActionBarExWrapper;
import unnamed.ActivityUtils;
import unnamed.ColorRes;
import unnamed.DimenRes;
import unnamed.DisplayUtils;
import unnamed.DrawableResources;
import unnamed.ExperienceCallback;
import unnamed.ExperiencePresenter;
import unnamed.IdRes;
import unnamed.LayoutRes2;
import unnamed.Logger3;
import unnamed.ManagerProvider;
import unnamed.ObjectUtils;
import unnamed.PetalMailAgreementUtils;
import unnamed.ResourceUtils;
import unnamed.StringIds;
import unnamed.StyleRes;
import unnamed.UiUtil;
import unnamed.UiUtils;

public class ExperienceActivity extends BaseActivity implements ExperienceCallback {

    private static final String TAG = "ExperienceActivity";

    public TextView exceptionText;

    public HwSwitch experienceSwitch;

    /**
     * Address read from the launching intent's "AccountAddress" extra; it is used to look up the
     * account and is passed with every presenter update.
     */
    public String accountAddressValue = "";

    /**
     * Starts false and stays false when no account matches the address, so the switch then opens
     * unchecked.
     */
    public boolean experienceEnabled = false;

    /**
     * Holds the registration country of curAccount, not an address. It is handed to agreement
     * links as the country code extra and stays null when no account was found.
     */
    public String accountAddress;

    /**
     * Non-null only while a dialog built by showUpgradeDialog exists; the dismiss listener and
     * onDestroy reset it to null.
     */
    public AlertDialog dialog;

    public AccountCache curAccount;

    public HwColumnLinearLayout contentLayout;

    public ExperiencePresenter presenter;

    /**
     * Starts at 0, so onScreenChanged skips its padding work until the rotation first differs from
     * 0.
     */
    public int lastRotation;

    /**
     * Rotation values 0 and 2 are the two portrait orientations and get 12dp side padding, while
     * landscape gets none. Top and bottom padding are copied from the current values, so only the
     * horizontal inset changes.
     */
    public final void updateLayoutPadding() {
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int rotation = display.getRotation();
        if (rotation == 0 || rotation == 2) {
            if (contentLayout != null) {
                int padding = (int) getResources().getDimension(DimenRes.m_12_dp);
                contentLayout.setPadding(padding, contentLayout.getPaddingTop(),
                        padding, contentLayout.getPaddingBottom());
            }
        } else {
            if (contentLayout != null) {
                contentLayout.setPadding(0, contentLayout.getPaddingTop(),
                        0, contentLayout.getPaddingBottom());
            }
        }
    }

    public final void initActionBar() {
        final ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        // Inflated with a null parent and handed to the wrapper as the custom title view; the back
        // icon's listener closes the screen.
        View actionBarCustomView = LayoutInflater.from(this)
                .inflate(LayoutRes2.hwappbarpattern_title_item_layout, null);
        ActionBarExWrapper.setupActionBar(actionBar, actionBarCustomView, this, false,
                getResources().getString(StringIds.mail_experience_upgrade), null,
                getResources().getDrawable(DrawableResources.icon_mail_back, getTheme()),
                null, new FinishClickListener(), null, null,
                ColorRes.petal_mail_color_main_bg);
    }

    public class FinishClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }

    /**
     * Builds the dialog but does not show it; showFrozenDialog calls this and then show, so each
     * tap creates a fresh dialog. The message takes the agreement name as a format argument, and
     * that same substring is made clickable.
     */
    public final void showUpgradeDialog() {
        final String planA = getString(StringIds.mail_service_notice_agreement);
        String dialogText = getString(
                StringIds.mail_inbox_experienxe, planA);
        SpannableStringBuilder spannable = new SpannableStringBuilder(dialogText);
        setAgreementSpan(dialogText, spannable, planA,
                "noticeAgreement", true,accountAddress);

        final int textPadding = 25;
        TextView text = new TextView(this);
        // 25dp converted to pixels, e.g. 75 px at density 3.0, applied to left and right only.
        text.setPadding(dpToPx(textPadding), 0, dpToPx(textPadding), 0);
        text.setText(spannable);
        // Without this movement method the ClickSpan in the text would not receive taps.
        text.setMovementMethod(new ClickSpan.LinkTouchMovementMethod());

        final AlertDialog.Builder builder =
                new AlertDialog.Builder(this, UiUtil.getDialogThemeId(this));
        builder.setTitle(getString(StringIds.mail_experience_upgrade));
        builder.setPositiveButton(StringIds.mail_common_known, null);
        builder.setView(text);
        dialog = builder.create();
        addManagedDialog(dialog);
        // Clearing the field on dismiss lets showFrozenDialog and onDestroy tell whether a dialog
        // is live.
        dialog.setOnDismissListener(dialogInterface -> dialog = null);
    }

    public final void initView() {
        Logger3.info(TAG, "initView: ", true);
        applyStatusAndNavigationColors();
        experienceSwitch = findViewById(IdRes.switch_experience);
        exceptionText = findViewById(IdRes.tv_exception);
        contentLayout = findViewById(IdRes.mail_hwcolumn);
        UiUtils.setColumnLayoutType(contentLayout, this);
        exceptionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFrozenDialog();
            }
        });
        // Looks the account up by the intent address; onResume later replaces curAccount with the
        // current primary account.
        accountAddressValue = ActivityUtils.getStringExtra(this, "AccountAddress");
        curAccount = ManagerProvider.getPrimaryManager().getAccountInfoByAddress(accountAddressValue);
        if (!ObjectUtils.isEmpty(curAccount)) {
            experienceEnabled = curAccount.isExpImproveStatus();
            accountAddress = curAccount.getRegCountry();
        } else {
            Logger3.error(TAG, "curAccountSp is null.", true);
        }
        // The checked state is set before the listener is attached, so restoring it does not send
        // an update to the presenter.
        experienceSwitch.setChecked(experienceEnabled);

        // presenter is created in onCreate right after initView returns, so it is assigned before
        // any user toggle reaches this lambda.
        experienceSwitch.setOnCheckedChangeListener((view, isChecked) -> {
            Logger3.info(TAG, "switchExperienceUpgrade: lambda", true);
            if (isChecked) {
                presenter.updateExperience(1, accountAddressValue);
            } else {
                presenter.updateExperience(0, accountAddressValue);
            }
        });
    }

    public final void setupUpgradeText() {
        Logger3.info(TAG, "setExperienceToUpgrade", true);
        final String text = getString(StringIds.mail_collecting_service_information);
        exceptionText.setText(text);
        // The text layout does not exist until the view has been laid out, so measuring waits for
        // a global layout pass.
        ViewTreeObserver viewTreeObserver = exceptionText.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Logger3.info(TAG, "setExperienceToUpgrade tvExperienceUpgrade.post", true);
                ViewTreeObserver viewTreeObserver = exceptionText.getViewTreeObserver();
                // Removing the listener first makes the decoration run once; otherwise the setText
                // below would trigger another layout and run it again.
                viewTreeObserver.removeOnGlobalLayoutListener(this);
                float textSize = exceptionText.getLayout().getLineWidth(0)
                        / (exceptionText.getLayout().getLineEnd(0) + 1);
                // Number of such characters that fit in the view width, e.g. 320 / 10 = 32; the
                // icon is added only when this is positive.
                int oneLineMaxLength = (int) Math.floor(exceptionText.getWidth() / textSize);
                if (!TextUtils.isEmpty(text) && oneLineMaxLength > 0) {
                    Drawable drawable = getResources().getDrawable(DrawableResources.icon_mail_detail_setting);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight());
                    ImageSpan imageSpan = new ImageSpan(drawable);
                    // Two spaces are appended and the image span replaces the last one, which
                    // leaves a one-space gap between the text and the icon.
                    SpannableStringBuilder spanStr = new SpannableStringBuilder(text + "  ");
                    spanStr.setSpan(imageSpan, spanStr.length() - 1, spanStr.length(), 1);
                    exceptionText.setText(spanStr);
                }
            }

        });
    }

    public void showFrozenDialog() {
        Logger3.info(TAG, "showMailFrozenDialog ", true);
        showUpgradeDialog();
        if (dialog != null) {
            dialog.show();
            // Buttons are looked up only after show, because AlertDialog creates them then.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setBackground(ResourceUtils.getDrawable(this, DrawableResources.sns_btn_click_bg));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setBackground(ResourceUtils.getDrawable(this, DrawableResources.sns_btn_click_bg));
        }
    }

    /**
     * dp to px
     *
     * @param dpValue dpValue
     * @return px
     */
    public int dpToPx(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel, e.g. 25dp at density 1.5 gives
        // 37.5 + 0.5 = 38.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Makes strReplacement inside source clickable. A tap opens the in-app web view with an
     * agreement URL, or does nothing when agreeId is empty.
     */
    public final void setAgreementSpan(String source, SpannableStringBuilder style,
            String strReplacement, final String agreeId, boolean isHasUnderline, final String countryCode) {
        ClickSpan clickSpan = new ClickSpan(this) {
            @Override
            public void onClick(View widget) {
                Logger3.info(TAG, "setSpanClick... onClick", true);
                if (TextUtils.isEmpty(agreeId)) {
                    return;
                }
                SafeIntent userSecureIntent = new SafeIntent(new Intent());
                // This extra carries the countryCode parameter; the local variable declared below
                // shadows it only from that point on.
                userSecureIntent.putExtra("MESSAGE_ACTION_COUNTRYCODE_KEY", countryCode);
                userSecureIntent.setClassName(getPackageName(), MailWebViewActivity.class.getName());
                AccountCache accountManagerPrimary = ManagerProvider.getPrimaryManager().getCurrentAccountInfo();
                // The URL uses the current account's registration country, or an empty string when
                // there is no current account.
                String countryCode =
                        accountManagerPrimary == null ? "" : accountManagerPrimary.getRegCountry();
                userSecureIntent.putExtra("mail_intent_key_url",
                        PetalMailAgreementUtils.buildAgreementUrl(ExperienceActivity.this, agreeId, countryCode));
                startActivity(userSecureIntent);

                Logger3.info(TAG, "setSpanClick agreeId " + agreeId, true);
            }
        };
        UiUtil.setSpanInString(source, style, strReplacement, clickSpan, isHasUnderline);
    }

    @Override
    public void onExperienceStateChanged(int experienceState) {
        // Only 1 means enabled; any other value is stored as disabled. The switch is not touched
        // here, and refreshSwitchState reads the stored value back.
        boolean isChecked = experienceState == 1;
        if (!ObjectUtils.isEmpty(curAccount)) {
            curAccount.setExpImproveStatus(isChecked);
        } else {
            Logger3.error(TAG, "curAccountSp is null.", true);
        }
    }

    @Override
    public void refreshSwitchState() {
        if (!ObjectUtils.isEmpty(curAccount)) {
            // Re-reads the cached account so the switch shows the value stored there.
            experienceSwitch.setChecked(curAccount.isExpImproveStatus());
        } else {
            Logger3.error(TAG, "curAccountSp is null.", true);
        }
    }

    @Override
    public void onScreenChanged(int screenState) {
        super.onScreenChanged(screenState);
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int rotation = display.getRotation();
        // Runs only when the rotation has changed and the screen has no notch; the inset width
        // comes from UiUtils.getNotchHeight.
        if (lastRotation != rotation && !UiUtils.hasNotchInScreen(this)) {
            lastRotation = rotation;
            int navigationBarHeight = UiUtils.getNotchHeight(this);
            View layout = findViewById(IdRes.mail_experience_layout);
            // The inset goes on the left at 90° and on the right at 270°, the latter only when the
            // screen is not in multi-window mode. Any other case clears both sides.
            if (rotation == Surface.ROTATION_90) {
                layout.setPadding(navigationBarHeight, layout.getPaddingTop(), 0, layout.getPaddingBottom());
            } else if (rotation == Surface.ROTATION_270 && DisplayUtils.getDisplayState(this) == 0) {
                layout.setPadding(0, layout.getPaddingTop(), navigationBarHeight, layout.getPaddingBottom());
            } else {
                layout.setPadding(0,layout.getPaddingTop(), 0, layout.getPaddingBottom());
            }
            // Applies the portrait or landscape side padding to the column layout after the outer
            // layout's padding is set.
            updateLayoutPadding();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Column layout type and padding are recomputed on every configuration change, because the
        // width and rotation may differ.
        UiUtils.setColumnLayoutType(contentLayout, this);
        updateLayoutPadding();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so that the inflated
        // views use it.
        setTheme(StyleRes.actionbar_style);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.activity_experience);
        Logger3.info(TAG, "onCreate: ", true);

        initActionBar();

        setStatusBarConfig(IdRes.mail_experience_layout,
                ColorRes.petal_mail_color_main_bg, ColorRes.petal_mail_color_main_bg);

        initView();
        setupUpgradeText();

        // Created last, once the views it calls back into exist.
        presenter = new ExperiencePresenter(this, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing so it is not left attached to a destroyed
        // window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        UiUtils.setColumnLayoutType(contentLayout, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replaces the account found by address with the current primary account, which later
        // callbacks then read and write.
        curAccount = ManagerProvider.getPrimaryManager().getCurrentAccountInfo();
        Logger3.error(TAG, !ObjectUtils.isEmpty(curAccount) ?
                "XXX:" + curAccount.isExpImproveStatus() : "curAccountSp is null.", true);
    }
}
