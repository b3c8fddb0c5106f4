/*
 * Drives a login form for adding a mail account through a third-party channel, chosen by the
 * "loginChannel" extra. onCreate reads the intent extras, initView wires the views and listeners,
 * and initActionBarAndMailSuffix fixes the address suffix and title for the channel. Pressing
 * continue runs several checks, builds incoming and outgoing server settings in connectServer, and
 * hands them to ServerVerifier. On success the account is added through the shared static callback
 * and the screen finishes with RESULT_OK. On failure a dialog can open the manual server settings
 * screen, whose OK result is forwarded through onActivityResult.
 */
package com.huawei.login.addaccount;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.mail.base.BaseActivity;
import com.huawei.mail.core.MailWebViewActivity;
import com.huawei.mail.core.view.CustomDialog;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwbutton.widget.HwButton;

import java.util.Locale;

import unnamed.AccountCache;
import unnamed.BaseUtil;
import unnamed.ProviderRegistry;
import unnamed.UiUtil;
import unnamed.SecurityType;
import unnamed.MailProvider;
import unnamed.MailFolder;
import unnamed.MailServer;
import unnamed.NetworkUtils;
import unnamed.LoginResult;
import unnamed.LoginCallback;
import unnamed.ObjectUtils;
import unnamed.AddAccountUtil;
import unnamed.ReportManager;
import unnamed.AccountUtils;
import unnamed.ColorRes;
import unnamed.ServerVerifier;
import unnamed.LayoutDirectionUtils;
import unnamed.DrawableResources;
import unnamed.Logger3;
import unnamed.IdRes;
import unnamed.LayoutRes2;
import unnamed.WindowFlagUtils;
import unnamed.ManagerProvider;
import unnamed.StringIds;
import unnamed.StyleRes;
import unnamed.AccountManager;
import unnamed.ClickThrottle;
import unnamed.UiUtils;

/**
 * Field values are filled in by onCreate and initView; the suffix and channel are read later by
 * the click handler and connectServer.
 */
public class ThirdLoginActivity extends BaseActivity {
    private static final String LOG_TAG = "ThirdLoginActivity";

    public EditText addressEdit;

    public EditText passwordEdit;

    public TextView mailSuffixView;

    public TextView obtainCodeView;

    public HwButton continueButton;

    public ImageView passwordEyeIcon;

    /**
     * Help page URL from the intent; onCreate may rewrite its locale segment before it is opened.
     */
    public String authCodeHelpUrl;

    /**
     * Prefilled address from the intent, lowercased in onCreate; it may be null when the extra is
     * absent.
     */
    public String loginHint = "";

    /**
     * Domain part appended to the typed local part; it is the empty string for the fallback
     * channel, so the user types the whole address there.
     */
    public String mailSuffix;

    /**
     * Channel id from the intent; 0 when the extra is missing, which falls into every "other"
     * branch.
     */
    public int loginChannel;

    public boolean passwordVisible = false;

    /**
     * Static, so it is shared by all instances; it must be set through setCallback before this
     * screen runs for the add and settings paths to receive a result.
     */
    public static LoginCallback<LoginResult> callback;

    /**
     * Created lazily once and reused by showAddressExistsDialog.
     */
    public CustomDialog addressExistsDialog;

    /**
     * Shared by both edit fields, so the button state is recomputed after every edit to either
     * field.
     */
    public TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both fields must hold non-blank text after trimming, so "   " in the password keeps
            // the button disabled even though connectServer sends the password untrimmed.
            if (addressEdit.getText() != null && addressEdit.getText().toString().trim().length() > 0 &&
                passwordEdit.getText() != null && passwordEdit.getText().toString().trim().length() > 0) {
                continueButton.setEnabled(true);
            } else {
                continueButton.setEnabled(false);
            }
        }
    };

    public View.OnClickListener clickListener = view -> {
        // Rapid repeated taps are dropped before any branch runs, which keeps continue from
        // starting two verifications.
        if (!ClickThrottle.isClickAllowed()) {
            Logger3.error(LOG_TAG, "click is repeat.", true);
            return;
        }
        int id = view.getId();
        if (id == IdRes.tv_obtain_auth_code) {
            Logger3.info(LOG_TAG, " click obtain auth code", true);
            String logMsg = "ActivityNotFoundException error";
            // The return after startActivity skips the error log, so the log line below runs only
            // when one of the catches fired.
            try {
                SafeIntent safeIntent = new SafeIntent(new Intent());
                safeIntent.setClassName(getPackageName(), MailWebViewActivity.class.getName());
                safeIntent.putExtra("mail_intent_key_url", authCodeHelpUrl);
                // Extras are keyed by the string names the web view screen reads; the title comes
                // from a string resource.
                safeIntent.putExtra("mail_intent_key_dark_mode", 1);
                safeIntent.putExtra("MESSAGE_ACTION_COUNTRYCODE_KEY", AccountUtils.getCountryCode());
                safeIntent.putExtra("mail_intent_key_title", 
                    getString(StringIds.petal_mail_third_login_get_code_help_title));
                startActivity(safeIntent);
                overridePendingTransition(0, 0);
                return;
            } catch (ActivityNotFoundException e) {
                logMsg = "ActivityNotFoundException error";
            } catch (Exception e) {
                logMsg = "exception:" + e.getMessage();
            }
            Logger3.error(LOG_TAG, logMsg, true);
        } else if (id == IdRes.btn_continue) {
            Logger3.info(LOG_TAG, " click continue", true);
            hideSoftKeyboard();
            // Only the typed local part is used for the checks below; the suffix is added later in
            // isKnownProviderAddress and connectServer.
            String localAddress = addressEdit.getText().toString().trim();
            MailProvider mailProvider = ProviderRegistry.findProvider(localAddress);
            // A provider whose supplier is "gmail" (any case) is refused here before the duplicate
            // and network checks run.
            if (!ObjectUtils.isEmpty(mailProvider) 
                && !ObjectUtils.isEmpty(mailProvider.getSupplier()) 
                && mailProvider.getSupplier().equalsIgnoreCase("gmail")) {
                showNotSupportAddDialog();
                return;
            }
            if (isKnownProviderAddress(localAddress)) {
                showAddressExistsDialog();
                return;
            }
            if (!NetworkUtils.isNetworkConnected(this)) {
                Logger3.error(LOG_TAG, "network is not connected", true);
                UiUtil.showNetworkError(this);
                return;
            }
            // Verification runs asynchronously, so the report below is sent right after the
            // request starts, not after it completes.
            connectServer();
            
            // 4098: QQ, 4099: 163, 4100: 126
            ReportManager reportManager;
            String reportKey;
            if (loginChannel == 4098) {
                reportManager = ReportManager.getInstance();
                reportKey = "PETAL_MAIL_CLICK_THIRD_LOGIN_QQ";
            } else if (loginChannel == 4099) {
                reportManager = ReportManager.getInstance();
                reportKey = "PETAL_MAIL_CLICK_THIRD_LOGIN_163";
            } else if (loginChannel == 4100) {
                reportManager = ReportManager.getInstance();
                reportKey = "PETAL_MAIL_CLICK_THIRD_LOGIN_126";
            } else {
                reportManager = ReportManager.getInstance();
                reportKey = "PETAL_MAIL_CLICK_THIRD_LOGIN_OTHER";
            }
            // The report carries the typed text without the suffix.
            reportManager.reportOperationKey(localAddress, reportKey);
        } else if (id == IdRes.iv_pwd_eye) {
            togglePasswordVisibility();
        }
    };

    /**
     * Raw-typed accessor used by the inner callbacks and the verify-fail dialog to pass the shared
     * callback on.
     */
    public static LoginCallback getCallback() {
        return callback;
    }

    /**
     * Static accessors that expose an instance's views and suffix to other code that holds the
     * activity.
     */
    public static EditText getAddressEdit(ThirdLoginActivity activity) {
        return activity.addressEdit;
    }

    public static void setCallback(LoginCallback<LoginResult> cb) {
        callback = cb;
    }

    public static EditText getPasswordEdit(ThirdLoginActivity activity) {
        return activity.passwordEdit;
    }

    public static HwButton getContinueButton(ThirdLoginActivity activity) {
        return activity.continueButton;
    }

    public static String getMailSuffix(ThirdLoginActivity activity) {
        return activity.mailSuffix;
    }

    /**
     * Flips between plain and masked text and swaps the eye icon to match.
     */
    public final void togglePasswordVisibility() {
        passwordVisible = !passwordVisible;
        // The caret position is read before the transformation swap and restored after it, so the
        // cursor stays where the user left it.
        int cursorPos = passwordEdit.getSelectionStart();
        if (passwordVisible) {
            Logger3.info(LOG_TAG, " show password", true);
            passwordEyeIcon.setImageResource(DrawableResources.ic_pwd_eye_open);
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordEdit.setSelection(cursorPos);
            // In RTL layouts the text direction is set differently for shown and masked text.
            if (UiUtil.isRtl(this)) {
                passwordEdit.setTextDirection(1);
            }
        } else {
            Logger3.info(LOG_TAG, " hide password", true);
            passwordEyeIcon.setImageResource(DrawableResources.ic_pwd_eye_close);
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordEdit.setSelection(cursorPos);
            if (UiUtil.isRtl(this)) {
                passwordEdit.setTextDirection(3);
            }
        }
    }

    /**
     * Builds the full address, chooses server settings from one of three sources, and starts
     * verification behind a loading dialog.
     */
    public final void connectServer() {
        Logger3.info(LOG_TAG, "connectServer", true);
        final String address = addressEdit.getText().toString().trim() + mailSuffix;
        final String password = passwordEdit.getText().toString();
        
        final MailFolder inFolder = new MailFolder();
        final MailFolder outFolder = new MailFolder();
        
        inFolder.setAddress(address);
        inFolder.setPassword(password);
        outFolder.setAddress(address);
        outFolder.setPassword(password);
        
        // Settings come first from a cached account with the same full address, then from the
        // provider registry, and last from a guess based on the domain.
        AccountCache account = AccountManager.getInstance().getAccountInfoByAddress(address);
        
        if (!ObjectUtils.isEmpty(account)) {
            // Config found in account cache (existing account)
            Logger3.info(LOG_TAG, "connectServer get server configs form accountSp", true);
            // The array only carries the host and port pair and is reused for the SMTP side.
            String[] descriptions = {account.getImapHost(), account.getImapPort()};
            inFolder.setHost(descriptions[0]);
            inFolder.setPort(descriptions[1]);
            inFolder.setMailType(account.getSupplier());
            inFolder.setAuthType(account.getLoginKey());
            inFolder.setSecurityType(account.getImapSecurityType());
            descriptions = new String[] {account.getSmtpHost(), account.getSmtpPort()};
            outFolder.setHost(descriptions[0]);
            outFolder.setPort(descriptions[1]);
            outFolder.setMailType(account.getSupplier());
            outFolder.setAuthType(account.getLoginKey());
            outFolder.setSecurityType(account.getSmtpSecurityType());
        } else {
            // Config from supplier (third-party provider)
            Logger3.info(LOG_TAG, "connectServer get server configs form supplier info", true);
            // Unlike the click handler, this lookup uses the full address including the suffix.
            MailProvider mailProvider = ProviderRegistry.findProvider(address);
            if (mailProvider != null) {
                // Setup IMAP folder
                MailServer imapFolder = mailProvider.getServerConfig().getIncoming();
                if (imapFolder != null) {
                    inFolder.setHost(imapFolder.getHost());
                    inFolder.setPort(imapFolder.getPort());
                    // A server entry without a security type defaults to SSL.
                    SecurityType securityType = imapFolder.getSecurityType() != null 
                        ? imapFolder.getSecurityType() : SecurityType.SSL;
                    inFolder.setSecurityType(securityType.getValue());
                }
                inFolder.setMailType(mailProvider.getSupplier());
                inFolder.setAuthType(mailProvider.getAuthConfig().getValue());
                
                // Setup SMTP folder
                MailServer smtpFolder = mailProvider.getServerConfig().getOutgoing();
                if (smtpFolder != null) {
                    outFolder.setHost(smtpFolder.getHost());
                    outFolder.setPort(smtpFolder.getPort());
                    SecurityType securityType = smtpFolder.getSecurityType() != null 
                        ? smtpFolder.getSecurityType() : SecurityType.SSL;
                    outFolder.setSecurityType(securityType.getValue());
                }
                outFolder.setMailType(mailProvider.getSupplier());
                outFolder.setAuthType(mailProvider.getAuthConfig().getValue());
            } else {
                // Fallback config based on domain
                String domain = ProviderRegistry.getDomain(address);
                inFolder.setHost("imap." + domain);
                outFolder.setHost("smtp." + domain);
                inFolder.setMailType("other");
                outFolder.setMailType("other");
            }
        }
        
        showLoadingDialog(this, getString(StringIds.petal_mail_verifying_server_settings));
        ServerVerifier.verify(inFolder, outFolder, new ServerVerifier.VerifyCallback() {
            @Override
            public void onSuccess(MailFolder inFolder, MailFolder outFolder) {
                Logger3.info(LOG_TAG, "connect server success", true);
                // Callbacks may arrive off the main thread, so UI work and finishing are posted to
                // it.
                runOnUiThread(() -> {
                    AddAccountUtil.addAccount(address, password, inFolder, outFolder, 
                        ThirdLoginActivity.getCallback());
                    // -1 equals RESULT_OK, which tells the caller the account was added.
                    setResult(-1);
                    finish();
                });
            }

            @Override
            public void onFailure() {
                Logger3.error(LOG_TAG, "connect server fail", true);
                runOnUiThread(() -> {
                    // The loading dialog is dismissed before the failure dialog is shown.
                    dismissLoadingDialog();
                    showVerifyFailDialog();
                });
            }
        });
    }

    /**
     * Reads loginChannel and views found by initView, so it must run after them.
     */
    public final void initActionBarAndMailSuffix() {
        Logger3.info(LOG_TAG, "enter initActionBarAndMailSuffix", true);
        String actionBarTitle;
        
        // Set mail suffix and title based on channel
        if (loginChannel == 4098) {
            mailSuffixView.setText("@qq.com");
            mailSuffix = "@qq.com";
            actionBarTitle = getString(StringIds.petal_mail_add_qq_mail_title);
            // Only this channel changes the password hint.
            passwordEdit.setHint(getString(StringIds.petal_mail_authorization_code_or_standalone_password));
        } else if (loginChannel == 4099) {
            mailSuffixView.setText("@163.com");
            mailSuffix = "@163.com";
            actionBarTitle = getString(StringIds.petal_mail_add_platform_mail_title, "163");
        } else if (loginChannel == 4100) {
            mailSuffixView.setText("@126.com");
            mailSuffix = "@126.com";
            actionBarTitle = getString(StringIds.petal_mail_add_platform_mail_title, "126");
        } else {
            // The fallback channel hides both the suffix label and the auth-code help link; that
            // visibility is what isKnownProviderAddress checks later.
            mailSuffixView.setVisibility(View.GONE);
            obtainCodeView.setVisibility(View.GONE);
            mailSuffix = "";
            actionBarTitle = getString(StringIds.petal_mail_add_platform_mail_title, 
                getString(StringIds.petal_mail_rest));
        }
        
        setupActionBarWithTitle(actionBarTitle,
            DrawableResources.icon_mail_back,
            ColorRes.petal_mail_color_main_bg);
        
        // TextUtils.isEmpty accepts null, so a missing hint skips prefilling.
        if (!TextUtils.isEmpty(loginHint)) {
            if (TextUtils.isEmpty(mailSuffix)) {
                addressEdit.setText(loginHint);
            } else {
                addressEdit.setText(loginHint.replace(mailSuffix, ""));
            }
            // With the address prefilled, focus goes straight to the password.
            passwordEdit.requestFocus();
        }
        
        setStatusBarConfig(IdRes.third_login_layout, ColorRes.petal_mail_color_main_bg,
            ColorRes.petal_mail_color_main_bg);
        applyStatusAndNavigationColors();
    }

    /**
     * Inflates the layout, finds every view the other methods use, attaches the listeners, then
     * sets up the channel-specific parts.
     */
    public final void initView() {
        Logger3.info(LOG_TAG, " enter initView ", true);
        setContentView(LayoutRes2.activity_third_login);
        // Applied right after inflation, so the window is secured before any input is shown.
        BaseUtil.setFlagSecure(getWindow());
        
        // Find views
        addressEdit = findViewById(IdRes.edt_address);
        passwordEdit = findViewById(IdRes.edt_pwd);
        passwordEyeIcon = findViewById(IdRes.iv_pwd_eye);
        mailSuffixView = findViewById(IdRes.tv_mail_suffix);
        obtainCodeView = findViewById(IdRes.tv_obtain_auth_code);
        continueButton = findViewById(IdRes.btn_continue);
        
        // Setup listeners
        addressEdit.addTextChangedListener(inputWatcher);
        passwordEdit.addTextChangedListener(inputWatcher);
        obtainCodeView.setOnClickListener(clickListener);
        continueButton.setOnClickListener(clickListener);
        passwordEyeIcon.setOnClickListener(clickListener);
        
        addressEdit.requestFocus();
        // In RTL layouts the password field is aligned right with a fixed text direction;
        // togglePasswordVisibility later changes that direction.
        if (UiUtil.isRtl(this)) {
            passwordEdit.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            passwordEdit.setTextDirection(3);
        }
        
        initActionBarAndMailSuffix();
    }

    /**
     * Despite the method's name, the check before it is an already-added account, not a known
     * provider.
     */
    public final void showAddressExistsDialog() {
        Logger3.info(LOG_TAG, "enter showAddressExitsDialog", true);
        // The dialog is built and shown once here; on later calls it is reshown only if it is not
        // showing and the activity is not finishing.
        if (addressExistsDialog == null) {
            addressExistsDialog = new CustomDialog(this, false);
            addressExistsDialog.setTitleText(getString(StringIds.petal_mail_add_failed));
            addressExistsDialog.setBodyText(getString(StringIds.petal_mail_account_already_add));
            addressExistsDialog.setPositiveText(getString(StringIds.mail_common_known));
            addressExistsDialog.setHideNegativeButton(true);
            addressExistsDialog.setCancelable(false);
            addressExistsDialog.setListener(new DismissDialogListener());
            addressExistsDialog.setOnDismissListener(dialog -> {
            });
            addressExistsDialog.create();
        } else if (addressExistsDialog.isShowing() || isFinishing()) {
            return;
        }
        addressExistsDialog.show();
    }

    /**
     * A new dialog is built on every failure, unlike the reused already-added dialog.
     */
    public void showVerifyFailDialog() {
        Logger3.info(LOG_TAG, " showVerifyFailDialog ", true);
        CustomDialog dialog = new CustomDialog(this, true);
        dialog.setTitleText(getString(StringIds.petal_mail_verification_failed));
        dialog.setBodyText(getString(StringIds.petal_mail_server_verification_failure_reason, 1, 2, 3));
        dialog.setPositiveText(getString(StringIds.petal_mail_server_settings));
        dialog.setNegativeText(getString(StringIds.petal_mail_dialog_cancel));
        dialog.setCancelable(false);
        
        dialog.setListener(new CustomDialog.CustomDialogListener() {
            @Override
            public void onNegativeClick(AlertDialog alertDialog) {
                Logger3.info(LOG_TAG, " showVerifyFailDialog user cancel", true);
                alertDialog.dismiss();
            }

            @Override
            public void onPositiveClick(AlertDialog alertDialog) {
                Logger3.info(LOG_TAG, " showVerifyFailDialog enter server setting", true);
                // Opens manual server settings with the full address and untrimmed password;
                // request code 10001 is the one onActivityResult checks.
                ThirdServerSettingActivity.startSettingsForResult(
                    ThirdLoginActivity.this,
                    addressEdit.getText().toString().trim() + mailSuffix,
                    passwordEdit.getText().toString(),
                    10001,
                    ThirdLoginActivity.getCallback());
                alertDialog.dismiss();
            }
        });
        
        dialog.setOnDismissListener(dialogInterface -> {
        });
        dialog.create();
        if (dialog.isShowing() || isFinishing()) {
            return;
        }
        // The dialog is handed to the base activity's dialog tracking before it is shown.
        addManagedDialog(dialog);
        UiUtil.setDialogCutoutMode(dialog);
        BaseUtil.showDialogHidingNavBar(dialog);
    }

    public final boolean isKnownProviderAddress(String address) {
        String emailAddress = address;
        if (mailSuffixView.getVisibility() == View.VISIBLE) {
            emailAddress = address + mailSuffixView.getText().toString();
        }
        return ManagerProvider.getPrimaryManager().getAllAccountInfo().keySet().contains(emailAddress);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger3.info(LOG_TAG, "enter onActivityResult", true);
        // Only a successful result from the server settings screen closes this screen, passing
        // RESULT_OK on to the caller.
        if (resultCode == RESULT_OK && requestCode == 10001) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger3.info(LOG_TAG, "enter onCreate", true);
        // The flags and theme are applied before super.onCreate so they take effect when the
        // window and views are created.
        UiUtils.addPrivateFlagsToActivity(this);
        setTheme(StyleRes.actionbar_style);
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        loginChannel = intent.getIntExtra("loginChannel", 0);
        loginHint = intent.getStringExtra("loginHint");
        if (!ObjectUtils.isEmpty(loginHint)) {
            // Locale.ROOT keeps lowercasing independent of the device locale.
            loginHint = loginHint.toLowerCase(Locale.ROOT);
        }
        authCodeHelpUrl = intent.getStringExtra("authCodeHelpUrl");
        // For any UI language other than "zh", a "zh-cn" segment becomes "en-us", for example
        // ".../zh-cn/help" becomes ".../en-us/help".
        if (authCodeHelpUrl != null && !"zh".equalsIgnoreCase(LayoutDirectionUtils.getLanguage(this))) {
            authCodeHelpUrl = authCodeHelpUrl.replace("zh-cn", "en-us");
        }
        initView();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger3.info(LOG_TAG, "onPause ", true);
        // Window flags are cleared while paused and applied again in onResume, so they apply only
        // while the screen is in front.
        WindowFlagUtils.clearWindowFlags(getWindow());
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger3.info(LOG_TAG, "onResume ", true);
        WindowFlagUtils.applyWindowFlags(getWindow());
    }

    /**
     * Static, so it holds no reference to the activity; both buttons only dismiss the dialog.
     */
    public static class DismissDialogListener implements CustomDialog.CustomDialogListener {
        @Override
        public void onNegativeClick(AlertDialog alertDialog) {
            alertDialog.dismiss();
        }

        @Override
        public void onPositiveClick(AlertDialog alertDialog) {
            Logger3.info(ThirdLoginActivity.LOG_TAG, " showServerVerifyFailDialog click known", true);
            alertDialog.dismiss();
        }
    }
}
