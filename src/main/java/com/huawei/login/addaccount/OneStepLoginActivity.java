/*
 * Shows a one-tap sign-in screen with an avatar and a name taken from the intent, plus a link to
 * the regular add-account screen. readIntent must run before initView, which uses avatarUri and
 * nickName to fill the views. The main button calls AccountCacheCleaner.login with transId and
 * shows a progress view. On success the result goes to the static loginCallback and the activity
 * finishes after a short delay; on failure the progress view is hidden again.
 */
package com.huawei.login.addaccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.mail.base.BaseActivity;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwbutton.widget.HwButton;

import unnamed.AccountCacheCleaner;
import unnamed.ActivityStackManager;
import unnamed.ActivityUtils;
import unnamed.DrawableResources;
import unnamed.IdRes;
import unnamed.LayoutRes2;
import unnamed.Logger;
import unnamed.LoginCallback;
import unnamed.LoginResult;
import unnamed.StringIds;
import unnamed.StyleRes;

public class OneStepLoginActivity extends BaseActivity {
    private static final String TAG = "login-OneStepLoginActivity";

    public String transId;

    public String avatarUri;

    public String nickName;

    public ImageFilterView avatarView;

    public TextView addressView;

    public HwButton oneStepButton;

    public TextView addOtherAccountView;

    public LinearLayout progressView;

    /**
     * Static and shared. openAddAccount hands it to AddAccountActivity, so both sign-in paths
     * report to the same callback.
     */
    public static LoginCallback<LoginResult> loginCallback;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back does not call super; it closes every activity tracked by ActivityStackManager.
     */
    @Override
    public void onBackPressed() {
        Logger.i(TAG, " OneStepLoginActivity click back ,exit app ", true);
        ActivityStackManager.getInstance().finishAll();
    }

    /**
     * The title bar and theme are set before super.onCreate. readIntent runs before initView
     * because the views are filled from the extras.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityUtils.hideTitleBar(this);
        setTheme(StyleRes.actionbar_style);
        super.onCreate(savedInstanceState);
        readIntent();
        initView();
    }

    public static LoginCallback<LoginResult> getLoginCallback() {
        return loginCallback;
    }

    public static void setLoginCallback(LoginCallback<LoginResult> loginCallback) {
        OneStepLoginActivity.loginCallback = loginCallback;
    }

    public final void setStatusBarFlags() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags((WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION));
    }


    public final void initView() {
        Logger.i(TAG, " enter initView ", true);
        setContentView(LayoutRes2.activity_one_step_login);
        setStatusBarFlags();
        progressView = findViewById(IdRes.ll_progress_view);
        avatarView = findViewById(IdRes.one_step_login_layout_iv_head);
        // The default head image shows until Glide delivers the avatar.
        avatarView.setImageResource(DrawableResources.ic_account_center_head);
        downloadAvatar(avatarUri);
        addressView = findViewById(IdRes.tv_address);
        addressView.setText(nickName);
        oneStepButton = findViewById(IdRes.btn_one_step_login);
        oneStepButton.setOnClickListener(clickListener);
        addOtherAccountView = findViewById(IdRes.tv_add_other_account);
        addOtherAccountView.setOnClickListener(clickListener);
    }

    public View.OnClickListener clickListener = view -> {
        int id = view.getId();
        if (id == IdRes.btn_one_step_login) {
            Logger.i(TAG, " click one step login ", true);
            doOneStepLogin();
            progressView.setVisibility(View.VISIBLE);
        } else if (id == IdRes.tv_add_other_account) {
            Logger.i(TAG, " click add other account ", true);
            openAddAccount();
        }
    };

    public final void openAddAccount() {
        SafeIntent intent = new SafeIntent(new Intent());
        // Forwards transId and lets the add-account screen offer a way back here.
        intent.putExtra("canBack", true);
        intent.putExtra("transId", transId);
        intent.setClassName(OneStepLoginActivity.this, AddAccountActivity.class.getName());
        AddAccountActivity.setLoginCallback(getLoginCallback());
        startActivity(intent);
    }

    public final void doOneStepLogin() {
        AccountCacheCleaner.getInstance().login(this, transId, 1, false, new LoginCallback<LoginResult>() {
            @Override
            public void onFailed(int errorCode, LoginResult t) {
                Logger.i(TAG, " oneStepLoginActivityCallback  fail", true);
                // Restores the button label and hides the progress view so the user can try again.
                oneStepButton.setText(StringIds.petal_mail_one_step_login);
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(LoginResult loginT) {
                Logger.i(TAG, " oneStepLoginActivityCallback  onSuccess", true);
                if (getLoginCallback() != null) {
                    getLoginCallback().onSuccess(loginT);
                }
                // The 200 ms delay runs after the callback; the checks skip finish if the activity
                // is already closing or gone.
                uiHandler.postDelayed((Runnable) () -> {
                    if (!OneStepLoginActivity.this.isFinishing() && !OneStepLoginActivity.this.isDestroyed()) {
                        finish();
                    }
                }, 200);
            }
        });
    }

    public final void readIntent() {
        SafeIntent safeIntent = new SafeIntent(getIntent());
        transId = safeIntent.getStringExtra("transId");
        avatarUri = safeIntent.getStringExtra("avatarUri");
        nickName = safeIntent.getStringExtra("nickName");
    }

    public final void downloadAvatar(String avatarUri) {
        Logger.i(TAG, " downloadAvatar ", true);
        try {
            // Crops the avatar to a circle and bypasses Glide's memory cache. The default head
            // image serves as both placeholder and error image, and any exception is only logged.
            RequestOptions options = RequestOptions.circleCropTransform().skipMemoryCache(true);
            Glide.with(this).load(avatarUri).centerCrop()
                    .apply(options).placeholder(DrawableResources.ic_account_center_head).error(DrawableResources.ic_account_center_head).into(avatarView);
        } catch (Exception e) {
            Logger.e(TAG, " downloadAvatar exception = " + e.getMessage(), true);
        }
    }
}
