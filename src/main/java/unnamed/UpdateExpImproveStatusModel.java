/*
 * Sends a status for an account as a use case run on that account's folder-cache send executor,
 * and turns the reply bundle into callback calls. A retCode of 0 passes retResult to onSuccess.
 * Any other code, and every error reply, goes to onError with that code. The callback may be null,
 * and then the outcome is only logged.
 */
package unnamed;

import android.os.Bundle;

import com.huawei.mail.common.network.usecase.UpdateExpImproveStatusCase;
import com.huawei.panshi.foundation.usecase.UseCase;

/**
 * Update the switch status of the user experience improvement plan
 */
public class UpdateExpImproveStatusModel implements ExpImproveModel {

    @Override
    public void updateExpImproveStatus(int status, String accountName, ExpImproveCallback callback) {
        UseCaseExecutor executor = new UseCaseExecutor(ManagerProvider.getSecondaryManager()
                .getFolderCache(accountName).getSendExecutor());
        executor.execute(new UpdateExpImproveStatusCase(), new UpdateExpImproveStatusCase.RequestValues(status,
                        accountName), new UseCase.UseCaseCallback() {

                        @Override
                        public void onSuccess(Bundle data) {
                            // A missing retCode reads as -1, so such a reply goes to onError(-1)
                            // instead of success.
                            int retCode = data.getInt("retCode", -1);
                            LogUtil.log("UpdateExpImproveStatusModel", "onSuccess: retCode is: " + retCode, true);
                            if (retCode == 0) {
                                String result = data.getString("retResult");
                                LogUtil.log("UpdateExpImproveStatusModel", "onSuccess: result is: " + result, false);
                                if (callback != null) {
                                    callback.onSuccess(result);
                                }
                            } else {
                                String retDesc = data.getString("retDesc");
                                LogUtil.log("UpdateExpImproveStatusModel", "onSuccess: retDesc is: " + retDesc, false);
                                if (callback != null) {
                                    callback.onError(retCode);
                                }
                            }
                        }

                        @Override
                        public void onError(Bundle data) {
                            // With no default given, Bundle.getInt returns 0 when retCode is
                            // absent, so onError can receive 0, the same value onSuccess treats as
                            // success.
                            int errorCode = data.getInt("retCode");
                            LogUtil.log("UpdateExpImproveStatusModel", "onError: return code: " + errorCode, true);
                            if (callback != null) {
                                callback.onError(errorCode);
                            }
                        }
                    });
    }
}
