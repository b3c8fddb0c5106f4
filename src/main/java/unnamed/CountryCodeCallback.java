package unnamed;

/**
 * Result of the home screen's daily request for the supported country codes; AccountApiImpl keeps
 * the codes itself, so only the outcome is logged.
 */
public class CountryCodeCallback implements LoginCallback<Object> {
    public CountryCodeCallback(MailHomePresenter presenter) {
        Logger3.info("MailHomePresenter", "getSupportCountryCode start", true);
    }

    @Override
    public void onSuccess(Object result) {
        Logger3.info("MailHomePresenter", "getSupportCountryCode onSuccess", true);
    }

    @Override
    public void onFailed(int errorCode, Object result) {
        Logger3.error("MailHomePresenter", "getSupportCountryCode onFailed errorCode " + errorCode, true);
    }
}
