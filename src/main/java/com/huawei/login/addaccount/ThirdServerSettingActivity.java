/*
 * Shows and edits the incoming (IMAP) and outgoing (SMTP) server settings for one mail address,
 * then checks them against the servers before the account is saved. A static starter method puts
 * the address, password and a flag in the intent and keeps the caller's login callback in a static
 * field. On start, the form is filled from one of three sources, in this order of preference: the
 * cached account, a known provider's config, or host and port defaults built from the domain. The
 * security-type control is then set up for the domain. Save builds two MailFolder records from the
 * form and passes them to ServerVerifier. On success the account is added and the result callback
 * is handed on; on failure a dialog is shown.
 */
package com.huawei.login.addaccount;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.mail.base.BaseActivity;
import com.huawei.mail.core.view.CustomDialog;
import com.huawei.mail.core.view.CustomMultiSecurityTypeDialog;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwswitch.widget.HwSwitch;

import java.util.Arrays;
import java.util.List;

import unnamed.AccountCache;
import unnamed.AccountManager;
import unnamed.AddAccountUtil;
import unnamed.BaseUtil;
import unnamed.ClickThrottle;
import unnamed.ColorRes;
import unnamed.DisplayUtils;
import unnamed.DrawableResources;
import unnamed.IdRes;
import unnamed.LayoutRes2;
import unnamed.Logger3;
import unnamed.LoginCallback;
import unnamed.LoginResult;
import unnamed.MailFolder;
import unnamed.MailProvider;
import unnamed.MailResourceCenter;
import unnamed.NetworkUtils;
import unnamed.ObjectUtils;
import unnamed.ProviderRegistry;
import unnamed.SecurityType;
import unnamed.MailServer;
import unnamed.ServerVerifier;
import unnamed.ServerSettings;
import unnamed.StringIds;
import unnamed.StyleRes;
import unnamed.UiUtil;
import unnamed.UiUtils;
import unnamed.WindowFlagUtils;

public class ThirdServerSettingActivity extends BaseActivity implements View.OnTouchListener {
    private static final String TAG = "ThirdServerSettingActivity";

    /**
     * Shared by every instance, because the intent does not carry it. It is set by both starters
     * and read when verification succeeds. onDestroy clears it only when the activity is really
     * finishing, so a rebuild after a configuration change keeps it.
     */
    public static LoginCallback<LoginResult> callback;

    public TextView userNameView;

    public EditText pwdEdit;

    public ImageView pwdEye;

    public EditText imapHostEdit;

    public EditText imapPortEdit;

    public ConstraintLayout imapSecurityLayout;

    public TextView imapSecurityType;

    public ImageView imapSecurityArrow;

    public HwSwitch imapSecuritySwitch;

    public EditText smtpHostEdit;

    public EditText smtpPortEdit;

    public ConstraintLayout smtpSecurityLayout;

    public TextView smtpSecurityType;

    public ImageView smtpSecurityArrow;

    public HwSwitch smtpSecuritySwitch;

    public HwButton saveButton;

    public View eyePressBg;

    /**
     * Starts empty, but readIntentExtras may set it to null if the intent has no "userName" extra;
     * loadAccountData returns early in that case.
     */
    public String userName = "";

    /**
     * Filled from the "passKey" extra and later from the password field. It is null when the extra
     * is missing, which initFormAccount treats like empty.
     */
    public String password = "";

    /**
     * When true, initViews hides the eye toggle; the toggle comes back once the password field is
     * emptied.
     */
    public boolean connectServerSuccess;

    public CustomDialog verifyFailDialog;

    public CustomMultiSecurityTypeDialog securityTypeDialog;

    /**
     * Built only on the dropdown path of initSecurityType. It holds the five labels in the order
     * SSL, SSL accept-all, STARTTLS, STARTTLS accept-all, none; showSecurityTypeDialog indexes
     * into it by position.
     */
    public List<String> securityTypes;

    /**
     * Copied into both MailFolder records as their path. It comes from the cached account, the
     * provider, or the literal "other" for unknown domains.
     */
    public String supplierKey;

    /**
     * Copied into both MailFolder records as their count. initDefaultServers never sets it, so for
     * unknown domains it keeps the int default of 0.
     */
    public int accountType;

    /**
     * Opens the screen for a result. The flag is always false here, so the eye toggle stays
     * visible. Launch failures are only logged, and the callback has already been stored in the
     * static field by then.
     */
    public static void startSettingsForResult(final Activity activity, final String address,
        final String password, final int requestCode, final LoginCallback<LoginResult> loginCallback) {
        try {
            final SafeIntent target = new SafeIntent(new Intent());
            target.setClassName(activity.getPackageName(), ThirdServerSettingActivity.class.getName());
            target.putExtra("userName", address);
            target.putExtra("passKey", password);
            target.putExtra("connectServerSuccess", false);
            ThirdServerSettingActivity.callback = loginCallback;
            activity.startActivityForResult(target, requestCode);
        } catch (ActivityNotFoundException error) {
            Logger3.error(TAG, "ActivityNotFoundException error", true);
        } catch (Exception error) {
            Logger3.error(TAG, "exception:" + error.getMessage(), true);
        }
    }

    /**
     * Same extras as startSettingsForResult, but the caller picks the flag. FLAG_ACTIVITY_NEW_TASK
     * lets a non-Activity context start the screen. No result is returned to the caller; the
     * outcome reaches it only through the stored callback.
     */
    public static void startSettings(final Context context, final String address, final String password,
        final boolean connectServerSuccess, final LoginCallback<LoginResult> loginCallback) {
        try {
            final SafeIntent target = new SafeIntent(new Intent());
            target.setClassName(context.getPackageName(), ThirdServerSettingActivity.class.getName());
            target.putExtra("userName", address);
            target.putExtra("passKey", password);
            target.putExtra("connectServerSuccess", connectServerSuccess);
            ThirdServerSettingActivity.callback = loginCallback;
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(target);
        } catch (ActivityNotFoundException error) {
            Logger3.error(TAG, "ActivityNotFoundException error", true);
        } catch (Exception error) {
            Logger3.error(TAG, "exception:" + error.getMessage(), true);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the inflated views pick it
        // up.
        this.setTheme(StyleRes.actionbar_style);
        super.onCreate(savedInstanceState);
        UiUtils.addPrivateFlagsToActivity(this);
        this.setContentView(LayoutRes2.activity_third_server_setting);
        BaseUtil.setFlagSecure(getWindow());
        // Extras must be read before initViews, which writes userName and password into the views
        // and uses them to load account data.
        this.readIntentExtras();
        this.initViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger3.info(TAG, "onPause ", true);
        // Undoes what onResume applies, so the window flags are set only while this screen is in
        // the foreground. Open dialogs are dropped on pause.
        WindowFlagUtils.clearWindowFlags(this.getWindow());
        this.dismissDialogs();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger3.info(TAG, "onResume ", true);
        WindowFlagUtils.applyWindowFlags(this.getWindow());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A rebuild (not finishing) keeps the static callback so the new instance can still report
        // success.
        if (this.isFinishing()) {
            ThirdServerSettingActivity.callback = null;
        }
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // 光标定位
        final int index = this.pwdEdit.getSelectionStart();
        // Shows the password while the eye is held down and masks it again on release. The caret
        // offset is read before the switch and restored after it, so changing the transformation
        // method does not move the cursor. In right-to-left layouts the text direction is set to
        // first-strong while the password is shown and forced back to left-to-right when it is
        // hidden. Returning true consumes every event, so the eye reacts only to press and
        // release.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger3.info(TAG, " show password", true);
                this.pwdEye.setImageResource(DrawableResources.ic_pwd_eye_open);
                this.pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                this.pwdEdit.setSelection(index);
                this.eyePressBg.setVisibility(View.VISIBLE);
                if (UiUtil.isRtl(this)) {
                    this.pwdEdit.setTextDirection(View.TEXT_DIRECTION_FIRST_STRONG);
                }
                break;
            case MotionEvent.ACTION_UP:
                Logger3.info(TAG, " hide password", true);
                this.pwdEye.setImageResource(DrawableResources.ic_pwd_eye_close);
                this.pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                this.pwdEdit.setSelection(index);
                this.eyePressBg.setVisibility(View.GONE);
                if (UiUtil.isRtl(this)) {
                    this.pwdEdit.setTextDirection(View.TEXT_DIRECTION_LTR);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The password is read again from the field, because the user may have edited it after the
     * intent value was shown.
     */
    public final void connectServer() {
        Logger3.info(TAG, "connectServer", true);
        this.password = this.pwdEdit.getText().toString();
        // MailFolder is used as a plain carrier: id holds the address, name the password, fullPath
        // the trimmed host, label the trimmed port, parentPath the security value, path the
        // supplier key and count the account type.
        final MailFolder imapFolder = new MailFolder();
        imapFolder.setId(this.userName);
        imapFolder.setName(this.password);
        imapFolder.setFullPath(this.imapHostEdit.getText().toString().trim());
        imapFolder.setLabel(this.imapPortEdit.getText().toString().trim());
        // The label text is parsed only when the switch is checked; an unchecked switch always
        // sends PLAIN, whatever label is shown.
        final SecurityType imapSecurityType = this.imapSecuritySwitch.isChecked()
            ? this.parseSecurityType(this.imapSecurityType.getText().toString())
            : SecurityType.PLAIN;
        imapFolder.setParentPath(imapSecurityType.getValue());
        imapFolder.setPath(this.supplierKey);
        imapFolder.setCount(this.accountType);

        final MailFolder smtpFolder = new MailFolder();
        smtpFolder.setId(this.userName);
        smtpFolder.setName(this.password);
        smtpFolder.setFullPath(this.smtpHostEdit.getText().toString().trim());
        smtpFolder.setLabel(this.smtpPortEdit.getText().toString().trim());
        final SecurityType smtpSecurityType = this.smtpSecuritySwitch.isChecked()
            ? this.parseSecurityType(this.smtpSecurityType.getText().toString())
            : SecurityType.PLAIN;
        smtpFolder.setParentPath(smtpSecurityType.getValue());
        smtpFolder.setPath(this.supplierKey);
        smtpFolder.setCount(this.accountType);

        // The loading dialog stays up until one of the verifier callbacks runs.
        this.showLoadingDialog(this, this.getString(StringIds.petal_mail_verifying_server_settings));
        ServerVerifier.verify(imapFolder, smtpFolder, new ServerVerifier.VerifyCallback() {
            @Override
            public void onSuccess(final MailFolder imapFolder, final MailFolder smtpFolder) {
                Logger3.info(TAG, "connect server success", true);
                // Both callbacks post to the UI thread, so view and activity calls run on the main
                // thread whichever thread the verifier reports on.
                ThirdServerSettingActivity.this.runOnUiThread(() -> {
                    // 更新状态
                    AccountCache accountInfo = AccountManager.getInstance()
                        .getAccountInfoByAddress(ThirdServerSettingActivity.this.userName);
                    // An account already in the cache is marked connected with status 0 before it
                    // is added again; a new address has no cache entry and skips this.
                    if (accountInfo != null) {
                        accountInfo.setConnectStatusSucceed();
                        accountInfo.setStatus(0);
                    }
                    // The static callback is handed to addAccount, which reports the login result
                    // to whoever started this screen.
                    AddAccountUtil.addAccount(ThirdServerSettingActivity.this.userName,
                        ThirdServerSettingActivity.this.password, imapFolder, smtpFolder,
                        ThirdServerSettingActivity.callback);
                    // The address's sync session and mailbox are reset so the next sync uses the
                    // new server settings. Then RESULT_OK is set and the screen closes.
                    MailResourceCenter.getInstance().resetSyncSession(ThirdServerSettingActivity.this.userName);
                    MailResourceCenter.getInstance().resetMailbox(ThirdServerSettingActivity.this.userName);
                    ThirdServerSettingActivity.this.setResult(Activity.RESULT_OK);
                    ThirdServerSettingActivity.this.finish();
                });
            }

            @Override
            public void onFailure() {
                Logger3.error(TAG, "connect server fail", true);
                ThirdServerSettingActivity.this.runOnUiThread(() -> {
                    // The loading dialog is closed first, then the failure dialog is shown, and
                    // the form stays open so the user can correct it.
                    ThirdServerSettingActivity.this.dismissLoadingDialog();
                    ThirdServerSettingActivity.this.showServerVerifyFailDialog();
                });
            }
        });
    }

    /**
     * Called from onPause. Each dialog is dismissed if showing, and both fields are set to null,
     * so the next request builds a new dialog.
     */
    public final void dismissDialogs() {
        if (this.verifyFailDialog != null && this.verifyFailDialog.isShowing()) {
            this.verifyFailDialog.dismiss();
        }
        this.verifyFailDialog = null;
        if (this.securityTypeDialog != null && this.securityTypeDialog.isShowing()) {
            this.securityTypeDialog.dismiss();
        }
        this.securityTypeDialog = null;
    }

    /**
     * 隐藏密码查看按钮和动态调整pwdEdit位置
     */
    public final void hidePwdEye() {
        Logger3.info(TAG, "hidePwdEye", true);
        this.pwdEye.setVisibility(View.GONE);
        // The end padding is removed so the text can use the space the eye icon took; showPwdEye
        // adds back 30dp.
        this.pwdEdit.setPaddingRelative(0, 0, 0, 0);
    }

    /**
     * Fills host, port and security labels from the cached account. The stored security values are
     * turned into display labels by securityTypeLabel. The cached auth code replaces the password
     * only when the intent gave none (null or empty), so a password passed in wins over the cache.
     */
    public final void initFormAccount(final AccountCache accountCache, final String domain) {
        Logger3.info(TAG, "initFormAccountSp", true);
        // imap配置信息
        String[] imapAddressInfo = {accountCache.getImapHost(), accountCache.getImapPort()};
        this.imapHostEdit.setText(imapAddressInfo[0]);
        this.imapPortEdit.setText(imapAddressInfo[1]);
        String[] smtpAddressInfo = {accountCache.getSmtpHost(), accountCache.getSmtpPort()};
        this.smtpHostEdit.setText((smtpAddressInfo[0]));
        this.smtpPortEdit.setText(smtpAddressInfo[1]);
        this.imapSecurityType.setText(this.securityTypeLabel(accountCache.getImapSecurityType()));
        this.smtpSecurityType.setText(this.securityTypeLabel(accountCache.getSmtpSecurityType()));
        this.supplierKey = accountCache.getSupplier();
        this.accountType = accountCache.getLoginKey();
        if (TextUtils.isEmpty(password)) {
            this.password = accountCache.getAuthCode();
            this.pwdEdit.setText(this.password);
        }
    }

    /**
     * supplierKey and accountType are set before the null check, so they are filled even when the
     * provider has no server config. A missing incoming or outgoing server only logs an error and
     * leaves those fields as they were.
     */
    public final void initFormSupplier(final MailProvider mailProvider) {
        Logger3.info(TAG, "initFormSupplierInfo", true);
        this.supplierKey = mailProvider.getSupplier();
        this.accountType = mailProvider.getAuthConfig().getValue();
        final ServerSettings mailServerAddrInfo = mailProvider.getServerConfig();
        if (mailServerAddrInfo == null) {
            Logger3.error(TAG, "initData mailServerAddrInfo is null", true);
            return;
        }
        final MailServer imapServerInfo = mailServerAddrInfo.getIncoming();
        if (imapServerInfo != null) {
            this.imapHostEdit.setText(imapServerInfo.getHost());
            this.imapPortEdit.setText(imapServerInfo.getPort());
            this.imapSecurityType.setText(this.securityTypeLabel(imapServerInfo.getSecurityType()));
        } else {
            Logger3.error(TAG, "initData imapServerInfo is null", true);
        }
        final MailServer smtpServerInfo = mailServerAddrInfo.getOutgoing();
        if (smtpServerInfo != null) {
            this.smtpHostEdit.setText(smtpServerInfo.getHost());
            this.smtpPortEdit.setText(smtpServerInfo.getPort());
            this.smtpSecurityType.setText(this.securityTypeLabel(smtpServerInfo.getSecurityType()));
        } else {
            Logger3.error(TAG, "initData smtpServerInfo is null", true);
        }
    }

    /**
     * accountCache is null for a new address, and domain may be null. The three listed domains get
     * fixed SSL labels and no dropdown. For the two that are not the first listed domain, the
     * switches are shown and checked only when the cached security value equals the SSL value, so
     * with no cache they keep their layout state. Every other domain gets the five-label dropdown:
     * arrows are shown, and tapping a row opens the picker with 0 for IMAP or 1 for SMTP.
     */
    public final void initSecurityType(final AccountCache accountCache, final String domain) {
        Logger3.info(TAG, "initSecurityType", true);
        if ("qq.com".equals(domain) || "163.com".equals(domain) || "126.com".equals(domain)) {
            this.imapSecurityType.setText(this.securityTypeLabel(SecurityType.SSL));
            this.smtpSecurityType.setText(this.securityTypeLabel(SecurityType.SSL));
            if (!"qq.com".equals(domain)) {
                this.imapSecuritySwitch.setVisibility(View.VISIBLE);
                this.smtpSecuritySwitch.setVisibility(View.VISIBLE);
                if (!ObjectUtils.isEmpty(accountCache)) {
                    this.imapSecuritySwitch.setChecked(
                        SecurityType.SSL.getValue().equals(accountCache.getImapSecurityType()));
                    this.smtpSecuritySwitch.setChecked(
                        SecurityType.SSL.getValue().equals(accountCache.getSmtpSecurityType()));
                }
            }
        } else { // 其他邮箱使用下拉框
            Logger3.info(TAG, "initSecurityType others mail", true);
            this.securityTypes = Arrays.asList(this.securityTypeLabel(SecurityType.SSL),
                this.securityTypeLabel(SecurityType.SSL_ACCEPT_ALL), this.securityTypeLabel(SecurityType.STARTTLS),
                this.securityTypeLabel(SecurityType.STARTTLS_ACCEPT_ALL),
                this.securityTypeLabel(SecurityType.PLAIN));
            this.imapSecurityArrow.setVisibility(View.VISIBLE);
            this.smtpSecurityArrow.setVisibility(View.VISIBLE);
            this.imapSecurityLayout.setOnClickListener(v -> this.showSecurityTypeDialog(0));
            this.smtpSecurityLayout.setOnClickListener(v -> this.showSecurityTypeDialog(1));
        }
    }

    /**
     * Builds hosts from the domain with fixed ports. For domain example.org this gives
     * imap.example.org:993 and smtp.example.org:465, both labelled SSL, with supplier "other".
     */
    public final void initDefaultServers(final String domain) {
        Logger3.info(TAG, "initDataForDefault", true);
        this.imapHostEdit.setText("imap." + domain);
        this.imapPortEdit.setText(String.valueOf(993));
        this.smtpHostEdit.setText("smtp." + domain);
        this.smtpPortEdit.setText(String.valueOf(465));
        this.supplierKey = "other";
        this.imapSecurityType.setText(this.securityTypeLabel(SecurityType.SSL));
        this.smtpSecurityType.setText(this.securityTypeLabel(SecurityType.SSL));
    }

    public final boolean isTextEmpty(final EditText editText) {
        // A null Editable or text that is only whitespace counts as empty, so "  " keeps Save
        // disabled.
        return editText.getText() == null || editText.getText().toString().trim().length() <= 0;
    }

    public final void initViews() {
        this.setupActionBar();
        final View view = this.findViewById(IdRes.server_setting_layout);
        // Any scroll masks the password again, resets the eye icon and press background, and hides
        // the keyboard, so a shown password does not stay visible after the finger leaves the eye.
        // The caret is kept as in onTouch.
        view.setOnScrollChangeListener((v, l, t, oL, oT) -> {
            this.pwdEye.setImageResource(DrawableResources.ic_pwd_eye_close);
            final int index = this.pwdEdit.getSelectionStart();
            this.pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            this.pwdEdit.setSelection(index);
            this.eyePressBg.setVisibility(View.GONE);
            UiUtils.hideSoftInput(view);
            if (UiUtil.isRtl(this)) {
                this.pwdEdit.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        });
        this.userNameView = this.findViewById(IdRes.tv_user_name);
        this.pwdEdit = this.findViewById(IdRes.edt_pwd);
        this.imapHostEdit = this.findViewById(IdRes.edt_imap_server_host);
        this.smtpHostEdit = this.findViewById(IdRes.edt_smtp_server_host);
        this.imapPortEdit = this.findViewById(IdRes.edt_imap_server_port);
        this.smtpPortEdit = this.findViewById(IdRes.edt_smtp_server_port);
        this.pwdEye = this.findViewById(IdRes.iv_pwd_eye);
        this.imapSecurityLayout = this.findViewById(IdRes.cl_imap_security_type);
        this.smtpSecurityLayout = this.findViewById(IdRes.cl_smtp_security_type);
        this.imapSecurityType = this.findViewById(IdRes.tv_imap_security_type);
        this.smtpSecurityType = this.findViewById(IdRes.tv_smtp_security_type);
        this.imapSecurityArrow = this.findViewById(IdRes.iv_imap_security_type_arrow);
        this.smtpSecurityArrow = this.findViewById(IdRes.iv_smtp_security_type_arrow);
        this.imapSecuritySwitch = this.findViewById(IdRes.switch_imap_security_type);
        this.smtpSecuritySwitch = this.findViewById(IdRes.switch_smtp_security_type);
        this.saveButton = this.findViewById(IdRes.btn_save);
        this.eyePressBg = this.findViewById(IdRes.view_eye_press_bg);

        // In right-to-left layouts the name and password align right, but the password text stays
        // left-to-right.
        if (UiUtil.isRtl(this)) {
            this.userNameView.setGravity(Gravity.TOP | Gravity.RIGHT);
            this.pwdEdit.setGravity(Gravity.TOP | Gravity.RIGHT);
            this.pwdEdit.setTextDirection(View.TEXT_DIRECTION_LTR);
        }

        this.userNameView.setText(this.userName);
        this.pwdEdit.setText(this.password);
        if (this.connectServerSuccess) {
            this.hidePwdEye();
        }
        // The password starts masked, even when the intent supplied one.
        this.pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        this.pwdEye.setOnTouchListener(this);
        this.saveButton.setOnClickListener(this.saveClickListener);
        // The same watcher is attached to all five fields, so Save is enabled only when every one
        // of them has non-blank text.
        this.pwdEdit.addTextChangedListener(this.textWatcher);
        this.imapHostEdit.addTextChangedListener(this.textWatcher);
        this.imapPortEdit.addTextChangedListener(this.textWatcher);
        this.smtpHostEdit.addTextChangedListener(this.textWatcher);
        this.smtpPortEdit.addTextChangedListener(this.textWatcher);
        this.bindFocusListeners();
        // This must run after the views and watchers are attached. The setText calls it triggers
        // then run the watcher and set Save's enabled state from the filled form.
        this.loadAccountData(this.userName);
    }

    public final void bindFocusListeners() {
        final View pwdDivider = this.findViewById(IdRes.view_pwd);
        final View imapHostDivider = this.findViewById(IdRes.view_imap_server_host);
        final View imapPortDivider = this.findViewById(IdRes.view_imap_server_port);
        final View smtpHostDivider = this.findViewById(IdRes.view_smtp_server_host);
        final View smtpPortDivider = this.findViewById(IdRes.view_smtp_server_port);
        // Each field tints its own divider line while it has focus and returns it to the default
        // color when focus leaves.
        this.pwdEdit.setOnFocusChangeListener((v, hasFocus) -> this.updateFocusColor(pwdDivider, hasFocus));
        this.imapHostEdit.setOnFocusChangeListener((v, hasFocus) -> this.updateFocusColor(imapHostDivider, hasFocus));
        this.imapPortEdit.setOnFocusChangeListener((v, hasFocus) -> this.updateFocusColor(imapPortDivider, hasFocus));
        this.smtpHostEdit.setOnFocusChangeListener((v, hasFocus) -> this.updateFocusColor(smtpHostDivider, hasFocus));
        this.smtpPortEdit.setOnFocusChangeListener((v, hasFocus) -> this.updateFocusColor(smtpPortDivider, hasFocus));
    }

    public final void updateFocusColor(final View divider, final boolean hasFocus) {
        final int colorRes = hasFocus
            ? ColorRes.petal_mail_color_text_primary
            : ColorRes.petal_mail_color_switch_track_default;
        divider.setBackgroundColor(this.getColor(colorRes));
    }

    /**
     * Chooses the data source: an existing cached account first, then a provider known for the
     * address, and otherwise defaults from the domain. initSecurityType runs in every case and
     * gets the cache entry, which may be null. The first listed domain also gets a different
     * password hint.
     */
    public final void loadAccountData(final String userName) {
        if (ObjectUtils.isEmpty(userName)) {
            Logger3.error(TAG, "initData username is null", true);
            return;
        }
        final String domain = ProviderRegistry.getDomainFromAddress(userName);
        if ("qq.com".equals(domain)) {
            this.pwdEdit.setHint(StringIds.petal_mail_authorization_code_or_standalone_password);
        }
        final AccountCache accountSp = AccountManager.getInstance().getAccountInfoByAddress(userName);
        if (!ObjectUtils.isEmpty(accountSp)) { // 账号已存在初始化
            this.initFormAccount(accountSp, userName);
        } else {
            final MailProvider mailProvider = ProviderRegistry.getProvider(userName);
            if (mailProvider != null) { // 支持的邮箱域名
                this.initFormSupplier(mailProvider);
            } else { // 不支持域名
                this.initDefaultServers(domain);
            }
        }
        this.initSecurityType(accountSp, domain);
    }

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        }

        @Override
        public void afterTextChanged(final Editable s) {
            // Save's enabled state is worked out again from all five fields on every edit to any
            // of them.
            if (ThirdServerSettingActivity.this.isTextEmpty(ThirdServerSettingActivity.this.pwdEdit)
                || ThirdServerSettingActivity.this.isTextEmpty(ThirdServerSettingActivity.this.imapHostEdit)
                || ThirdServerSettingActivity.this.isTextEmpty(ThirdServerSettingActivity.this.imapPortEdit)
                || ThirdServerSettingActivity.this.isTextEmpty(ThirdServerSettingActivity.this.smtpHostEdit)
                || ThirdServerSettingActivity.this.isTextEmpty(ThirdServerSettingActivity.this.smtpPortEdit)) {
                ThirdServerSettingActivity.this.saveButton.setEnabled(false);
            } else {
                ThirdServerSettingActivity.this.saveButton.setEnabled(true);
            }
            // Port clamping uses the focused view, not the edited Editable, so a port set by code
            // while another field has focus is not clamped.
            final View focusView = ThirdServerSettingActivity.this.getCurrentFocus();
            if (focusView != null) {
                final int focusId = focusView.getId();
                if (focusId == IdRes.edt_imap_server_port) {
                    ThirdServerSettingActivity.this.clampPort(ThirdServerSettingActivity.this.imapPortEdit);
                } else if (focusId == IdRes.edt_smtp_server_port) {
                    ThirdServerSettingActivity.this.clampPort(ThirdServerSettingActivity.this.smtpPortEdit);
                } else if (focusId == IdRes.edt_pwd && ObjectUtils.isEmpty(s.toString())) {
                    ThirdServerSettingActivity.this.showPwdEye();
                }
            }
        }
    };

    public View.OnClickListener saveClickListener = (view) -> {
        // Rapid repeat taps and taps with no network are refused before any verification starts.
        if (!ClickThrottle.isClickAllowed()) {
            Logger3.error(TAG, "click is repeat.", true);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(ThirdServerSettingActivity.this)) {
            Logger3.error(TAG, "network is not connected", true);
            UiUtil.showNetworkError(this);
            return;
        }
        this.connectServer();
    };

    /**
     * Keeps a typed port within 1 to 65535. For example, "70000" is parsed as 70000, which is
     * above 65535, so the field becomes "65535" with the caret at the end. "0" becomes "1".
     * Setting the text fires the watcher again, but the new value is in range, so there is no
     * loop. Empty text is left alone.
     */
    public final void clampPort(final EditText portEdit) {
        final String text = portEdit.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            final int value = Integer.parseInt(text);
            if (value < 1 || value > 65535) {
                portEdit.setText(String.valueOf(value < 1 ? 1 : 65535));
                portEdit.setSelection(portEdit.length());
            }
        }
    }

    public final void setupActionBar() {
        // The title bar's back action hides the keyboard before closing the screen.
        super.initTitleBar(StringIds.petal_mail_server_settings,
            ColorRes.petal_mail_color_setting_bg, new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    UiUtils.hideSoftInput(view);
                    ThirdServerSettingActivity.this.finish();
                }
            });

        // The status bar, action bar and navigation colors are all set to the same settings
        // background color.
        this.setStatusBarConfig(IdRes.server_setting_layout, ColorRes.petal_mail_color_setting_bg,
            ColorRes.petal_mail_color_setting_bg);
        UiUtil.setActionBarColor(this, this.getActionBar(), ColorRes.petal_mail_color_setting_bg);
        this.applyStatusAndNavigationColors();
    }

    public final void readIntentExtras() {
        SafeIntent intent = new SafeIntent(this.getIntent());
        this.userName = intent.getStringExtra("userName");
        this.password = intent.getStringExtra("passKey");
        this.connectServerSuccess = intent.getBooleanExtra("connectServerSuccess", false);
    }

    public final void showPwdEye() {
        Logger3.info(TAG, "showPwdEye", true);
        this.pwdEye.setVisibility(View.VISIBLE);
        this.pwdEdit.setPaddingRelative(0, 0, DisplayUtils.dpToPx(this, 30.0F), 0);
    }

    public final void showServerVerifyFailDialog() {
        Logger3.info(TAG, " showServerVerifyFailDialog ", true);
        // The dialog is built once and reused. On later calls it is not shown again if it is
        // already showing or the activity is finishing. It can only be closed with the single
        // known button, because it is not cancelable and the negative button is hidden.
        if (this.verifyFailDialog == null) {
            this.verifyFailDialog = new CustomDialog(this, true);

            this.verifyFailDialog.setTitleText(this.getString(StringIds.petal_mail_verification_failed));
            this.verifyFailDialog.setBodyText(this.getString(StringIds.petal_mail_server_verification_failure_reason,
                1, 2, 3));
            this.verifyFailDialog.setPositiveText(this.getString(StringIds.mail_common_known));
            this.verifyFailDialog.setHideNegativeButton(true);
            this.verifyFailDialog.setCancelable(false);
            this.verifyFailDialog.setListener(new VerifyFailDialogCallback());
            this.verifyFailDialog.setOnDismissListener(dialogInterface -> { });
            this.verifyFailDialog.create();
        } else if (this.verifyFailDialog.isShowing() || this.isFinishing()) {
            return;
        }
        this.verifyFailDialog.show();
    }

    /**
     * Static, so it holds no reference to the activity; both buttons only dismiss the dialog.
     */
    public static class VerifyFailDialogCallback implements CustomDialog.CustomDialogListener {
        @Override
        public void onNegativeClick(final android.app.AlertDialog dlg) {
            dlg.dismiss();
        }

        @Override
        public void onPositiveClick(final android.app.AlertDialog dlg) {
            Logger3.info(TAG, " showServerVerifyFailDialog click known", true);
            dlg.dismiss();
        }
    }

    /**
     * Maps a display label back to a type. Exact matches are checked before prefix matches, so the
     * plain SSL label gives SSL, while a longer label that begins with it gives SSL_ACCEPT_ALL.
     * STARTTLS works the same way. Any other text, including the none label, gives PLAIN.
     */
    public final SecurityType parseSecurityType(final String typeStr) {
        if (typeStr.equals(this.securityTypeLabel(SecurityType.SSL))) {
            return SecurityType.SSL;
        }
        if (typeStr.startsWith(this.securityTypeLabel(SecurityType.SSL))) {
            return SecurityType.SSL_ACCEPT_ALL;
        }
        if (typeStr.equals(this.securityTypeLabel(SecurityType.STARTTLS))) {
            return SecurityType.STARTTLS;
        }
        if (typeStr.startsWith(this.securityTypeLabel(SecurityType.STARTTLS))) {
            return SecurityType.STARTTLS_ACCEPT_ALL;
        }
        return SecurityType.PLAIN;
    }

    /**
     * Accepts a stored String value, a SecurityType, or null. Null gives the SSL label. A string
     * is converted with SecurityType.fromString, and anything that maps to none of the four types
     * gets the none label. The accept-all labels are built by putting the base label into a format
     * string.
     */
    public final String securityTypeLabel(final Object type) {
        if (type == null) {
            return "SSL/TSL";
        }
        SecurityType normalizedType = null;
        if (type instanceof String) {
            normalizedType = SecurityType.fromString((String) type);
        }
        if (type instanceof SecurityType) {
            normalizedType = (SecurityType) type;
        }
        if (normalizedType == SecurityType.SSL) {
            return "SSL/TSL";
        }
        if (normalizedType == SecurityType.SSL_ACCEPT_ALL) {
            return this.getString(StringIds.petal_mail_security_type_receive_all_certificates, "SSL/TSL");
        }
        if (normalizedType == SecurityType.STARTTLS) {
            return "STARTTLS";
        }
        if (normalizedType == SecurityType.STARTTLS_ACCEPT_ALL) {
            return this.getString(StringIds.petal_mail_security_type_receive_all_certificates, "STARTTLS");
        }
        return this.getString(StringIds.petal_mail_security_type_none);
    }

    /**
     * serverType 0 means IMAP and 1 means SMTP. The preselected row is the position of the current
     * label in securityTypes, which is -1 if the label is not in the list.
     */
    public final void showSecurityTypeDialog(final int serverType) {
        final CustomMultiSecurityTypeDialog typeDialog = new CustomMultiSecurityTypeDialog(this);
        this.securityTypeDialog = typeDialog;
        this.securityTypeDialog
            .setTitle(this.getString(StringIds.petal_mail_security_type))
            .withItems(this.securityTypes)
            .setSelectedIndex(this.securityTypes.indexOf(
                (serverType == 0 ? this.imapSecurityType : this.smtpSecurityType).getText().toString()))
            .setListener((dialog, pos) -> {
                // Choosing a row sets the label and replaces the port with the verifier's default
                // for that type. hostBased is true for IMAP and false for SMTP. This overwrites
                // any port the user typed.
                EditText serverPort;
                boolean hostBased;
                SecurityType serverSecurityType;
                if (serverType == 0) {
                    this.imapSecurityType.setText(this.securityTypes.get(pos));
                    serverPort = this.imapPortEdit;
                    hostBased = true;
                    serverSecurityType = this.parseSecurityType(this.securityTypes.get(pos));
                } else {
                    this.smtpSecurityType.setText(this.securityTypes.get(pos));
                    serverPort = this.smtpPortEdit;
                    hostBased = false;
                    serverSecurityType = this.parseSecurityType(this.securityTypes.get(pos));
                }
                serverPort.setText(ServerVerifier.getDefaultPort(serverSecurityType, hostBased));
                // The picker closes 100 ms after a choice rather than at once. Its field is
                // replaced on every open, so it only ever holds the latest dialog.
                new Handler().postDelayed(() -> typeDialog.dismiss(), 100);
            })
            .show();
    }
}
