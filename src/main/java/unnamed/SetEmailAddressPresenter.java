/*
 * Drives the pick-an-address screen in two steps that must run in this order. checkEmailAddress
 * stores the typed address in the shared request values and asks the server whether it is free; on
 * success the view opens the confirm dialog. confirmEmailAddress reads that stored address back to
 * build the save request, so it relies on a check having run first. Both steps tell taken-address
 * codes apart from other errors when reporting to the view.
 */
package unnamed;

import android.os.Bundle;

import com.huawei.mail.common.network.usecase.CheckEmailAddressUseCase;
import com.huawei.mail.common.network.usecase.SetEmailAddressUseCase;
import com.huawei.panshi.foundation.usecase.UseCase;

/**
 * Checks the address the user typed with the server (taken addresses come back with suggestions),
 * and once the user confirms it, saves it for the signed-in user.
 */
public class SetEmailAddressPresenter {
    private static final String TAG = "login-SetEmailAddressPresenter";
    /**
     * The two return codes treated as address taken; any other error code gets the generic error
     * dialog.
     */
    private static final int CODE_TAKEN = 20000001;
    private static final int CODE_TAKEN_OTHER = 20000004;

    private final UseCaseExecutor executor;
    private final SetEmailAddressView view;
    private final CheckEmailAddressUseCase.RequestValues requestValues;

    public SetEmailAddressPresenter(UseCaseExecutor executor, SetEmailAddressView view,
                                    CheckEmailAddressUseCase.RequestValues requestValues) {
        this.executor = executor;
        this.view = view;
        this.requestValues = requestValues;
    }

    public void checkEmailAddress(final String emailAddress) {
        requestValues.setEmailAddress(emailAddress);
        executor.execute(new CheckEmailAddressUseCase(), requestValues, new UseCase.UseCaseCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                view.showConfirmEmailDialog(emailAddress);
            }

            @Override
            public void onError(Bundle bundle) {
                int code = bundle.getInt("retCode");
                Logger3.info(TAG, "check address failed, code = " + code, true);
                // For a taken address, the server's suggested names, read from the "retResult"
                // string array, are shown instead of an error.
                if (code == CODE_TAKEN || code == CODE_TAKEN_OTHER) {
                    view.showRecommendNames(bundle.getStringArray("retResult"));
                } else {
                    view.showErrorDialog(StringIds.petal_mail_common_unable_get_data, StringIds.mail_common_known);
                }
            }
        });
    }

    public void confirmEmailAddress() {
        String address = requestValues.getEmailAddress();
        String displayName = address.contains("@") ? address.substring(0, address.indexOf('@')) : address;
        // Timestamp, app id and region are carried over unchanged from the values used for the
        // check.
        SetEmailAddressUseCase.RequestValues values = new SetEmailAddressUseCase.RequestValues(address,
                requestValues.getTimestamp(), displayName, requestValues.getAppId(), requestValues.getRegion());
        executor.execute(new SetEmailAddressUseCase(), values, new UseCase.UseCaseCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                view.onEmailAddressSaved();
            }

            @Override
            public void onError(Bundle bundle) {
                int code = bundle.getInt("retCode");
                Logger3.info(TAG, "save address failed, code = " + code, true);
                if (code == CODE_TAKEN || code == CODE_TAKEN_OTHER) {
                    view.showNameUnavailable();
                } else {
                    view.showErrorDialog(StringIds.petal_mail_common_unable_get_data, StringIds.mail_common_known);
                }
            }
        });
    }
}
