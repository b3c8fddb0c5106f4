/*
 * Receives the outcome of a support-country-code request for a MailLoginPresenter and reports it
 * to that presenter's view. A String success starts sign-in through getAndStartSignInIntent with
 * the stored request code. A failure whose exception is an ApiResult logs that result's code and
 * message and reports error 10000002 with an empty message. Any other response or exception type,
 * including null, is only logged.
 */
package unnamed;

public class SupportCountryCodeCallback implements LoginCallback {
    public final MailLoginPresenter presenter;
    /**
     * Handed unchanged to getAndStartSignInIntent on success; onFailed never reads it.
     */
    public final int requestCode;

    public SupportCountryCodeCallback(MailLoginPresenter presenter, int requestCode) {
        this.presenter = presenter;
        this.requestCode = requestCode;
    }

    @Override
    public void onFailed(int errorCode, Object exception) {
        Logger3.info("login-PetalMailLoginPresenter", " getSupportCountryCode onFailed, errorCode = " + errorCode, true);
        // Anything thrown while reporting is caught and logged, so it never escapes into the
        // caller of onFailed.
        try {
            if (exception != null) {
                // The errorCode argument is only logged; the view always receives the fixed code
                // below, whatever errorCode holds.
                if (exception instanceof ApiResult) {
                    ApiResult status = (ApiResult) exception;
                    Logger3.error("login-PetalMailLoginPresenter", " loginFail: supportCountryCode retCode= " + status.getCode(), true);
                    Logger3.error("login-PetalMailLoginPresenter", " loginFail: supportCountryCode msg = " + status.getMessage(), true);
                    this.presenter.view.loginCallbackOnError("", 10000002);
                }
            }
        } catch (Exception e) {
            Logger3.error("login-PetalMailLoginPresenter", " loginFail: supportCountryCode fail exception = " + e.getMessage(), true);
        }

    }

    @Override
    public void onSuccess(Object response) {
        Logger3.info("login-PetalMailLoginPresenter", " getSupportCountryCode onSuccess ", true);
        try {
            if (response != null) {
                // A response of any other type, such as a number, leaves the view untouched.
                if (response instanceof String) {
                    String supportCountryCode = (String) response;
                    Logger3.info("login-PetalMailLoginPresenter", " supportCountryCode = " + supportCountryCode, true);
                    this.presenter.view.getAndStartSignInIntent(this.requestCode, supportCountryCode);
                }
            }
        } catch (Exception e) {
            Logger3.error("login-PetalMailLoginPresenter", " loginFail: supportCountryCode success exception = " + e.getMessage(), true);
        }
       
    }
}
