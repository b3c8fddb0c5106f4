/*
 * Runnable that asks MailStatusChecker for one account's mail status, letting QueryStatusCallback
 * read this task's fields when the status or an error code comes back.
 */
package unnamed;

import android.app.Activity;

public class QueryStatusTask implements Runnable {

    public final MailAgreementUtil util;

    public final String accountName;

    public final Activity activity;

    public final AnalyticsEventBuilder event;

    public final MailAgreementUtil.AgreementCallback signCallback;

    public QueryStatusTask(MailAgreementUtil util, String accountName, Activity activity, AnalyticsEventBuilder event, MailAgreementUtil.AgreementCallback signCallback) {
        this.util = util;
        this.accountName = accountName;
        this.activity = activity;
        this.event = event;
        this.signCallback = signCallback;
    }

    @Override
    public void run() {
        MailStatusChecker mailStatusChecker = new MailStatusChecker();
        // A new checker is made on each run; the callback holds this task so handleMailStatus
        // receives the same event and sign callback.
        mailStatusChecker.queryMailStatus("1000", accountName, new QueryStatusCallback(this));
    }
}
