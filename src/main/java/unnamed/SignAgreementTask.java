/*
 * Runnable that reports a signing attempt and sends the SetMailAgreementCase request for one
 * account with the given signCode, on the account's folder cache send executor.
 * SignAgreementCallback reads this task's fields, using isFirstSign to decide whether a failure
 * keeps the account signed or stops the mail service and exits.
 */
package unnamed;

import android.app.Activity;

import com.huawei.mail.common.network.usecase.SetMailAgreementCase;

public class SignAgreementTask implements Runnable {

    public final MailAgreementUtil util;

    public final String accountName;

    public final int signCode;

    public final MailAgreementUtil.AgreementCallback signCallback;

    public final boolean isFirstSign;

    public final Activity activity;

    public SignAgreementTask(MailAgreementUtil util, String accountName, int signCode, MailAgreementUtil.AgreementCallback signCallback, boolean isFirstSign, Activity activity) {
        this.util = util;
        this.accountName = accountName;
        this.signCode = signCode;
        this.signCallback = signCallback;
        this.isFirstSign = isFirstSign;
        this.activity = activity;
    }

    @Override
    public void run() {
        // The attempt is reported before the request is built, so it is logged even if executing
        // it throws.
        ReportManager.getInstance().reportMaintenance(accountName,
            new AnalyticsEventBuilder(" signMailAgreement "));

        SetMailAgreementCase.RequestValues requestValues = new SetMailAgreementCase.RequestValues(1, signCode, accountName);
        UseCaseExecutor useCaseExecutor = new UseCaseExecutor(
            ManagerProvider.getSecondaryManager().getFolderCache(accountName).getSendExecutor());
        useCaseExecutor.execute(new SetMailAgreementCase(), requestValues, new SignAgreementCallback(this));
    }
}
