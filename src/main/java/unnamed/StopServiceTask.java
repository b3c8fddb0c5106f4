/*
 * Runnable that sets one account's mail status through SetMailStatusUseCase, then leaves
 * StopServiceCallback to clear the terms flag and show the exit error. It prepares a
 * LOGIN_ERROR_REQUEST_STOP_MAIL_SERVER event tagged with util.sessionId, which the callback fills
 * in and passes on.
 */
package unnamed;

import android.app.Activity;

import com.huawei.mail.common.network.usecase.SetMailStatusUseCase;

public class StopServiceTask implements Runnable {

    public final MailAgreementUtil util;

    public final String accountName;

    public final Activity activity;

    public StopServiceTask(MailAgreementUtil util, String accountName, Activity activity) {
        this.util = util;
        this.accountName = accountName;
        this.activity = activity;
    }

    @Override
    public void run() {
        Logger3.info("AgreementUtil", " enter stopMailServiceAndExit run ", true);
        AnalyticsEventBuilder event = new AnalyticsEventBuilder("LOGIN_ERROR_REQUEST_STOP_MAIL_SERVER");
        event.setTransId(util.sessionId);
        event.setInterface("stopMailServiceAndExit");

        // The account is read before the request so the callback can update it; a missing account
        // is handled there.
        AccountCache accountSp = ManagerProvider.getPrimaryManager().getAccountInfoByAddress(accountName);

        SetMailStatusUseCase.RequestValues requestValues = new SetMailStatusUseCase.RequestValues("1", accountName);
        UseCaseExecutor useCaseExecutor = new UseCaseExecutor(
            ManagerProvider.getSecondaryManager().getFolderCache(accountName).getSendExecutor());
        useCaseExecutor.execute(new SetMailStatusUseCase(), requestValues, new StopServiceCallback(this, event, accountSp));
    }
}
