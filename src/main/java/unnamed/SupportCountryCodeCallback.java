package unnamed;

/**
 * Handles the supported-country-code request and forwards results to the presenter's callback,
 * tagged with the requestCode given at construction.
 */
public class SupportCountryCodeCallback implements LoginCallback {
    public final MailLoginPresenter presenter;
    public final int requestCode;

    public SupportCountryCodeCallback(MailLoginPresenter presenter, int requestCode) {
        this.presenter = presenter;
        this.requestCode = requestCode;
    }

    @Override
    public void onFailure(int errorCode, Object exception) {
        Logger2.info("login-PetalMailLoginPresenter", " getSupportCountryCode onFailed, errorCode = " + errorCode, true);
        // Anything thrown while reporting is caught and logged, so it never escapes into the
        // caller of onFailure.
        try {
            // Only ApiResult failures reach the presenter, as error 10000002 with an empty
            // message. Null or other failure objects are only logged.
            if (exception != null) {
                if (exception instanceof ApiResult) {
                    ApiResult status = (ApiResult) exception;
                    Logger2.error("login-PetalMailLoginPresenter", " loginFail: supportCountryCode retCode= " + status.getRetCode(), true);
                    Logger2.error("login-PetalMailLoginPresenter", " loginFail: supportCountryCode msg = " + status.getMsg(), true);
                    MailLoginPresenter.getCallback(this.presenter).onError("", 10000002);
                }
            }
        } catch (Exception e) {
            Logger2.error("login-PetalMailLoginPresenter", " loginFail: supportCountryCode fail exception = " + e.getMessage(), true);
        }

    }

    @Override
    public void onSuccess(Object response) {
        Logger2.info("login-PetalMailLoginPresenter", " getSupportCountryCode onSuccess ", true);
        try {
            // A null or non-String response is logged as success but never forwarded.
            if (response != null) {
                if (response instanceof String) {
                    String supportCountryCode = (String) response;
                    Logger2.info("login-PetalMailLoginPresenter", " supportCountryCode = " + supportCountryCode, true);
                    MailLoginPresenter.getCallback(this.presenter).onCountryCodeResult(this.requestCode, supportCountryCode);
                }
            }
        } catch (Exception e) {
            Logger2.error("login-PetalMailLoginPresenter", " loginFail: supportCountryCode success exception = " + e.getMessage(), true);
        }
       
    }
}
