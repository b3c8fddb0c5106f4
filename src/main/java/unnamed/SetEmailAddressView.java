package unnamed;

/**
 * The screen where a new vendor-mail user picks the address, as SetEmailAddressPresenter drives it.
 */
public interface SetEmailAddressView {
    void showErrorDialog(int message, int textId);

    void showConfirmEmailDialog(String emailAddress);

    void showRecommendNames(String[] names);

    void showNameUnavailable();

    void onEmailAddressSaved();
}
