/*
 * Shows a list of mail login channels and opens the matching login screen for the tapped one.
 * startAddAccount stores the caller's callback in a static field before starting this screen, and
 * each child login screen receives that callback, so the caller hears the login outcome directly.
 * When a child screen returns RESULT_OK, onActivityResult closes this screen. onCreate reads the
 * intent extras before it builds the view, because canBack decides whether the title bar is
 * hidden, whether the back-arrow title bar is drawn and what the Back key does. The title-bar
 * listener and the channel listener use the same repeat-click guard, built from the clickable
 * flag, the two starting flags and ClickThrottle.
 */
package com.huawei.login.addaccount;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.mail.base.BaseActivity;
import com.huawei.mail.core.view.WrapLinearLayoutManager;
import com.huawei.secure.android.common.intent.SafeIntent;

import unnamed.ActivityLauncher;
import unnamed.ActivityStackManager;
import unnamed.ActivityUtils;
import unnamed.AddAccountUtil;
import unnamed.BrowserUtils;
import unnamed.ClickThrottle;
import unnamed.ColorRes;
import unnamed.GmailClickTask;
import unnamed.IdRes;
import unnamed.LayoutRes2;
import unnamed.LoginCallback;
import unnamed.LoginResult;
import unnamed.Logger3;
import unnamed.MailProvider;
import unnamed.NetworkUtils;
import unnamed.OutlookClickTask;
import unnamed.ProviderRegistry;
import unnamed.StringIds;
import unnamed.UiUtil;

public class AddAccountActivity extends BaseActivity {
    /**
     * This field is static, so it outlives any single instance. Each call to startAddAccount
     * overwrites it, and every child screen receives whatever value it holds at launch time, which
     * is null if startAddAccount was never called.
     */
    public static LoginCallback<LoginResult> loginCallback;

    /**
     * Read from the "canBack" extra in readIntentExtras, and false when the extra is missing.
     */
    public boolean canBack;

    /**
     * Set to false by the first click that passes the guard, after which further clicks are
     * accepted only once the ClickThrottle interval has passed.
     */
    public boolean clickable = true;

    /**
     * Set true just before a two-step login is launched; while either starting flag is true, both
     * click handlers ignore every tap.
     */
    public boolean isStartingOutlook = false;

    public boolean isStartingGmail = false;

    /**
     * Read from the "isFromGuideActivity" extra and passed to loginPetalMail.
     */
    public boolean isFromGuide = false;

    public RecyclerView channelList;

    public static LoginCallback<LoginResult> getLoginCallback() {
        return loginCallback;
    }

    public static void setLoginCallback(LoginCallback<LoginResult> loginCallback) {
        AddAccountActivity.loginCallback = loginCallback;
    }

    /**
     * jump to AddAccountActivity interface
     *
     * @param activity activity
     * @param transId transId
     * @param canBack canBack
     * @param callback callback
     */
    public static void startAddAccount(Context activity, String transId, boolean canBack, LoginCallback<LoginResult> callback) {
        // The callback is stored before startActivity, so the new instance can read it. A missing
        // activity, or any other exception, is only logged, and the callback stays set even though
        // the start failed.
        try {
            Logger3.info("login-AddAccountActivity", " jumpAddAccountActivity ", true);
            SafeIntent intent = new SafeIntent(new Intent());
            intent.putExtra("canBack", canBack);
            intent.putExtra("transId", transId);
            // An explicit component in the caller's own package, so only this activity class can
            // receive the intent.
            intent.setClassName(activity.getPackageName(), AddAccountActivity.class.getName());
            setLoginCallback(callback);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger3.error("login-AddAccountActivity", "ActivityNotFoundException error", true);
        } catch (Exception e) {
            Logger3.error("login-AddAccountActivity", "exception:" + e.getMessage(), true);
        }
    }

    /**
     * With canBack, a title bar is built whose click finishes the screen, under the same repeat
     * guard as channel clicks; otherwise only the layout's own title view is made visible. Both
     * branches then apply the settings background colour to the status bar, the action bar and the
     * navigation colours.
     */
    public final void initActionBar() {
        if (canBack) {
            initTitleBar(StringIds.petal_mail_add_account_activity_title, ColorRes.petal_mail_color_setting_bg,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Logger3.info("login-AddAccountActivity", "isStartingOutLook." + isStartingOutlook + " isStartingGailMail." + isStartingGmail, true);
                            // A click is dropped while a two-step login is starting, or when the
                            // throttle interval has not passed and an earlier click was already
                            // accepted. For example, a second tap right after the first one, with
                            // clickable already false, returns here.
                            if (isStartingOutlook || isStartingGmail || (!ClickThrottle.isIntervalPassed(1200L) && !clickable)) {
                                Logger3.error("login-AddAccountActivity", "click is repeat.", true);
                                return;
                            }
                            clickable = false;
                            finish();
                        }
                    });
        } else {
            findViewById(IdRes.tv_title).setVisibility(View.VISIBLE);
        }

        setStatusBarConfig(IdRes.add_account_layout, ColorRes.petal_mail_color_setting_bg, ColorRes.petal_mail_color_setting_bg);
        UiUtil.setActionBarColor(this, getActionBar(), ColorRes.petal_mail_color_setting_bg);
        applyStatusAndNavigationColors();
    }

    public LoginChannelAdapter.ChannelClickListener channelClickListener = new LoginChannelAdapter.ChannelClickListener() {
        @Override
        public void onChannelClick(int channel) {
            Logger3.info("login-AddAccountActivity", "isStartingOutLook." + isStartingOutlook + " isStartingGailMail." + isStartingGmail, true);
            // The same guard as the title-bar handler, so a back click and a channel click cannot
            // both go through in quick succession.
            if (isStartingOutlook || isStartingGmail || (!ClickThrottle.isIntervalPassed(1200L) && !clickable)) {
                Logger3.error("login-AddAccountActivity", "click is repeat.", true);
                return;
            }
            // Cleared before the network check, so a tap made while offline still counts as an
            // accepted click for the guard.
            clickable = false;
            if (!NetworkUtils.isNetworkConnected(AddAccountActivity.this)) {
                Logger3.error("login-AddAccountActivity", "network is not connected", true);
                UiUtil.showNetworkError(AddAccountActivity.this);
                return;
            }
            // These codes match channelCodes in LoginChannelAdapter. For the third-party and
            // other-login screens, the same code is also used as the request code.
            if (channel == 4097) {
                Logger3.info("login-AddAccountActivity", " click petal mail ", true);
                openPetalMailLogin();
            } else if (channel == 4098) {
                Logger3.info("login-AddAccountActivity", " click qq mail ", true);
                openThirdLogin(4098, "qq.com");
            } else if (channel == 4099) {
                Logger3.info("login-AddAccountActivity", " click 163 mail ", true);
                openThirdLogin(4099, "163.com");
            } else if (channel == 4100) {
                Logger3.info("login-AddAccountActivity", " click 126 mail ", true);
                openThirdLogin(4100, "126.com");
            } else if (channel == 4101) {
                Logger3.info("login-AddAccountActivity", " click outlook ", true);
                // The flag is set before a task is posted for 1500 ms later and the login screen
                // is started with request code 10001, so taps made in between are ignored.
                isStartingOutlook = true;
                uiHandler.postDelayed(new OutlookClickTask(AddAccountActivity.this), 1500L);
                OutlookLoginActivity.startForResult(AddAccountActivity.this, getLoginCallback(), 10001,
                        "microsoft", "");
            } else if (channel == 4102) {
                Logger3.info("login-AddAccountActivity", " click google ", true);
                // The browser check comes before the flag is set, so when no browser is found the
                // flag stays false and the only result is a toast.
                final boolean hasBrowser = BrowserUtils.hasBrowser(AddAccountActivity.this);
                if (!hasBrowser) {
                    Logger3.error("login-AddAccountActivity", "there's no browser.", true);
                    UiUtil.showToastByResId(AddAccountActivity.this, StringIds.petal_mail_please_install_browser);
                    return;
                }
                isStartingGmail = true;
                uiHandler.postDelayed(new GmailClickTask(AddAccountActivity.this), 2500L);
                OauthLoginActivity.launchForResult(AddAccountActivity.this, getLoginCallback(),
                        10002, "gmail", "");
            } else if (channel == 4103) {
                Logger3.info("login-AddAccountActivity", " click other mail ", true);
                openOtherLogin();
            }
        }
    };

    public final void initView() {
        Logger3.info("login-AddAccountActivity", " enter initView ", true);
        // Runs before the list is built; initActionBar relies on canBack, which onCreate has
        // already read.
        initActionBar();
        channelList = findViewById(IdRes.rv_login_channel);
        LinearLayoutManager linearLayoutManager = new WrapLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        channelList.setLayoutManager(linearLayoutManager);
        // The adapter's listener is set before the adapter is attached, so no row is ever shown
        // without a click handler.
        LoginChannelAdapter loginChannelAdapter = new LoginChannelAdapter(this);
        loginChannelAdapter.setChannelClickListener(channelClickListener);
        channelList.setAdapter(loginChannelAdapter);
    }

    public final void openOtherLogin() {
        Intent intent = new Intent(this, OtherLoginActivity.class);
        // The child screen receives the static callback, and request code 4103 equals this
        // channel's code. overridePendingTransition(0, 0) turns off the transition animation.
        OtherLoginActivity.setCallback(loginCallback);
        ActivityLauncher.startActivityForResult(this, intent, 4103);
        overridePendingTransition(0, 0);
    }

    public final void openPetalMailLogin() {
        // The caller's callback is wrapped. On success, the result is forwarded and this screen
        // finishes 200 ms later unless it is already finishing or destroyed. On failure, the error
        // code is only logged and not passed on to the caller's callback.
        AddAccountUtil.loginPetalMail(this, isFromGuide, new LoginCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                if (getLoginCallback() != null) {
                    getLoginCallback().onSuccess(result);
                }
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (AddAccountActivity.this.isFinishing() || AddAccountActivity.this.isDestroyed()) {
                            return;
                        }
                        finish();
                    }
                }, 200L);
            }

            @Override
            public void onFailed(int errorCode, LoginResult data) {
                Logger3.info("login-AddAccountActivity", " loginFail:addAccountActivityCallback errorCode = " + errorCode, true);
            }
        });
    }

    public final void readIntentExtras() {
        // Called from onCreate before setContentView, so canBack is known when the title bar is
        // hidden and when the action bar is built.
        SafeIntent intent = new SafeIntent(getIntent());
        canBack = intent.getBooleanExtra("canBack", false);
        isFromGuide = intent.getBooleanExtra("isFromGuideActivity", false);
    }

    /**
     * The channel code is sent both as an extra and as the request code. The domain selects a
     * registered provider whose help URL is passed along, or an empty string when no provider is
     * found.
     */
    public final void openThirdLogin(int channel, String domain) {
        Intent intent = new Intent(this, ThirdLoginActivity.class);
        intent.putExtra("loginChannel", channel);
        MailProvider mailProvider = ProviderRegistry.getProvider(domain);
        String authCodeHelpUrl = (mailProvider != null) ? mailProvider.getAuthCodeHelpUrl() : "";
        intent.putExtra("authCodeHelpUrl", authCodeHelpUrl);
        ThirdLoginActivity.setCallback(loginCallback);
        ActivityLauncher.startActivityForResult(this, intent, channel);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger3.info("login-AddAccountActivity", " onActivityResult resultCode = " + resultCode, true);
        // Click timers are reset on every result, whatever the result code is.
        ClickThrottle.resetClickTimers();
        // Only RESULT_OK closes this screen; a cancelled child screen leaves the list open for
        // another choice.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger3.info("login-AddAccountActivity", " AddAccountActivity onCreate ", true);
        super.onCreate(savedInstanceState);
        readIntentExtras();
        // The title bar is hidden before setContentView, when back navigation is not allowed.
        if (!canBack) {
            ActivityUtils.hideTitleBar(this);
        }
        setContentView(LayoutRes2.activity_add_account);
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When back is not allowed, a Back press finishes all activities tracked by
        // ActivityStackManager, and the event is consumed.
        if (canBack || keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        } else {
            ActivityStackManager ac = ActivityStackManager.getInstance();
            ac.finishAll();
            return true;
        }
    }
}
