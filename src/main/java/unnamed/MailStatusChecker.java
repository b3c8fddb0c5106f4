/*
 * Sends one mailbox status query for an address. The query runs on the send executor that the
 * secondary manager's folder cache keeps for that address. On success the JSON string in
 * "retResult" is read into a SyncState and given to callback.onSuccess. A JSON parse error or a
 * request error goes to callback.onFailure with a numeric code instead.
 */
package unnamed;

import android.os.Bundle;

import com.huawei.mail.common.network.usecase.QueryMailStatusCase;
import com.huawei.panshi.foundation.network.base.ErrorStatus;
import com.huawei.panshi.foundation.usecase.UseCase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for one item of the mailbox status ("0001" experience plan flags, "1000" terms
 * state, "1111" before sending) and hands it on as a SyncState: status as the title, tip as the
 * summary, the freeze period, and the experience plan's support and show flags.
 */
public class MailStatusChecker {
    private static final String TAG = "MailStatusChecker";

    public void queryMailStatus(String queryItem, String address, MailStatusCallback callback) {
        // The executor is wrapped around the per-address send executor, so this query is scheduled
        // through that address's send executor.
        UseCaseExecutor executor = new UseCaseExecutor(
                ManagerProvider.getSecondaryManager().getFolderCache(address).getSendExecutor());
        executor.execute(new QueryMailStatusCase(), new QueryMailStatusCase.RequestValues(queryItem, address),
                new UseCase.UseCaseCallback() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        try {
                            // A bundle without "retResult" parses "{}". In that case each opt call
                            // returns its default: status "", tip "0", times 0 and both flags "".
                            JSONObject data = new JSONObject(bundle.getString("retResult", "{}"));
                            SyncState state = new SyncState();
                            state.setTitle(data.optString("status"));
                            state.setSummary(data.optString("tip", "0"));
                            state.setStartTime(data.optLong("startTime"));
                            state.setEndTime(data.optLong("endTime"));
                            state.setFlagOne(data.optString("supportExpImprove"));
                            state.setFlagTwo(data.optString("showExpImprove"));
                            // Called from inside the try block, so a JSONException thrown by the
                            // callback itself would also lead to onFailure.
                            callback.onSuccess(state);
                        } catch (JSONException e) {
                            Logger3.error(TAG, "JSONException occurred during queryMailStatus.", true);
                            // Only text that is not valid JSON gets here. The code is the bundle's
                            // "retCode", which Bundle.getInt gives as 0 when it is absent.
                            callback.onFailure(bundle.getInt("retCode"));
                        }
                    }

                    @Override
                    public void onError(Bundle bundle) {
                        ErrorStatus status = bundle.getParcelable("requestError");
                        // The code from the "requestError" ErrorStatus is used when present;
                        // otherwise "retCode" is used, which is 0 when absent.
                        callback.onFailure(status == null ? bundle.getInt("retCode") : status.getErrorCode());
                    }
                });
    }
}
