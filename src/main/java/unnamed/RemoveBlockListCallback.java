/*
 * Handles the server reply to a removal from RemoveBlockListTask. A success with retCode 0 deletes
 * the request's addresses from the local database, and that database step reports to the task's
 * callback. A success with any other code is handled as an error. There, retCode 20000024 may
 * re-queue the whole removal once through the shared syncing flag, and every other case ends in
 * onFailure with the reply bundle.
 */
package unnamed;

import android.os.Bundle;

import com.huawei.mail.common.network.usecase.blocklist.BlockListRequestValues;
import com.huawei.panshi.foundation.usecase.UseCase;

public class RemoveBlockListCallback implements UseCase.UseCaseCallback {

    public final RemoveBlockListTask owner;

    public final BlockListRequestValues requestValues;

    public RemoveBlockListCallback(RemoveBlockListTask owner, BlockListRequestValues requestValues) {
        this.owner = owner;
        this.requestValues = requestValues;
    }

    @Override
    public void onSuccess(Bundle resultBundle) {
        Logger3.info("BlockListUtil", "removeBlockList onSuccess", true);
        // Cleared before the retCode check, so a non-zero success that is passed on to onError can
        // still start a retry.
        BlockListUtil.setSyncing(false);
        int retCode = resultBundle.getInt("retCode");
        if (retCode == 0) {
            BlockListUtil.removeBlockListFromDB(owner.accountName, requestValues.getAddresses(), owner.callback);
        } else {
            Logger3.info("BlockListUtil",
                    "removeBlockList failed, retCode:" + resultBundle.getInt("retCode"), true);
            // Routing this through onError gives non-zero success codes the same retry and failure
            // handling as error replies.
            onError(resultBundle);
        }
    }

    @Override
    public void onError(Bundle resultBundle) {
        Logger3.info("BlockListUtil", "removeBlockList onError", true);
        int retCode = resultBundle.getInt("retCode");
        if (retCode == 20000024) {
            Logger3.info("BlockListUtil", "removeBlockList ERROR_AT_INVAILD", true);
            if (!BlockListUtil.isSyncing()) {
                BlockListUtil.setSyncing(true);
                BlockListUtil.removeBlockList(owner.address, owner.accountName, owner.callback);
                return;
            }
        }
        // The caller gets onFailure unless a retry was just started.
        if (owner.callback != null) {
            owner.callback.onFailure(resultBundle);
        }
    }
}
