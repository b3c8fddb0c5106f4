package unnamed;

/**
 * The sign-in screen as MailLoginPresenter drives it: the outcome, the steps the user must take
 * (birthday, mail address, register-area terms), the account picker and the loading dialog.
 */
public interface LoginResultHandler {
    void loginCallbackOnSuccess(String mailAddress, int resultCode);

    void loginCallbackOnError(String account, int errorCode);

    void jumpSetBirthdayDialog(LoginResult loginResult);

    void jumpSetEmailAddress(LoginResult loginResult);

    void jumpRegisterAgreementActivity(String regCountry);

    void getAndStartSignInIntent(int accountLoginType, String supportCountryCode);

    void showLoginLoadingDialog();

    void dismissLoadingDialog();
}
