/*
 * A runnable queued by BlockListUtil.removeBlockList that removes one address from an account's
 * server block list. It gets an access token, normalizes the address into a one-element list, and
 * runs the removal use case on the account's send executor. RemoveBlockListCallback receives the
 * reply and deletes the address locally on success. It keeps this task so a retry can repeat the
 * removal with the same inputs.
 */
package unnamed;

import android.text.TextUtils;

import com.huawei.mail.common.network.usecase.blocklist.BlockListRequestValues;

import java.util.ArrayList;
import java.util.List;

public final class RemoveBlockListTask implements Runnable {
    public final String accountName;

    public final String address;

    public final BlockListUtil.BlockListOperationCallback callback;

    public RemoveBlockListTask(String accountName, String address, BlockListUtil.BlockListOperationCallback callback) {
        this.accountName = accountName;
        this.address = address;
        this.callback = callback;
    }

    /**
     * The token lookup receives the shared syncing flag. A callback sets that flag when it starts
     * a retry and clears it on any success reply.
     */
    @Override
    public void run() {
        String accessToken =
                ManagerProvider.getPrimaryManager().getAccessTokenWithRefresh(accountName, BlockListUtil.isSyncing());
        // With an empty token the task fails with onFailure(null) and sends no request.
        if (TextUtils.isEmpty(accessToken)) {
            Logger3.error("BlockListUtil",
                    "removeBlockList access token is empty.", true);
            if (callback != null) {
                callback.onFailure(null);
            }
            return;
        }
        List<String> addresses = new ArrayList<String>();
        // The address is normalized first. An empty result fails with onFailure(null).
        String mailAddress = AddressNickUtils.getAddress2(address);
        if (!TextUtils.isEmpty(mailAddress)) {
            addresses.add(mailAddress);
        } else {
            Logger3.info("BlockListUtil", "removeBlockList onError, is null.", true);
            if (callback != null) {
                callback.onFailure(null);
            }
            return;
        }
        // The same values object reaches the callback, and its database delete uses these
        // normalized addresses rather than the raw input.
        BlockListRequestValues values =
                new BlockListRequestValues(accessToken, BaseUtil.generateNumericId(),
                        addresses, accountName);
        UseCaseExecutor executor =
                new UseCaseExecutor(ManagerProvider.getSecondaryManager()
                        .getFolderCache(accountName).getSendExecutor());
        RemoveBlocklistUseCase useCase = new RemoveBlocklistUseCase();
        // Passing this task lets the callback re-queue the removal with this account, address and
        // callback.
        executor.execute(useCase, values, new RemoveBlockListCallback(this, values));
    }
}
