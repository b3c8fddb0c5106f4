/*
 * Handles the server reply to the query started by QueryBlockListTask and reports to that task's
 * sync callback. A success with retCode 0 and a non-null retResult is parsed as a JSON array of
 * addresses into BlockEntry objects, sorted and passed to onSuccess. Every other outcome reports
 * onFailure(null). The exception is an error with retCode 20000024, which may instead re-queue the
 * query once through the shared syncing flag.
 */
package unnamed;

import android.os.Bundle;

import com.huawei.panshi.foundation.usecase.UseCase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class QueryBlockListCallback implements UseCase.UseCaseCallback {

    public final QueryBlockListTask owner;

    public QueryBlockListCallback(QueryBlockListTask queryBlockListTask) {
        this.owner = queryBlockListTask;
    }

    @Override
    public void onSuccess(Bundle resultBundle) {
        Logger3.info("BlockListUtil", "QueryBlockListUseCase onSuccess", true);
        // Cleared on every success reply, before retCode is checked, so a later error can start a
        // new retry.
        BlockListUtil.setSyncing(false);
        int retCode = resultBundle.getInt("retCode");
        if (retCode != 0) {
            Logger3.info("BlockListUtil", "getBlockListFromServer retcode fail", true);
            if (owner.callback != null) {
                owner.callback.onFailure(null);
            }
            return;
        }

        String result = resultBundle.getString("retResult");
        if (result == null) {
            Logger3.info("BlockListUtil", "getBlockListFromServer result is null", true);
            if (owner.callback != null) {
                owner.callback.onFailure(null);
            }
            return;
        }
        List<BlockEntry> blockList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                blockList.add(new BlockEntry(jsonArray.getString(i)));
            }
            BlockListUtil.sortBlockList(blockList);
            if (owner.callback != null) {
                owner.callback.onSuccess(blockList);
            }
        } catch (JSONException e) {
            Logger3.error("BlockListUtil", "JSONException occurred during syncBlockList.", true);
            if (owner.callback != null) {
                owner.callback.onFailure(null);
            }
        } catch (Exception e) {
            Logger3.error("BlockListUtil", "getBlockListFromServer exception: "
                            + e.getClass().getSimpleName(), true);
            if (owner.callback != null) {
                owner.callback.onFailure(null);
            }
        }
    }

    @Override
    public void onError(Bundle resultBundle) {
        Logger3.info("BlockListUtil", "syncBlockList onError", true);
        int retCode = resultBundle.getInt("retCode");
        // At most one retry is started while the flag is set. The callback gets onFailure unless
        // a retry was just started, whose result it then gets.
        if (retCode == 20000024) {
            Logger3.info("BlockListUtil", "syncBlockList ERROR_AT_INVAILD", true);
            if (!BlockListUtil.isSyncing()) {
                BlockListUtil.setSyncing(true);
                // Re-queues a new QueryBlockListTask with the same account and callback, so the
                // callback gets the retry's result.
                BlockListUtil.getBlockListFromServer(owner.accountName, owner.callback);
                return;
            }
        }
        if (owner.callback != null) {
            owner.callback.onFailure(null);
        }
    }
}
