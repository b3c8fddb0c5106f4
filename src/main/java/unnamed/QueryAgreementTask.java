/*
 * Runnable that sends the mail-agreement query for one account; QueryAgreementCallback reads the
 * util, account, activity, sign callback and event back from this task's final fields when the
 * answer arrives.
 */
package unnamed;

import android.app.Activity;

import com.huawei.mail.common.network.usecase.QueryMailAgreementUserCase;

public class QueryAgreementTask implements Runnable {

    public final MailAgreementUtil util;

    public final String accountName;

    public final Activity activity;

    public final MailAgreementUtil.AgreementCallback signCallback;

    public final AnalyticsEventBuilder event;

    public QueryAgreementTask(MailAgreementUtil util, String accountName, Activity activity, MailAgreementUtil.AgreementCallback signCallback, AnalyticsEventBuilder event) {
        this.util = util;
        this.accountName = accountName;
        this.activity = activity;
        this.signCallback = signCallback;
        this.event = event;
    }

    @Override
    public void run() {
        QueryMailAgreementUserCase.RequestValues requestValues = new QueryMailAgreementUserCase.RequestValues(accountName);
        // The request runs on the send executor of the account's folder cache, which must exist or
        // this call throws a NullPointerException.
        UseCaseExecutor useCaseExecutor = new UseCaseExecutor(
            ManagerProvider.getSecondaryManager().getFolderCache(accountName).getSendExecutor());
        useCaseExecutor.execute(new QueryMailAgreementUserCase(), requestValues, new QueryAgreementCallback(this));
    }
}
