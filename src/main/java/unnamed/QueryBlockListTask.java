/*
 * A runnable queued by BlockListUtil.getBlockListFromServer that fetches the account's access
 * token and fails with onFailure(null) when the token is empty. Otherwise it runs the query use
 * case on the account's send executor, with QueryBlockListCallback receiving the reply.
 */
package unnamed;

import android.text.TextUtils;

import com.huawei.mail.common.network.usecase.BaseRequestValues;

public final class QueryBlockListTask implements Runnable {
    public final String accountName;

    public final BlockListUtil.BlockListSyncCallback callback;

    public QueryBlockListTask(String accountName, BlockListUtil.BlockListSyncCallback callback) {
        this.accountName = accountName;
        this.callback = callback;
    }

    @Override
    public void run() {
        String accessToken =
                ManagerProvider.getPrimaryManager().getAccessTokenWithRefresh(accountName, BlockListUtil.isSyncing());
        if (TextUtils.isEmpty(accessToken)) {
            Logger3.error("BlockListUtil",
                    "getBlockListFromServer access token is empty.", true);
            if (callback != null) {
                callback.onFailure(null);
            }
            return;
        }
        BaseRequestValues values =
                new BaseRequestValues(accessToken, accountName);
        UseCaseExecutor executor =
                new UseCaseExecutor(ManagerProvider.getSecondaryManager()
                        .getFolderCache(accountName).getSendExecutor());
        QueryBlocklistUseCase useCase = new QueryBlocklistUseCase();
        // The callback reads this task's account and callback, which lets a retry queue an
        // identical query.
        executor.execute(useCase, values, new QueryBlockListCallback(this));
    }
}
