/*
 * Shows a mail service agreement screen and hands the user's choice back to the caller as an
 * activity result. onCreate reads the notice mode and registration country from the launching
 * intent, initCountrySite maps a country to an area code (finishing with RESULT_FIRST_USER when
 * that fails), initView picks one of three page layouts by area, and initButtonListeners wires the
 * two buttons. Areas 1 and 3 share one single-page layout and areas 5 and 8 another, while area 7
 * goes through two pages, tracked by isEuFirstStep, before acceptance. Accepting reports analytics
 * and finishes with RESULT_OK; declining either reports a cancel or, in ROM mode, closes every
 * activity in the stack. Inline links in the agreement text open a web view for the notice or user
 * agreement of regCountry.
 */
package com.huawei.login.agreement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.mail.base.BaseActivity;
import com.huawei.mail.core.MailWebViewActivity;
import com.huawei.mail.core.view.ClickSpan;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

import unnamed.AccountUtils;
import unnamed.ActivityStackManager;
import unnamed.AnalyticsEventBuilder;
import unnamed.ClickThrottle;
import unnamed.ColorRes;
import unnamed.GlobalCfgManager;
import unnamed.IdRes;
import unnamed.LayoutRes2;
import unnamed.Logger3;
import unnamed.MailServerStatusStore;
import unnamed.ManagerProvider;
import unnamed.NetworkUtils;
import unnamed.ObjectUtils;
import unnamed.PetalMailAgreementUtils;
import unnamed.ReportManager;
import unnamed.StringIds;
import unnamed.SysSettingStore;
import unnamed.Timings;
import unnamed.UiUtil;

/**
 * State is kept in instance fields filled in a fixed order: intent extras first, then currentArea
 * from initCountrySite, then the views from initView, so the button listeners must be attached
 * last.
 */
public class AgreementActivity extends BaseActivity {

    private static final String LOG_TAG = "login-AgreementActivity";

    public HwTextView euFirstText;
    public HwTextView euSecondText;
    public TextView userProtocolText;
    public HwButton cancelButton;
    public HwButton agreeButton;
    public LinearLayout euFirstLayout;
    public LinearLayout euSecondLayout;
    /**
     * Taken from the "noticeGranularity" intent extra; only "noticeForRom" and
     * "noticeForRegisterArea" are handled, and any other value, including a missing one, makes
     * initCountrySite finish the screen.
     */
    public String noticeGranularity = null;
    /**
     * Area code string produced by GlobalCfgManager.mapCountryArea; it drives both the layout
     * chosen in initView and the branch taken by the agree button.
     */
    public String currentArea = null;
    public String regCountry = null;
    /**
     * Starts true and is flipped only by initEuSecondAgreement, so in area 7 the first agree tap
     * switches pages and the second one accepts.
     */
    public boolean isEuFirstStep = true;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 makes the first
     * press always show the toast because the current time is far larger than the interval.
     */
    public long lastBackClickTime = 0;
    public long lastAgreeClickTime = 0;

    /**
     * Static accessor for regCountry, reading the field of the given instance directly.
     */
    public static String getRegCountry(AgreementActivity agreementActivity) {
        return agreementActivity.regCountry;
    }

    /**
     * Must run after initView, because both listeners use buttons looked up there and read
     * currentArea and noticeGranularity at click time rather than at registration.
     */
    public final void initButtonListeners() {
        this.cancelButton.setOnClickListener((View view) -> {
            // In ROM mode declining goes through onBackPressed, which also closes every activity
            // in the stack; in register mode only this screen ends, with RESULT_CANCELED, after a
            // cancel event is reported for regCountry.
            if ("noticeForRom".equals(noticeGranularity)) {
                Logger3.error(LOG_TAG, " user not agree rom agreement 10000003", true);

                onBackPressed();
            } else {
                Logger3.error(LOG_TAG, " user not agree register agreement 10000003", true);
                ReportManager reportManager = ReportManager.getInstance();
                String country = this.regCountry;
                AnalyticsEventBuilder eventBuilder =
                    new AnalyticsEventBuilder("PETAL_MAIL_CANCEL_REGISTER_AGREEMENT");
                eventBuilder.setErrorDesc("canceled");
                reportManager.reportMaintenanceData(country, eventBuilder);
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        // The EU flow shows a second agreement page before the agreement is accepted
        this.agreeButton.setOnClickListener((View view) -> {
            // A null area means initCountrySite found no mapping; the tap is ignored rather than
            // reaching the switch, which would throw on a null string.
            if (currentArea == null) {
                return;
            }
            switch (currentArea) {
                case "1":
                case "3":
                case "5":
                case "8":
                    handleAgreeClick();
                    return;
                // Area 7 is the only case with two steps: the first tap replaces the page with the
                // second agreement, and only the tap after that accepts.
                case "7":
                    if (isEuFirstStep) {
                        initEuSecondAgreement();
                    } else {
                        handleAgreeClick();
                    }
                    return;
                // Any other area shows the first EU page in initView but the agree button then
                // does nothing.
                default:
                    return;
            }
        });
    }

    /**
     * Fills regCountry and currentArea; every path that does not reach a non-empty area ends with
     * RESULT_FIRST_USER and finish(). finish() does not return from onCreate, so initView and
     * initButtonListeners still run afterwards.
     */
    public final void initCountrySite() {
        Logger3.info(LOG_TAG, " enter getCountrySite ", true);
        if (noticeGranularity == null) {
            return;
        }
        switch (noticeGranularity) {
            case "noticeForRegisterArea":
                // An empty registration country skips mapping entirely, leaving currentArea null,
                // and falls through to the RESULT_FIRST_USER exit below the switch.
                if (ObjectUtils.isEmpty(regCountry)) {
                    Logger3.info(LOG_TAG, " loginFail:countryCode is empty ", true);
                    break;
                } else {
                    currentArea = GlobalCfgManager.getInstance(this.getApplicationContext())
                        .mapCountryArea(regCountry, null);
                }
                Logger3.info(LOG_TAG, " enter getCountrySite : register country = " + regCountry, true);
                Logger3.info(LOG_TAG, " enter getCountrySite : register area = " + currentArea, true);
                if (!ObjectUtils.isEmpty(currentArea)) {
                    return;
                }
                Logger3.info(LOG_TAG, " loginFail:currentArea is empty ", true);
                break;
            case "noticeForRom":
                // In ROM mode the country from the intent is replaced by the device ROM country,
                // so later reports and agreement links use that value instead.
                regCountry = AccountUtils.getRomCountryCode();
                currentArea =
                    GlobalCfgManager.getInstance(this.getApplicationContext())
                        .mapCountryArea(regCountry, null);
                Logger3.info(LOG_TAG, " enter getCountrySite : rom country = " + regCountry, true);
                Logger3.info(LOG_TAG, " enter getCountrySite : rom area = " + currentArea, true);
                if (!ObjectUtils.isEmpty(currentArea)) {
                    return;
                }
                Logger3.info(LOG_TAG, " loginFail:currentArea is empty ", true);
                break;
            // An unknown or null mode finishes at once with RESULT_FIRST_USER without logging.
            default:
                setResult(Activity.RESULT_FIRST_USER);
                finish();
                return;

        }
        // Reached only by the break statements, meaning a country or area came out empty.
        setResult(Activity.RESULT_FIRST_USER);
        finish();
    }

    /**
     * Single-page layout for areas 1 and 3: the two EU pages are hidden and the combined text
     * carries a bold permissions phrase plus user agreement and notice links.
     */
    public final void initCnAgreement() {
        Logger3.info(LOG_TAG, " enter initCNAgreement ", true);
        euFirstLayout.setVisibility(View.GONE);
        euSecondLayout.setVisibility(View.GONE);
        userProtocolText.setVisibility(View.VISIBLE);
        cancelButton.setText(getResources().getText(StringIds.petal_mail_dialog_cancel));
        String str_agreement_permissions =
            getString(StringIds.mail_service_agreement_permissions_str);
        String str_user_agreement = getString(StringIds.mail_service_user_agreement);
        String str_notice_agreement = getString(StringIds.mail_service_notice_agreement);
        // The three pieces are inserted in the order permissions, notice, user agreement; their
        // offsets are then found with indexOf because the localized template decides where they
        // land.
        String agreementText = getString(StringIds.mail_welcome_user_protocol_for_cn,
            str_agreement_permissions, str_notice_agreement, str_user_agreement);
        SpannableString spannableString = new SpannableString(agreementText);
        // Bolds only the first occurrence of the permissions phrase; the phrase must appear in the
        // formatted text, since indexOf returning -1 would give setSpan an invalid range and it
        // throws.
        spannableString.setSpan(
            new StyleSpan(Typeface.BOLD),
            agreementText.indexOf(str_agreement_permissions),
            agreementText.indexOf(str_agreement_permissions) + str_agreement_permissions.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setUserAgreementLink(spannableString, agreementText, str_user_agreement);
        setNoticeLink(spannableString, agreementText, str_notice_agreement);
        userProtocolText.setText(spannableString);
        // ClickSpan links respond to taps only with a link-aware movement method set on the
        // TextView.
        userProtocolText.setMovementMethod(new ClickSpan.LinkTouchMovementMethod());
        // A transparent highlight keeps the tapped link from leaving a colored box behind.
        userProtocolText.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * First of the two EU pages: only the notice link is shown and the agree button is relabeled
     * as a next step, so a tap there in area 7 leads to initEuSecondAgreement.
     */
    public final void initEuFirstAgreement() {
        Logger3.info(LOG_TAG, " enter initEUAgreementFirst ", true);
        euFirstLayout.setVisibility(View.VISIBLE);
        euSecondLayout.setVisibility(View.GONE);
        userProtocolText.setVisibility(View.GONE);
        agreeButton.setText(getString(StringIds.mail_protocol_next));
        cancelButton.setText(getResources().getText(StringIds.petal_mail_dialog_cancel));
        String noticeText = getString(StringIds.mail_service_notice_agreement);
        String agreementText = getString(StringIds.mail_welcome_protocol_for_eu_1_13, noticeText);
        SpannableString spannableString = new SpannableString(agreementText);
        setNoticeLink(spannableString, agreementText, noticeText);
        euFirstText.setText(spannableString);
        euFirstText.setMovementMethod(new ClickSpan.LinkTouchMovementMethod());
        euFirstText.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * Second EU page, reached only from the agree button in area 7; it swaps in the user terms
     * text and gives both buttons the dialog positive and negative labels.
     */
    public final void initEuSecondAgreement() {
        Logger3.info(LOG_TAG, " enter initEUAgreementSecond ", true);
        // Cleared before anything else so the next agree tap goes to handleAgreeClick.
        isEuFirstStep = false;
        euFirstLayout.setVisibility(View.GONE);
        euSecondLayout.setVisibility(View.VISIBLE);
        userProtocolText.setVisibility(View.GONE);
        agreeButton.setText(getString(StringIds.mail_agreement_dialog_positive_btn));
        cancelButton.setText(getResources().getText(StringIds.mail_agreement_dialog_negative_btn));
        String userTermsText = getString(StringIds.mail_service_petal_user_terms);
        String agreementText = getString(StringIds.mail_welcome_protocol_for_eu_2_6, userTermsText);
        SpannableString spannableString = new SpannableString(agreementText);
        setUserAgreementLink(spannableString, agreementText, userTermsText);
        euSecondText.setText(spannableString);
        euSecondText.setMovementMethod(new ClickSpan.LinkTouchMovementMethod());
        euSecondText.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * Single-page layout for areas 5 and 8, built like the area 1 and 3 page but from the Asian
     * template with the user terms and notice pieces in the opposite order.
     */
    public final void initHshkAgreement() {
        Logger3.info(LOG_TAG, " enter initHSHKAgreement ", true);
        euFirstLayout.setVisibility(View.GONE);
        euSecondLayout.setVisibility(View.GONE);
        userProtocolText.setVisibility(View.VISIBLE);
        cancelButton.setText(getResources().getText(StringIds.mail_agreement_dialog_negative_btn));
        Logger3.info(LOG_TAG, " enter getProtocolTextForAsian ", true);
        String permissionsText = getString(StringIds.mail_service_agreement_permissions_str);
        String noticeText = getString(StringIds.mail_service_notice_agreement);
        String userTermsText = getString(StringIds.mail_service_petal_user_terms);
        // Arguments are passed as permissions, user terms, notice, matching this template; the
        // offsets are still located with indexOf, so the order only has to match the placeholders.
        String agreementText = getString(StringIds.mail_welcome_user_protocol_for_asian,
            permissionsText, userTermsText, noticeText);
        SpannableString spannableString = new SpannableString(agreementText);
        spannableString.setSpan(
            new StyleSpan(Typeface.BOLD),
            agreementText.indexOf(permissionsText),
            agreementText.indexOf(permissionsText) + permissionsText.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setUserAgreementLink(spannableString, agreementText, userTermsText);
        setNoticeLink(spannableString, agreementText, noticeText);
        userProtocolText.setText(spannableString);
        userProtocolText.setMovementMethod(new ClickSpan.LinkTouchMovementMethod());
        userProtocolText.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * Hides the action bar, applies status and navigation bar colors, looks up every view the
     * other methods use, and then renders the page for currentArea.
     */
    public final void initView() {
        Logger3.info(LOG_TAG, " enter initView ", true);
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        setStatusBarConfig(IdRes.mail_agreement_layout, ColorRes.petal_mail_color_main_bg,
            ColorRes.petal_mail_color_main_bg);
        applyStatusAndNavigationColors();
        userProtocolText = findViewById(IdRes.user_protocol);
        cancelButton = findViewById(IdRes.cancel_button);
        agreeButton = findViewById(IdRes.agree_button);
        euFirstLayout = findViewById(IdRes.layout_eu_first);
        euSecondLayout = findViewById(IdRes.layout_eu_second);
        euFirstText = findViewById(IdRes.text_agreement_eu_first_el);
        euSecondText = findViewById(IdRes.text_agreement_eu_second_se);
        // TextUtils.equals tolerates a null currentArea, which falls into the last branch and
        // shows the first EU page.
        if (TextUtils.equals(currentArea, "1") || TextUtils.equals(currentArea, "3")) {
            initCnAgreement();
        } else if (TextUtils.equals(currentArea, "5") || TextUtils.equals(currentArea, "8")) {
            initHshkAgreement();
        } else {
            initEuFirstAgreement();
        }
    }

    /**
     * Accepts the agreement: checks the network, throttles repeated taps, reports the acceptance
     * for the current mode, stores the account mail status and finishes with RESULT_OK.
     */
    public final void handleAgreeClick() {
        Logger3.info(LOG_TAG, " enter userClickAgree ", true);
        // Without a network the tap only shows a toast and leaves the screen open, and the
        // throttle timestamp is not updated.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            UiUtil.showToastByResId((Context) this, StringIds.petal_mail_dialog_network_error);
            return;
        }
        // Issued on every tap that passes the network check, including taps the throttle below
        // then drops.
        GlobalCfgManager.getInstance(this).requestGlobalCfgInBackground("");
        long currentTime = System.currentTimeMillis();

        // Example: a tap at 5000 ms stores 5000; a tap at 5800 ms gives 800, below 1000, and is
        // dropped; a tap at 6100 ms gives 1100 and proceeds.
        if (currentTime - lastAgreeClickTime < 1000) {
            // 时间间隔小于1秒，直接返回
            return;
        }
        lastAgreeClickTime = currentTime;

        // Both modes set RESULT_OK and send an analytics event for regCountry; only ROM mode also
        // records the signed ROM agreement and saves the "rom_agreed" system setting, whose result
        // is logged.
        if ("noticeForRom".equals(noticeGranularity)) {
            Logger3.info(LOG_TAG, " rom area click agreed! ", true);
            setResult(Activity.RESULT_OK);
            ReportManager reportManager = ReportManager.getInstance();
            String country = this.regCountry;
            AnalyticsEventBuilder eventBuilder = new AnalyticsEventBuilder("PETAL_MAIL_SET_ROM_AGREEMENT");
            eventBuilder.setErrorDesc("agreed rom agreement");
            reportManager.reportMaintenanceData(country, eventBuilder);

            // 保存daosystemsetting
            SysSettingStore.getInstance().setSignedRomAgreement();
            Logger3.info(LOG_TAG, "saveDaoSysSetting: "
                + ManagerProvider.getTertiaryManager().saveDaoSysSetting("rom_agreed", true), true);
        } else {
            Logger3.info(LOG_TAG, " register area click agreed! ", true);
            setResult(Activity.RESULT_OK);
            ReportManager reportManager = ReportManager.getInstance();
            String country = this.regCountry;
            AnalyticsEventBuilder eventBuilder = new AnalyticsEventBuilder("PETAL_MAIL_SET_REGISTER_AGREEMENT");
            eventBuilder.setErrorDesc("agreed register area agreement");
            reportManager.reportMaintenanceData(country, eventBuilder);
        }
        // Runs for both modes after the mode-specific steps, storing false as the mail status for
        // the current account address before the screen closes.
        MailServerStatusStore.saveAccountMailStatus(ManagerProvider.getPrimaryManager().getCurrentAddress(), false);

        finish();
    }

    /**
     * Turns the first occurrence of linkText inside agreementText into a tappable link that opens
     * the notice agreement web page; linkText must occur in agreementText, otherwise setSpan
     * receives a negative start and throws.
     */
    public final void setNoticeLink(SpannableString spannableString, String agreementText, String linkText) {
        spannableString.setSpan(new ClickSpan(this) {
            @Override
            public void onClick(View v) {
                // ClickThrottle drops rapid repeat taps so one tap does not open the web page
                // twice.
                if (!ClickThrottle.isClickAllowed()) {
                    Logger3.warn(LOG_TAG, "click is repeat.", true);
                    return;
                }

                SafeIntent intent = new SafeIntent(new Intent());
                intent.setClassName(getPackageName(), MailWebViewActivity.class.getName());
                intent.putExtra("mail_intent_key_url",
                    PetalMailAgreementUtils.buildAgreementUrl(AgreementActivity.this, "noticeAgreement", regCountry));
                intent.putExtra("MESSAGE_ACTION_COUNTRYCODE_KEY", regCountry);
                startActivity(intent);
                // Zero resources disable the open animation for the web view.
                overridePendingTransition(0, 0);
            }
        }, agreementText.indexOf(linkText), agreementText.indexOf(linkText) + linkText.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Same as setNoticeLink but builds the URL for the user agreement; the same rule holds that
     * linkText must occur in agreementText.
     */
    public final void setUserAgreementLink(SpannableString spannableString, String agreementText,
                                           String linkText) {
        spannableString.setSpan(new ClickSpan(this) {
            @Override
            public void onClick(View v) {
                // Repeated taps inside ClickThrottle's window only log a warning.
                if (!ClickThrottle.isClickAllowed()) {
                    Logger3.warn(LOG_TAG, "click is repeat.", true);
                    return;
                }

                SafeIntent intent = new SafeIntent(new Intent());
                intent.setClassName(getPackageName(), MailWebViewActivity.class.getName());
                intent.putExtra("mail_intent_key_url",
                    PetalMailAgreementUtils.buildAgreementUrl(AgreementActivity.this, "userAgreement",
                        regCountry));
                intent.putExtra("MESSAGE_ACTION_COUNTRYCODE_KEY", regCountry);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        }, agreementText.indexOf(linkText), agreementText.indexOf(linkText) + linkText.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    // A second back press within the interval is needed to leave the screen
    public final boolean handleBackKey(int keyCode, KeyEvent event) {
        Logger3.info(LOG_TAG, " clickBackExitApp ", true);
        // When exitAccountCenter() returns true the key goes straight to the default handling
        // without the confirmation toast.
        if (exitAccountCenter()) {
            return super.onKeyDown(keyCode, event);
        } else {
            // A press more than BACK_EXIT_INTERVAL after the last toast counts as a first press:
            // the toast is shown, the time is recorded and the key is not passed on, so the screen
            // stays.
            if (System.currentTimeMillis() - lastBackClickTime > Timings.BACK_EXIT_INTERVAL) {
                Logger3.info(LOG_TAG, " two click back button current < 2s ", true);
                UiUtil.showToastByResId((Context) this, StringIds.mail_press_again_exit);
                lastBackClickTime = System.currentTimeMillis();
                // Returning false without calling super keeps the default back handling from
                // starting for this press.
                return false;
            } else {
                Logger3.info(LOG_TAG, " two click back button current > 2s ", true);
                return super.onKeyDown(keyCode, event);
            }
        }
    }

    @Override
    public void onBackPressed() {
        Logger3.info(LOG_TAG, " enter onBackPressed ", true);
        super.onBackPressed();
        ActivityStackManager.getInstance().finishAll();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Orientation is locked again after each configuration change, as well as in onCreate and
        // onResume.
        lockOrientation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger3.info(LOG_TAG, " enter onCreate ", true);
        super.onCreate(savedInstanceState);
        lockOrientation();
        setContentView(LayoutRes2.layout_agreement);
        // Extras are read through SafeIntent; when no intent is present both fields stay null and
        // initCountrySite finishes the screen.
        if (getIntent() != null) {
            SafeIntent intent = new SafeIntent(getIntent());
            noticeGranularity = intent.getStringExtra("noticeGranularity");
            regCountry = intent.getStringExtra("regCountry");
            Logger3.info(LOG_TAG, " regCountry = " + regCountry, true);
        }
        // Order matters: the area must be known before initView picks a layout, and views must
        // exist before initButtonListeners attaches listeners.
        initCountrySite();
        initView();
        initButtonListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger3.info(LOG_TAG, "onDestroy", true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return handleBackKey(keyCode, event);
        }
        // Only the back key gets the double-press handling; every other key goes to the default
        // handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on each resume so the orientation stays locked after returning from the
        // agreement web view.
        lockOrientation();
    }
}
