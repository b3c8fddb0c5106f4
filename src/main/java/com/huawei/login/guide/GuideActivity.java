/*
 * A welcome screen that shows a sliding banner and then routes the user to a login screen. start
 * launches it with a transaction id and stores the login callback in a static field. onCreate
 * reads the id, builds the views, starts a GuidePresenter with this activity as its view, and runs
 * a silent HMS account sign-in on a background executor. The sign-in callbacks set hasAccount, the
 * avatar and the name. A skip or button click then opens one-step login if an account was found,
 * or add-account otherwise, passes the shared callback on, and finishes this screen.
 */
package com.huawei.login.guide;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.login.addaccount.AddAccountActivity;
import com.huawei.login.addaccount.OneStepLoginActivity;
import com.huawei.login.guide.view.SliderBanner;
import com.huawei.mail.base.BaseActivity;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.List;

import unnamed.ActivityStackManager;
import unnamed.ActivityUtils;
import unnamed.AddressMasker;
import unnamed.AnimRes;
import unnamed.BannerItem;
import unnamed.BannerListener;
import unnamed.FailureCallback;
import unnamed.GuidePresenter;
import unnamed.GuideView;
import unnamed.IdRes;
import unnamed.LayoutRes2;
import unnamed.LoginCallback;
import unnamed.LoginResult;
import unnamed.Logger3;
import unnamed.ManagerProvider;
import unnamed.SignInTask;
import unnamed.SuccessCallback;
import unnamed.Timings;
import unnamed.UiUtil;

/**
 * 欢迎页界面
 */
public class GuideActivity extends BaseActivity implements BannerListener, GuideView {

    /**
     * Static so the callback given to start is still reachable from the instance the system
     * creates. Each start overwrites it.
     */
    public static LoginCallback<LoginResult> sharedCallback;
    public String transId;
    public String avatarUri;
    public String displayName;
    /**
     * Set only by the sign-in callbacks. If the user taps before sign-in completes, it is still
     * false and the add-account path is taken.
     */
    public boolean hasAccount = false;
    public SliderBanner banner;
    /**
     * Set to this activity in onCreate before initPresenter, which passes it to the presenter.
     */
    public Context hostContext;

    public static LoginCallback<LoginResult> getSharedCallback() {
        return sharedCallback;
    }

    /**
     * GuideActivity的入口
     *
     * @param ctx ctx
     * @param transactionId transactionId
     * @param callBack callBack
     */
    public static void start(Context ctx, String transactionId, LoginCallback<LoginResult> callBack) {
        try {
            String tag = GuideActivity.class.getName();
            SafeIntent intent = new SafeIntent(new Intent());
            // Targets this activity's class in the caller's own package. The callback is stored
            // before startActivity, so it is in place when the new screen is created.
            intent.setClassName(ctx.getPackageName(), tag);
            intent.putExtra("transId", transactionId);

            setSharedCallback(callBack);
            ctx.startActivity(intent);
            // The cast needs ctx to be an Activity. Otherwise it throws after startActivity has
            // already run; the generic catch logs it, the launch still goes through, and only the
            // transition override is skipped.
            Activity activity = (Activity)ctx;
            activity.overridePendingTransition(0, 0);
        } catch (ActivityNotFoundException e) {
            Logger3.error("login-GuideActivity", "ActivityNotFoundException error", true);
        } catch (Exception e) {
            Logger3.error("login-GuideActivity", "exception:" + e.getMessage(), true);
        }
    }

    public static void setSharedCallback(LoginCallback<LoginResult> sharedCallback) {
        GuideActivity.sharedCallback = sharedCallback;
    }

    public final void jumpToNextActivity() {
        // The route is chosen from hasAccount at click time. finish runs after the next screen is
        // started so the guide screen leaves the back stack.
        if (hasAccount) {
            jumpToOneStepLogin();
        } else {
            jumpToAddAccount();
        }
        finish();
    }

    public final void initPresenter() {
        new GuidePresenter(this, hostContext).start();
        loadSystemAccount(this);
    }

    public final void initWindow() {
        getWindow()
            .getDecorView()
            .setBackgroundColor(Color.TRANSPARENT);
        // Applies the status bar settings to the guide layout, then the status and navigation bar
        // colours.
        setStatusBarConfig(IdRes.mail_guide_layout, 0, 0);
        applyStatusAndNavigationColors();
    }

    public final void initViews() {
        // setContentView must run before findViewById, so banner stays null until initViews has
        // finished.
        lockOrientation();
        ActivityUtils.hideTitleBar(this);
        setContentView(LayoutRes2.activity_mail_guide);
        initWindow();
        banner = findViewById(IdRes.banner);
    }

    /**
     * 跳转到新增账号页面
     */
    public void jumpToAddAccount() {
        Logger3.info("login-GuideActivity", " jumpAddAccountActivity ", true);
        SafeIntent intent = new SafeIntent(new Intent());
        // Builds a fresh intent, so AddAccountActivity gets only these extras. The callback is
        // handed over through a static setter before the start.
        intent.putExtra("canBack", false);
        intent.putExtra("transId", transId);
        intent.putExtra("isFromGuideActivity", true);
        intent.setClassName(this.getPackageName(), AddAccountActivity.class.getName());
        AddAccountActivity.setLoginCallback(getSharedCallback());
        startActivity(intent);
        // 跳转界面时关闭动画
        overridePendingTransition(0, 0);
    }

    public final void jumpToOneStepLogin() {
        Logger3.info("login-GuideActivity", " jumpOneStepLoginActivity ", true);
        // Unlike jumpToAddAccount, this reuses the incoming intent, so its existing extras carry
        // over along with the avatar and name from the silent sign-in.
        SafeIntent safeIntent = new SafeIntent(getIntent());
        safeIntent.setClass(this, OneStepLoginActivity.class);
        safeIntent.putExtra("transId", transId);
        safeIntent.putExtra("avatarUri", avatarUri);
        safeIntent.putExtra("nickName", displayName);
        OneStepLoginActivity.setLoginCallback(getSharedCallback());
        this.startActivity(safeIntent);
        // 跳转界面时关闭动画
        overridePendingTransition(0, 0);
    }

    public final void readTransId() {
        SafeIntent safeIntent = new SafeIntent(getIntent());
        // Null if the launching intent had no transId extra; the value is forwarded as-is by both
        // jump methods.
        transId = safeIntent.getStringExtra("transId");
    }

    @Override
    public void onSkipButtonClick(View.OnClickListener onClickListener) {
        Logger3.info("login-GuideActivity", "btnSkipListeners : onClickListener", true);
        jumpToNextActivity();
    }

    /**
     * 按钮的回调
     */
    @Override
    public void onButtonClick(View.OnClickListener onClickListener) {
        Logger3.info("login-GuideActivity", "btnListeners : onClickListener", true);
        jumpToNextActivity();
    }

    @Override
    public void showBanners(List<BannerItem> bannerItems) {
        // A null or empty list leaves the banner unpopulated and starts no auto-scroll.
        if (bannerItems != null && bannerItems.size() > 0) {
            banner.setPages(bannerItems, this);
            banner.startAutoScroll(Timings.BANNER_INTERVAL);
        }
    }

    @Override
    public void finish() {
        super.finish();
        int enterAnim;
        int exitAnim;
        // Every finish, including the one in jumpToNextActivity, picks mirrored animations for
        // right-to-left layouts.
        if (UiUtil.isRtl(this)) { // rtl适配
            enterAnim = AnimRes.anim_rtl_enter;
            exitAnim = AnimRes.anim_rtl_exit;
        } else {
            enterAnim = AnimRes.anim_enter;
            exitAnim = AnimRes.anim_exit;
        }
        overridePendingTransition(enterAnim, exitAnim);
    }

    public final void loadSystemAccount(Context context) {
        Logger3.info("login-GuideActivity", " getSystemAccountInfo ", true);
        // Runs on the folder cache executor, so the fields are filled some time after onCreate
        // returns, depending on when the sign-in task completes.
        ManagerProvider.getSecondaryManager().getFolderCache("").getExecutor().execute(() -> {
            AccountAuthParams params = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .createParams();
            SignInTask<AuthAccount> task = AccountAuthManager.getService(context, params).silentSignIn();
            task.addSuccessCallback(new SuccessCallback<AuthAccount>() {
                @Override
                public void onSuccess(AuthAccount authAccount) {
                    avatarUri = authAccount.getAvatarUriString();
                    // Avatar and name go to the log only after AddressMasker.mask.
                    Logger3.info("login-GuideActivity", " mAvatarUri:" + AddressMasker.mask(avatarUri), true);
                    displayName = authAccount.getDisplayName();
                    Logger3.info("login-GuideActivity", " displayName:" + AddressMasker.mask(displayName), true);
                    hasAccount = true;
                }
            });
            task.addFailureCallback(new FailureCallback() {
                @Override
                public void onFailure(Exception e) {
                    Logger3.info("login-GuideActivity", " getSystemAccountInfo fail ", true);
                    // A failed sign-in resets the flag, so a click afterwards routes to
                    // add-account.
                    hasAccount = false;
                }
            });
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger3.info("login-GuideActivity", " enter GuideActivity  onCreate. ", true);
        this.hostContext = this;
        readTransId();
        initViews();
        initPresenter();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key other than back gets the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // 点击返回则退出应用
        Logger3.info("login-GuideActivity", " GuideActivity click back ,exit app ", true);
        // Only the back key finishes the whole activity stack. Returning false does not
        // consume the event.
        ActivityStackManager.getInstance().finishAll();
        return false;
    }
}
