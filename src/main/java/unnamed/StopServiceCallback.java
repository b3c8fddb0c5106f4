/*
 * Finishes the request sent by StopServiceTask: success and error both log the retCode into the
 * analytics event, mark the cached account's terms as unsigned and call showCommonErrorAndExitApp,
 * so the app exits whatever the server answered.
 */
package unnamed;

import android.os.Bundle;

import com.huawei.panshi.foundation.usecase.UseCase;

public class StopServiceCallback implements UseCase.UseCaseCallback {

    public final StopServiceTask task;

    public final AnalyticsEventBuilder event;

    /**
     * Looked up by StopServiceTask before the request was sent; it may be empty, in which case
     * only an error is logged.
     */
    public final AccountCache accountSp;

    public StopServiceCallback(StopServiceTask task, AnalyticsEventBuilder event, AccountCache accountSp) {
        this.task = task;
        this.event = event;
        this.accountSp = accountSp;
    }

    @Override
    public void onSuccess(Bundle result) {
        // retCode reads -1 when the result Bundle lacks it, giving for example "stop mail service
        // onSuccess: retCode:-1".
        String errorDesc = "stop mail service onSuccess: retCode:" + result.getInt("retCode", -1);
        Logger3.info("AgreementUtil", errorDesc, true);
        event.setErrorDesc(errorDesc);
        if (!ObjectUtils.isEmpty(accountSp)) {
            accountSp.setTermsSigned(false);
        } else {
            Logger3.error("AgreementUtil", "accountSp is null.", true);
        }
        task.util.showCommonErrorAndExitApp(task.activity, event, task.accountName);
    }

    @Override
    public void onError(Bundle result) {
        String errorDesc = "stop mail service onError: errorCode = " + result.getInt("retCode", -1);
        event.setErrorDesc(errorDesc);
        Logger3.error("AgreementUtil", errorDesc, true);
        if (!ObjectUtils.isEmpty(accountSp)) {
            accountSp.setTermsSigned(false);
        } else {
            Logger3.error("AgreementUtil", "accountSp is null.", true);
        }
        task.util.showCommonErrorAndExitApp(task.activity, event, task.accountName);
    }
}
