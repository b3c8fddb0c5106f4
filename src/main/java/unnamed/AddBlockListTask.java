/*
 * A runnable that adds one address to an account's server block list. It fetches an access token,
 * normalizes the address into a one-element list, and runs the add use case on the account's send
 * executor. AddBlockListCallback handles the reply and keeps this task, so a retry can reuse its
 * account, address and callback.
 */
package unnamed;

import android.text.TextUtils;

import com.huawei.mail.common.network.usecase.blocklist.BlockListRequestValues;

import java.util.ArrayList;
import java.util.List;

public final class AddBlockListTask implements Runnable {
    public final String accountName;

    public final String address;

    public final BlockListUtil.BlockListOperationCallback callback;

    public AddBlockListTask(String accountName, String address, BlockListUtil.BlockListOperationCallback callback) {
        this.accountName = accountName;
        this.address = address;
        this.callback = callback;
    }

    /**
     * The token lookup receives the shared syncing flag. A callback sets that flag when it starts
     * a retry, and any callback's success reply clears it.
     */
    @Override
    public void run() {
        // With an empty token the task fails with onFailure(null) and sends no request.
        String accessToken =
                ManagerProvider.getPrimaryManager().getAccessTokenWithRefresh(accountName, BlockListUtil.isSyncing());
        if (TextUtils.isEmpty(accessToken)) {
            Logger3.error("BlockListUtil", "addBlockList access token is empty.", true);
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
            Logger3.info("BlockListUtil", "addBlockList onError, is null.", true);
            if (callback != null) {
                callback.onFailure(null);
            }
            return;
        }
        // The callback receives these same values and stores their normalized addresses in the
        // database on success.
        BlockListRequestValues values =
                new BlockListRequestValues(accessToken, BaseUtil.generateNumericId(),
                        addresses, accountName);
        UseCaseExecutor executor =
                new UseCaseExecutor(ManagerProvider.getSecondaryManager()
                        .getFolderCache(accountName).getSendExecutor());
        AddBlocklistUseCase useCase = new AddBlocklistUseCase();
        // Passing this task lets the callback read its account, address and callback when it
        // re-queues the add.
        executor.execute(useCase, values, new AddBlockListCallback(this, values));
    }
}
