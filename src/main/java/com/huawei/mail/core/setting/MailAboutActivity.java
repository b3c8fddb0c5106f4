package com.huawei.mail.core.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.mail.base.BaseActivity;
import com.huawei.mail.core.MailWebViewActivity;
import com.huawei.mail.core.license.EmailLicenseNoticeActivity;
import com.huawei.mail.core.view.ClickSpan;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.text.NumberFormat;

import unnamed.AccountCache;
import unnamed.AccountUtils;
import unnamed.ActivityUtils;
import unnamed.BaseUtil;
import unnamed.ClickThrottle;
import unnamed.ColorRes;
import unnamed.IdRes;
import unnamed.LayoutRes2;
import unnamed.Logger3;
import unnamed.ManagerProvider;
import unnamed.PetalMailAgreementUtils;
import unnamed.ReportManager;
import unnamed.StringIds;
import unnamed.StyleRes;
import unnamed.UiUtil;

public class MailAboutActivity extends BaseActivity {
    private static final String TAG = "MailAboutActivity";

    /**
     * Operation keys sent to ReportManager when the two rows are tapped.
     */
    private static final String ABOUT_CUSTOM_SERVICE_NUMBER = "CLICK_CUSTOM_SERVICE_NUMBER";

    private static final String ABOUT_PERSONAL_INFO_LIST = "CLICK_PERSONAL_INFO_LIST";

    public TextView devSourceText;

    public TextView copyrightText;

    public TextView versionText;

    public TextView agreementText;

    public LinearLayout communicationLayout;

    /**
     * Boxed so null means not yet computed; isChinaArea fills it on first call and reuses it
     * afterwards.
     */
    public Boolean isChinaArea;

    /**
     * For a current account whose supplier matches the literal checked here, its registration
     * country wins; with no current account or another supplier, the code from AccountUtils is
     * used. Nothing is cached, so each call re-reads the current account.
     */
    public final String getCountry() {
        AccountCache currentInfo = ManagerProvider.getPrimaryManager().getCurrentAccountInfo();
        String cc;
        if (currentInfo != null && "petalmail".equals(currentInfo.getSupplier())) {
            cc = currentInfo.getRegCountry();
        } else {
            cc = AccountUtils.getCountryCode();
        }
        Logger3.info(TAG, "getCountry:" + cc, true);
        return cc;
    }

    public final void initAgreementText() {
        // The user-agreement label depends on isChinaArea; both labels are formatted into one
        // sentence and later located inside it to place their spans.
        String userUrl = getString(isChinaArea() ? StringIds.mail_service_user_agreement
                : StringIds.mail_service_petal_user_terms);
        String privacyUrl = getString(StringIds.mail_service_notice_agreement);
        String sourceUrl = getString(StringIds.mail_service_about_agreement_tips, userUrl, privacyUrl);
        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(sourceUrl);
        // Read once here, so both spans carry the country code from when the text was built.
        String ccFromMailAccount = getCountry();
        setAgreementSpan(sourceUrl, spannableStringBuilder, userUrl, "userAgreement", false,
                ccFromMailAccount);
        // Only the notice span gets true for isHyperlink; its effect is decided in
        // UiUtil.setSpanInString.
        setAgreementSpan(sourceUrl, spannableStringBuilder, privacyUrl,
                "noticeAgreement", true, ccFromMailAccount);
        agreementText.setText(spannableStringBuilder);
        agreementText.setMovementMethod(new ClickSpan.LinkTouchMovementMethod());
    }

    public final void initCommunicationLayout() {
        Logger3.info(TAG, "initCommunicationAwarenessLayout...", true);
        communicationLayout = findViewById(IdRes.about_communication_awareness_layout);
        // Listeners are registered only in this branch, so onClick's two row branches are
        // reachable only when isChinaArea is true.
        if (isChinaArea()) {
            communicationLayout.setVisibility(View.VISIBLE);
            View serviceNumberLayout = findViewById(IdRes.about_customer_service_phone_number_layout);
            serviceNumberLayout.setOnClickListener(this);
            View personalInfoLayout = findViewById(IdRes.about_personal_info_list_layout);
            personalInfoLayout.setOnClickListener(this);
            TextView serviceNumeberValueText = findViewById(IdRes.about_customer_service_phone_number_value_text);
            serviceNumeberValueText.setText("5550100");
        } else {
            communicationLayout.setVisibility(View.GONE);
        }
    }

    public final boolean isChinaArea() {
        Logger3.info(TAG, "isChinaArea", true);
        if (isChinaArea == null) {
            String cc = getCountry();
            // A null or empty code yields false; the comparison ignores case, so "cn" also counts.
            isChinaArea = !TextUtils.isEmpty(cc) && cc.equalsIgnoreCase("CN");
        }
        Logger3.info(TAG, "isChinaArea : " + isChinaArea, true);
        return isChinaArea;
    }

    public final void updateCopyright() {
        if (copyrightText == null) {
            return;
        }
        String languageCode = BaseUtil.getLanguageCode(this);
        String startYear;
        String endYear;
        final NumberFormat f = NumberFormat.getInstance();
        // years are written without grouping: 2021, not 2,021
        f.setGroupingUsed(false);
        // For the "ur" language code the two formatted values are passed to the format string in
        // swapped order.
        if (languageCode.equalsIgnoreCase("ur")) {
            startYear = f.format(2022);
            endYear = f.format(2021);
        } else {
            startYear = f.format(2021);
            endYear = f.format(2022);
        }
        copyrightText.setText(getResources().getString(StringIds.petal_mail_about_copyright, startYear, endYear));
    }

    public final void setAgreementSpan(
            String idString,
            SpannableStringBuilder spUserAgreement,
            String agreementStringEN,
            final String agreeId,
            boolean isHyperlink,
            final String countryCode) {
        // The URL is built at click time from a freshly read region code, while the intent's
        // country extra keeps the countryCode captured when the span was made; the two differ if
        // the current account changes meanwhile.
        ClickSpan span = new ClickSpan(this) {
            @Override
            public void onClick(View v) {
                Logger3.info(TAG, "setSpanClick... onClick", true);
                if (!ClickThrottle.isClickAllowed()) {
                    Logger3.warn(TAG, "click is repeat.", true);
                    return;
                }
                // The two callers in this class pass non-empty ids, so they never reach this toast
                // branch.
                if (TextUtils.isEmpty(agreeId)) {
                    Logger3.info(TAG, "setSpanClick... agreeId is null", true);
                    UiUtil.showToast(MailAboutActivity.this, "" + agreeId);
                } else {
                    SafeIntent agreementIntent = new SafeIntent(new Intent());
                    agreementIntent.putExtra("MESSAGE_ACTION_COUNTRYCODE_KEY", countryCode);
                    agreementIntent.setClassName(getPackageName(), MailWebViewActivity.class.getName());
                    AccountCache currentInfo = ManagerProvider.getPrimaryManager().getCurrentAccountInfo();
                    String regionCountryCode;
                    if (currentInfo != null && "petalmail".equals(currentInfo.getSupplier())) {
                        regionCountryCode = currentInfo.getRegCountry();
                    } else {
                        regionCountryCode = AccountUtils.getCountryCode();
                    }
                    String about_url =
                            PetalMailAgreementUtils.buildAgreementUrl(MailAboutActivity.this, agreeId, regionCountryCode);
                    agreementIntent.putExtra("mail_intent_key_url", about_url);
                    startActivity(agreementIntent);
                    // Passing 0 for both animations opens the web view without a transition.
                    overridePendingTransition(0, 0);
                    Logger3.info(TAG, "setSpanClick agreeId " + agreeId, true);
                }
            }
        };
        UiUtil.setSpanInString(idString, spUserAgreement, agreementStringEN, span, isHyperlink);
    }

    @Override
    public void onClick(View view) {
        // The dial row has no click throttle, unlike the personal-info row; the number goes out as
        // a tel: URI with the dial action.
        if (view.getId() == IdRes.about_customer_service_phone_number_layout) {
            Logger3.info(TAG, "onClick Custom Service", true);
            ReportManager.getInstance().reportOperationKey(ManagerProvider.getPrimaryManager().getCurrentAddress(),
                    ABOUT_CUSTOM_SERVICE_NUMBER);
            final String action = "android.intent.action.DIAL";
            final String phoneNumber = "tel:5550100";
            ActivityUtils.startUriIntent(this, action, phoneNumber);
        } else if (view.getId() == IdRes.about_personal_info_list_layout) {
            if (!ClickThrottle.isClickAllowed()) {
                return;
            }
            Logger3.info(TAG, "onClick Personal Info List", true);
            ReportManager.getInstance().reportOperationKey(ManagerProvider.getPrimaryManager().getCurrentAddress(),
                    ABOUT_PERSONAL_INFO_LIST);
            SafeIntent agreementIntent = new SafeIntent(new Intent());
            String countryCode = getCountry();
            agreementIntent.putExtra("MESSAGE_ACTION_COUNTRYCODE_KEY", countryCode);
            agreementIntent.setClassName(getPackageName(), MailWebViewActivity.class.getName());
            agreementIntent.putExtra("mail_intent_key_url", PetalMailAgreementUtils
                    .buildAgreementUrl(this, "personInfoList", countryCode));
            startActivity(agreementIntent);
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies when the window and views are
        // created.
        setTheme(StyleRes.actionbar_style);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.activity_mail_about);
        initTitle(StringIds.petal_mail_about_activity_title,
                ColorRes.petal_mail_color_setting_bg);

        ImageView appLogo = findViewById(IdRes.applogo);

        copyrightText = findViewById(IdRes.tv_copyright);
        versionText = findViewById(IdRes.versioncode);
        updateCopyright();

        String versionName = BaseUtil.getVersionNameSafe(this, "");
        versionText.setText(getString(StringIds.mail_about_version, versionName));

        setStatusBarConfig(IdRes.email_about_layout, ColorRes.petal_mail_color_setting_bg,
                ColorRes.petal_mail_color_setting_bg);
        UiUtil.setActionBarColor(this, getActionBar(), ColorRes.petal_mail_color_setting_bg);

        applyStatusAndNavigationColors();

        devSourceText = findViewById(IdRes.devsource);
        String devLicense = getString(StringIds.petal_mail_about_code_license);
        SpannableStringBuilder sp = new SpannableStringBuilder(devLicense);
        ClickSpan devSpan = new ClickSpan(this) {
            @Override
            public void onClick(View widget) {
                if (!ClickThrottle.isClickAllowed()) {
                    return;
                } else {
                    SafeIntent devIntent = new SafeIntent(new Intent());
                    devIntent.setClass(MailAboutActivity.this, EmailLicenseNoticeActivity.class);
                    devIntent.putExtra("mail_intent_key_title", getString(StringIds.petal_mail_about_code_license));
                    startActivity(devIntent);
                    overridePendingTransition(0, 0);
                }
            }
        };
        // The span covers the whole license string, so a tap anywhere on it opens the license
        // screen, titled with the same text.
        sp.setSpan(devSpan, 0, devLicense.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        devSourceText.setText(sp);
        devSourceText.setMovementMethod(new ClickSpan.LinkTouchMovementMethod());

        agreementText = findViewById(IdRes.mail_about_agreement_tv);
        // agreementText must be found first, since initAgreementText writes into it.
        initAgreementText();
        initCommunicationLayout();
    }
}
