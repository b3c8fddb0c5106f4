package unnamed;

/**
 * call back
 */
public class PetalMailAccountCallback implements LoginCallback {
    private final MailLoginPresenter presenter;

    private final LoginResult loginInfo;

    private final AnalyticsEventBuilder loginView;

    /**
     * callback construct method
     *
     * @param presenter presenter
     * @param loginInfo commonInfo
     * @param loginView LoginView
     */
    public PetalMailAccountCallback(MailLoginPresenter presenter, LoginResult loginInfo, AnalyticsEventBuilder loginView) {
        this.presenter = presenter;
        this.loginInfo = loginInfo;
        this.loginView = loginView;
    }

    /**
     * call back when login failed
     *
     * @param retCode  retCode
     * @param errorMsg errorMsg
     */
    @Override
    public void onFailed(int retCode, Object errorMsg) {
        String msg = " enter getAccountInfoCallback2 onFailed, retCode" + retCode;
        Logger3.error("login-PetalMailLoginPresenter", msg, true);
        // 上报errorDesc和errorCode
        loginView.setErrorDesc(msg);
        loginView.setErrorCode(retCode);
        ReportManager.getInstance().reportMaintenance(presenter.mailAddress, loginView);
        // retCode 1001 maps to result 10000000, and every other code maps to 10000002. Both report
        // an empty string.
        if (retCode == 1001) {
            presenter.view.loginCallbackOnError("", 10000000);
        } else {
            presenter.view.loginCallbackOnError("", 10000002);
        }

    }

    /**
     * call back when login succeed
     *
     * @param result result
     */
    @Override
    public void onSuccess(Object result) {
        Logger3.info("login-PetalMailLoginPresenter", " enter getAccountInfoCallback2 onSuccess ", true);
        // Any result that is not a MailInfo throws ClassCastException here.
        MailInfo mailInfo = (MailInfo) result;
        // The account info is parsed into loginInfo before the mail service is started.
        presenter.parseAccountInfo(loginInfo, mailInfo);
        if (presenter.accountLimitExceeded) {
            return;
        }
        presenter.startMailService();
    }
}
