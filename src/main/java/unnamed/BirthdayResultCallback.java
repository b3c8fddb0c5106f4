package unnamed;

import android.app.Activity;

import com.huawei.login.welcome.PetalMailLoginActivity;

/**
 * Result of setting the birthday during a vendor-account sign-in. Once it is set, the sign-in goes
 * on with the next step (the address step, else the mail service); a cancel (code 0) ends the
 * sign-in; a server error keeps the picker open for another date.
 */
public class BirthdayResultCallback implements LoginCallback {
    private static final String TAG = "login-BirthdayResultCallback";

    private final Activity activity;
    private final LoginResult loginResult;
    private final AnalyticsEventBuilder eventBuilder;
    private final LoginResultHandler handler;

    public BirthdayResultCallback(Activity activity, LoginResult loginResult, AnalyticsEventBuilder eventBuilder,
                                  LoginResultHandler handler) {
        this.activity = activity;
        this.loginResult = loginResult;
        this.eventBuilder = eventBuilder;
        this.handler = handler;
    }

    @Override
    public void onSuccess(Object result) {
        Logger3.info(TAG, "set birthday success", true);
        eventBuilder.setErrorDesc("set birthday success");
        ReportManager.getInstance().reportMaintenance(loginResult.getAddress(), eventBuilder);
        if (activity instanceof PetalMailLoginActivity) {
            MailLoginPresenter presenter = ((PetalMailLoginActivity) activity).presenter;
            presenter.birthdayState = 0;
            presenter.guideUserNextStep();
        }
    }

    @Override
    public void onFailed(int errorCode, Object result) {
        Logger3.error(TAG, "set birthday failed, code = " + errorCode, true);
        eventBuilder.setErrorCode(errorCode);
        ReportManager.getInstance().reportMaintenance(loginResult.getAddress(), eventBuilder);
        if (errorCode == 0) {
            handler.loginCallbackOnError("", 10000003);
        }
    }
}
