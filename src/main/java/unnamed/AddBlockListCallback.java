/*
 * Receives the reply to the add request that AddBlockListTask starts. A success with retCode 0
 * stores the request's addresses in the local database for the task's account and then notifies
 * the task's callback. An error may restart the whole add once through BlockListUtil.addBlockList,
 * guarded by the shared syncing flag; otherwise it reports to the callback.
 */
package unnamed;

import android.os.Bundle;

import com.huawei.mail.common.network.usecase.blocklist.BlockListRequestValues;
import com.huawei.panshi.foundation.usecase.UseCase;

public class AddBlockListCallback implements UseCase.UseCaseCallback {

    public final AddBlockListTask owner;

    public final BlockListRequestValues requestValues;

    public AddBlockListCallback(AddBlockListTask owner, BlockListRequestValues requestValues) {
        this.owner = owner;
        this.requestValues = requestValues;
    }

    @Override
    public void onSuccess(Bundle resultBundle) {
        Logger3.info("BlockListUtil", "AddBlockListUseCase onSuccess", true);
        // The shared flag is cleared on every success reply, before retCode is checked, so a later
        // 20000024 error can start a new retry.
        BlockListUtil.setSyncing(false);
        int retCode = resultBundle.getInt("retCode");
        if (retCode == 0) {
            // The normalized addresses from the request values are written, not the raw address
            // the task was given.
            BlockListUtil.addBlockListToDB(requestValues.getAddresses(),
                    owner.accountName);
            if (owner.callback != null) {
                owner.callback.onSuccess(resultBundle);
            }
        }
    }

    @Override
    public void onError(Bundle resultBundle) {
        Logger3.info("BlockListUtil", "AddBlockListUseCase onError", true);
        int retCode = resultBundle.getInt("retCode");
        // At most one retry is started while the flag is set. The caller gets the result below
        // for this attempt unless a retry was just started.
        if (retCode == 20000024) {
            Logger3.info("BlockListUtil", "AddBlockListUseCase ERROR_AT_INVAILD", true);
            if (!BlockListUtil.isSyncing()) {
                BlockListUtil.setSyncing(true);
                BlockListUtil.addBlockList(owner.address, owner.accountName, owner.callback);
                return;
            }
        }

        if (owner.callback == null) {
            return;
        }
        int code = resultBundle.getInt("retCode");
        Logger3.info("BlockListUtil", "addBlockList retCode:" + code, true);
        // On the error path, retCode 20000052 is passed to onSuccess, and every other code goes to
        // onFailure with the same bundle.
        if (20000052 == code) {
            owner.callback.onSuccess(resultBundle);
            // operation success
        } else {
            owner.callback.onFailure(resultBundle);
        }
    }
}
