/*
 * Receives the mail status queried by QueryStatusTask: success passes the SyncState on to
 * MailAgreementUtil.handleMailStatus with the task's context, and failure records the code on the
 * analytics event and drops the account from util.queryingAccounts.
 */
package unnamed;

public class QueryStatusCallback implements MailStatusCallback {

    public final QueryStatusTask task;

    public QueryStatusCallback(QueryStatusTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(SyncState mailStatus) {
        Logger3.info("AgreementUtil", " queryMailStatus success. ", true);
        task.util.handleMailStatus(task.activity, mailStatus, task.event, task.accountName, task.signCallback);
    }

    @Override
    public void onFailure(int errorCode) {
        String errorDesc = "queryMailStatus failure, error code: " + errorCode;
        task.event.setErrorCode(errorCode);
        task.event.setErrorDesc(errorDesc);
        task.util.queryingAccounts.remove(task.accountName);

        Logger3.error("AgreementUtil", errorDesc, true);
    }
}
