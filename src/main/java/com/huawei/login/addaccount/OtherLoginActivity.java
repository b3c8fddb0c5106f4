/*
 * Collects a mail address, checks it, and sends the user to the sign-in screen that fits its
 * domain or provider. The text watcher only changes how the continue button looks. The click
 * listener validates the address again, lowercases it and routes it to one of these: startLogin,
 * OutlookLoginActivity, ThirdLoginActivity, a not-supported dialog or
 * AddAccountUtil.loginPetalMail. The caller sets the static callback before launch, and it is
 * handed on to whichever child screen runs. A child that returns RESULT_OK makes this screen
 * return RESULT_OK and close too.
 */
package com.huawei.login.addaccount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.huawei.mail.base.BaseActivity;
import com.huawei.mail.core.view.PetalMailAutoCompleteTextView;
import com.huawei.uikit.hwbutton.widget.HwButton;

import java.util.Locale;

import unnamed.AddAccountUtil;
import unnamed.ActivityLauncher;
import unnamed.BaseUtil;
import unnamed.ClickThrottle;
import unnamed.ColorRes;
import unnamed.DrawableResources;
import unnamed.IdRes;
import unnamed.LayoutRes2;
import unnamed.LoginCallback;
import unnamed.LoginResult;
import unnamed.Logger;
import unnamed.MailAddressUtils;
import unnamed.MailProvider;
import unnamed.NetworkUtils;
import unnamed.ObjectUtils;
import unnamed.ProviderRegistry;
import unnamed.StringIds;
import unnamed.StyleRes;
import unnamed.UiUtil;
import unnamed.UiUtils;
import unnamed.WindowFlagUtils;

public class OtherLoginActivity extends BaseActivity {
    private static final String TAG = "login-OtherLoginActivity";
    /**
     * Request code for the OutlookLoginActivity launch; both routes to that screen pass it: the
     * domain patterns and the "microsoft" supplier.
     */
    private static final int REQUEST_CODE_MICROSOFT_TRIGGER = 10001;
    // 以下两个值只用于区分服务商，不作为请求码
    private static final int REQUEST_CODE_GMAIL_TRIGGER = 1;
    private static final int REQUEST_CODE_HUAWEI_TRIGGER = 5;
    /**
     * startThirdLogin sends each of these codes as both the loginChannel extra and the request
     * code of the ThirdLoginActivity launch.
     */
    private static final int REQUEST_CODE_QQ_TRIGGER = 4098;
    private static final int REQUEST_CODE_NTES163_TRIGGER = 4099;
    private static final int REQUEST_CODE_NTES126_TRIGGER = 4100;
    /**
     * Used for any address whose provider is not found or has no mapped supplier; that launch
     * carries an empty help URL.
     */
    private static final int REQUEST_CODE_COMMON_LOGIN = 4103;
    /**
     * Shared by every instance and set through setCallback before this screen starts; it is passed
     * unchanged to the child login screen, so replacing it mid-flow changes who receives the
     * result.
     */
    public static LoginCallback<LoginResult> callback;
    public PetalMailAutoCompleteTextView addressInput;
    public TextView addressErrorView;
    public HwButton continueButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "enter onCreate", true);

        // The theme is applied before setContentView so the inflated layout picks up its styles.
        setTheme(StyleRes.actionbar_style);

        UiUtils.addPrivateFlagsToActivity(this);

        setContentView(LayoutRes2.activity_other_login);
        BaseUtil.setFlagSecure(getWindow());

        initView();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.info(TAG, "onPause ", true);
        // Window flags are cleared when the screen leaves the foreground and applied again in
        // onResume, so the two calls must stay paired.
        WindowFlagUtils.clearWindowFlags(getWindow());
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume ", true);
        WindowFlagUtils.applyWindowFlags(getWindow());
    }

    public final void initView() {
        Logger.info(TAG, "enter initView", true);

        // 设置autionbar
        setupActionBarWithTitle(getString(StringIds.petal_mail_add_platform_mail_title, getString(
            StringIds.petal_mail_rest)), DrawableResources.icon_mail_back, ColorRes.petal_mail_color_main_bg);

        initStatusAndNavigationBar();

        addressInput = findViewById(IdRes.edt_address);
        continueButton = findViewById(IdRes.btn_continue);
        addressErrorView = findViewById(IdRes.tv_address_error);

        addressInput.addTextChangedListener(new TextWatcher() { // 添加textchanged监听器
            // 输入文本之前的状态
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // 输入文字中的状态
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // 输入文字后的状态
            public void afterTextChanged(Editable s) {
                // Only the button's opacity changes here: at 0.4 it stays clickable, and the click
                // handler validates again. A valid address hides an error left by an earlier
                // click, but an invalid one shows no error until the next click.
                if (AddAccountUtil.isValidEmail(s.toString())) {
                    continueButton.setAlpha(1.0F);
                    addressErrorView.setVisibility(View.INVISIBLE);
                } else {
                    continueButton.setAlpha(0.4F);
                }
            }
        });

        continueButton.setOnClickListener(clickListener);

        // Focus plus SOFT_INPUT_STATE_VISIBLE opens the keyboard on the address field when the
        // screen appears.
        addressInput.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public View.OnClickListener clickListener = v -> {
        // A tap rejected by the throttle returns before the network check, so it starts nothing.
        if (!ClickThrottle.isClickAllowed()) { // 防抖
            Logger.error(TAG, "click is repeat.", true);
            return;
        }
        // Without a connection the user sees the network error and the address is not read at all.
        if (!NetworkUtils.isNetworkConnected(this)) {
            Logger.error(TAG, "network is not connected", true);
            UiUtil.showNetworkError(OtherLoginActivity.this);
            return;
        }
        String address = addressInput.getText().toString();

        if (!ObjectUtils.isEmpty(address)) {
            address = address.toLowerCase(Locale.ROOT);
        }

        if (!AddAccountUtil.isValidEmail(address)) {
            addressErrorView.setVisibility(View.VISIBLE);
        } else {
            addressErrorView.setVisibility(View.INVISIBLE);
            // Order matters: this suffix test runs first. Only addresses that fail it reach the
            // pattern tests and the provider lookup.
            if (address.endsWith(MailAddressUtils.getPetalMailDomain())) {
                startLogin();
            } else if (address.matches(".+@outlook\\..+") || address.matches(".+@hotmail\\..+")
                || address.matches(".+@live\\..+") || address.matches(".+@msn\\..+")) {
                OutlookLoginActivity.startForResult(this, OtherLoginActivity.callback,
                    REQUEST_CODE_MICROSOFT_TRIGGER, "microsoft", address);
            } else {
                // Addresses outside those patterns are looked up in ProviderRegistry; an empty
                // result falls through to the common login below.
                MailProvider provider = ProviderRegistry.findProvider(address);
                if (!ObjectUtils.isEmpty(provider)) {
                    String identify = provider.getSupplier();
                    // Stays -1 for any supplier not listed, which lands in the default branch of
                    // the second switch.
                    int loginTrigger = -1;
                    switch (identify) {
                        case "microsoft":
                            loginTrigger = REQUEST_CODE_MICROSOFT_TRIGGER;
                            break;
                        case "gmail":
                            loginTrigger = REQUEST_CODE_GMAIL_TRIGGER;
                            break;
                        case "ntes163":
                            loginTrigger = REQUEST_CODE_NTES163_TRIGGER;
                            break;
                        case "ntes126":
                            loginTrigger = REQUEST_CODE_NTES126_TRIGGER;
                            break;
                        case "tencent":
                            loginTrigger = REQUEST_CODE_QQ_TRIGGER;
                            break;
                        case "petalmail":
                            loginTrigger = REQUEST_CODE_HUAWEI_TRIGGER;
                            break;
                        default:
                            break;
                    }
                    // Example: a provider whose supplier is "tencent" maps to 4098 and starts
                    // ThirdLoginActivity with request code 4098 and the provider's auth-code help
                    // URL. A supplier "other" leaves -1 and gets the common login with 4103.
                    switch (loginTrigger) {
                        case REQUEST_CODE_MICROSOFT_TRIGGER:
                            OutlookLoginActivity.startForResult(this, OtherLoginActivity.callback,
                                REQUEST_CODE_MICROSOFT_TRIGGER, "microsoft", address);
                            break;

                        case REQUEST_CODE_GMAIL_TRIGGER:
                            // The keyboard is hidden before the dialog; no child screen starts for
                            // this supplier.
                            UiUtil.hideSoftInput(this, getWindow().getDecorView().getWindowToken());
                            showNotSupportAddDialog();
                            break;

                        case REQUEST_CODE_QQ_TRIGGER:
                        case REQUEST_CODE_NTES126_TRIGGER:
                        case REQUEST_CODE_NTES163_TRIGGER:
                            startThirdLogin(loginTrigger, address, provider.getAuthCodeHelpUrl());
                            break;
                        case REQUEST_CODE_HUAWEI_TRIGGER:
                            // This call passes false and the static callback itself rather than
                            // startLogin's wrapper, so the delayed finish in startLogin does not
                            // run on this path.
                            AddAccountUtil.loginPetalMail(this, false, callback);
                            break;
                        default:
                            startThirdLogin(REQUEST_CODE_COMMON_LOGIN, address, "");
                            break;
                    }
                } else {
                    // 不支持的服务
                    startThirdLogin(REQUEST_CODE_COMMON_LOGIN, address, "");
                }
            }
        }
    };

    public final void initStatusAndNavigationBar() {
        Logger.info(TAG, "enter initStatusAndNavigationBar", true);
        // The decor view, status bar and navigation bar all use the same main background colour.
        getWindow().getDecorView().setBackgroundColor(
            getResources().getColor(ColorRes.petal_mail_color_main_bg));
        setStatusBarConfig(IdRes.mail_welcome_layout, ColorRes.petal_mail_color_main_bg,
            ColorRes.petal_mail_color_main_bg);
        applyStatusAndNavigationColors();
    }

    public final void startLogin() {
        Logger.info(TAG, "", true);
        // Passes true and wraps the static callback, so success also sets RESULT_OK and closes
        // this screen; failure is only logged and the screen stays open for another attempt.
        AddAccountUtil.loginPetalMail(this, true, new LoginCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult result) {
                if (OtherLoginActivity.getCallback() != null) {
                    OtherLoginActivity.getCallback().onSuccess(result);
                }
                setResult(Activity.RESULT_OK);
                // finish runs 200 ms later on the inherited uiHandler; the isFinishing/isDestroyed
                // check skips it if the screen already closed during the wait.
                uiHandler.postDelayed(() -> {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    OtherLoginActivity.this.finish();
                }, 200); // 延迟200毫秒finish账号页面
            }

            @Override
            public void onFailed(final int code, LoginResult data) {
                Logger.error(TAG, " loginFail:addAccountActivityCallback errorCode = " + code, true);
            }
        });
    }

    public final void startThirdLogin(final int loginChannel, final String loginHint,
        final String authCodeHelpUrl) {
        // loginChannel doubles as the request code, so onActivityResult sees 4098, 4099, 4100 or
        // 4103 depending on the route.
        Intent intent = new Intent(this, ThirdLoginActivity.class);
        intent.putExtra("loginChannel", loginChannel);
        intent.putExtra("loginHint", loginHint);
        intent.putExtra("authCodeHelpUrl", authCodeHelpUrl);
        // The static callback is handed over before launch so ThirdLoginActivity reports to the
        // same receiver as this screen.
        ThirdLoginActivity.setCallback(OtherLoginActivity.callback);
        ActivityLauncher.startActivityForResult(this, intent, loginChannel);
        // Zero animations make the child screen replace this one without a transition.
        this.overridePendingTransition(0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not requestCode. Any child that returns RESULT_OK
        // closes this screen with RESULT_OK, whether it is OutlookLoginActivity or
        // ThirdLoginActivity. Other results leave it open so the user can enter another address.
        switch (resultCode) {
            case Activity.RESULT_OK:
                setResult(Activity.RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    public static void setCallback(LoginCallback<LoginResult> callback) {
        OtherLoginActivity.callback = callback;
    }

    public static LoginCallback getCallback() {
        return OtherLoginActivity.callback;
    }

    /**
     * Static accessors let other classes reach an instance's views and its inherited uiHandler.
     */
    public static HwButton getContinueButton(OtherLoginActivity otherLoginActivity) {
        return otherLoginActivity.continueButton;
    }

    public static TextView getAddressErrorView(OtherLoginActivity otherLoginActivity) {
        return otherLoginActivity.addressErrorView;
    }

    public static Handler getHandler(OtherLoginActivity otherLoginActivity) {
        return otherLoginActivity.uiHandler;
    }
}
