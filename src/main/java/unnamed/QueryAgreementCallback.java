/*
 * Receives the result of the mail-agreement query started by QueryAgreementTask: a success hands
 * the result Bundle to MailAgreementUtil.dealMailAgreement, while an error drops the account from
 * util.queryingAccounts and records the failure on the task's analytics event.
 */
package unnamed;

import android.os.Bundle;

import com.huawei.panshi.foundation.usecase.UseCase;

public class QueryAgreementCallback implements UseCase.UseCaseCallback {

    public final QueryAgreementTask task;

    public QueryAgreementCallback(QueryAgreementTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(Bundle result) {
        Logger3.info("AgreementUtil", "queryMailAgreement onSuccess", true);
        task.util.dealMailAgreement(task.activity, task.accountName, result, task.signCallback);
    }

    @Override
    public void onError(Bundle result) {
        task.util.queryingAccounts.remove(task.accountName);
        int errorCode = result.getInt("retCode", -1);
        String errorDesc = "queryMailAgreement onError, errorCode = " + errorCode;
        Logger3.error("AgreementUtil", errorDesc, true);

        task.event.setErrorCode(errorCode);
        // If the result lacks retDesc, the logged text is used instead, for example
        // "queryMailAgreement onError, errorCode = -1" when retCode is also absent.
        task.event.setErrorDesc(result.getString("retDesc", errorDesc));
    }
}
