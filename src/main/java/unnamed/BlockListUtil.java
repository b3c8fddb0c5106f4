/*
 * Keeps an account's block list in step between the server and the local database. Add, remove and
 * query run as tasks on the account's message executor, and their callbacks read or write the
 * database through the account's plain executor. syncBlockList reads the database list, fetches
 * the server list and replaces the stored list when the two differ. syncReady allows one sync at a
 * time until finishSync or the 30-second timeout frees it. The static syncing flag is shared by
 * all task callbacks to limit retries to one.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BlockListUtil {
    /**
     * Age in milliseconds after which tryStartSync treats a sync that never reached finishSync as
     * abandoned and frees syncReady.
     */
    private static final long TIME_OUT = 30 * 1000;

    private static final String TAG = "BlockListUtil";

    // 是否可以开始新的同步
    public static AtomicBoolean syncReady = new AtomicBoolean(true);

    /**
     * Set only when a sync is claimed. Because it starts at 0, the first tryStartSync always
     * passes the timeout check.
     */
    public static long syncStartTime = 0;

    /**
     * Retry guard shared by the add, remove and query callbacks and passed to each token lookup.
     * Unlike syncReady, it is a plain static field.
     */
    public static boolean syncing = false;

    /**
     * 黑名单列表回调接口
     */
    public interface BlockListSyncCallback {
        /**
         * 成功回调
         *
         * @param blockList 黑名单
         */
        void onSuccess(List<BlockEntry> blockList);

        /**
         * 失败回调
         *
         * @param blockList 黑名单
         */
        void onFailure(List<BlockEntry> blockList);
    }

    /**
     * 结果回调接口
     *
     */
    public interface BlockListOperationCallback {
        /**
         * 成功回调
         *
         * @param params 入参
         */
        void onSuccess(Bundle params);

        /**
         * 失败回调
         *
         * @param params 入参
         */
        void onFailure(Bundle params);
    }

    public static boolean setSyncing(boolean isSyncing) {
        syncing = isSyncing;
        return isSyncing;
    }

    /**
     * 添加黑名单，先请求服务器，然后存DB
     *
     * @param address     邮箱地址
     * @param accountName 用户名
     * @param callback    回调
     */
    public static void addBlockList(String address, String accountName, BlockListOperationCallback callback) {
        // Only queues an AddBlockListTask and returns; the outcome reaches callback later from
        // AddBlockListCallback.
        ManagerProvider.getSecondaryManager().getFolderCache(accountName).getMessageExecutor().execute(
                new AddBlockListTask(accountName, address, callback));
    }

    /**
     * Synchronized, so the timeout reset and the claim happen as one step for all callers.
     * Example: a sync claimed at t=0 that never finished lets a call at t=31000 ms see 31000 >
     * 30000, force syncReady to true and claim it. A call at t=10000 while that sync runs fails
     * the compareAndSet, and its callback gets onFailure with an empty list.
     */
    public static synchronized boolean tryStartSync(BlockListSyncCallback callback) {
        if (System.currentTimeMillis() - syncStartTime > TIME_OUT) {
            Logger3.info(TAG, "syncBlockList over time", true);
            syncReady.set(true);
        }
        if (!syncReady.compareAndSet(true, false)) {
            Logger3.info(TAG, "syncBlockList not ready", true);
            if (callback != null) {
                callback.onFailure(new ArrayList<>());
            }
            return false;
        }
        // Recorded only after a successful claim, so the timeout always measures from the sync
        // that currently holds syncReady.
        syncStartTime = System.currentTimeMillis();
        return true;
    }

    public static boolean isSyncing() {
        return syncing;
    }

    /**
     * 删除黑名单，先请求服务器，然后存DB
     *
     * @param address     邮箱地址
     * @param accountName 用户名
     * @param callback      参数
     */
    public static void removeBlockList(String address, String accountName, BlockListOperationCallback callback) {
        ManagerProvider.getSecondaryManager().getFolderCache(accountName).getMessageExecutor().execute(
                new RemoveBlockListTask(accountName, address, callback));
    }

    /**
     * 将黑名单存入DB
     *
     * @param blockList 黑名单
     * @param accountName 用户名
     */
    public static void addBlockListToDB(List<String> blockList, String accountName) {
        Logger3.info(TAG, "addBlockListInDB", true);

        if (ObjectUtils.isEmpty(blockList)) {
            Logger3.info(TAG, "addBlockListInDB blockList is empty!", true);
            return;
        }

        // Entries are built on the calling thread, but the insert runs later on the account's
        // executor, so this method returns before the rows exist.
        List<BlockEntry> addresses = new ArrayList<>(blockList.size());
        for (String address : blockList) {
            addresses.add(new BlockEntry(address));
        }
        try {
            ManagerProvider.getSecondaryManager().getFolderCache(accountName).getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    ManagerProvider.getSecondaryManager().getAccountDbManager(accountName).getDatabase().getMailDao()
                            .insertAll(addresses);
                }
            });
        } catch (Exception e) {
            // Only a failure to submit reaches this catch; an exception thrown by insertAll stays
            // in the ignored Future.
            Logger3.info(TAG, "addBlockListInDB exception: " + e.getClass().getSimpleName(),
                    true);
        }
    }

    public static void removeBlockListFromDB(String accountName, List<String> blockList,
                                             BlockListOperationCallback callback) {
        Logger3.info(TAG, "removeBlockListInDB", true);

        if (ObjectUtils.isEmpty(blockList)) {
            Logger3.info(TAG, "removeBlockListInDB blockList is empty!", true);
            return;
        }

        try {
            ManagerProvider.getSecondaryManager().getFolderCache(accountName).getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    int result =
                            ManagerProvider.getSecondaryManager().getAccountDbManager(accountName).getDatabase().getMailDao()
                                    .deleteByAddresses(blockList);
                    Logger3.info(TAG, "removeBlockListInDB result:" + result, true);
                    if (callback == null) {
                        return;
                    }
                    // Runs on the executor thread: onSuccess(null) when at least one row was
                    // deleted, and onFailure(null) when none was, for example when the address was
                    // never stored locally.
                    if (result > 0) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailure(null);
                    }
                }
            });
        } catch (Exception e) {
            Logger3.info(TAG, "removeBlockListInDB exception: " + e.getClass().getSimpleName(), true);
            // A submit failure is reported at once on the caller's thread, unlike the normal
            // result.
            if (callback != null) {
                callback.onFailure(null);
            }
        }
    }

    /**
     * 从服务器获取黑名单数据源
     *
     * @param accountName 用户名
     * @param callback      回调
     */
    public static void getBlockListFromServer(String accountName, BlockListSyncCallback callback) {
        ManagerProvider.getSecondaryManager().getFolderCache(accountName).getMessageExecutor().execute(
                new QueryBlockListTask(accountName, callback));
    }

    /**
     * 从DB获取黑名单数据源
     *
     * @param accountName 用户名
     * @param callback      回调
     */
    public static void getBlockListFromDB(String accountName, BlockListSyncCallback callback) {
        try {
            ManagerProvider.getSecondaryManager().getFolderCache(accountName).getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    List<BlockEntry> blockList =
                            ManagerProvider.getSecondaryManager().getAccountDbManager(accountName).getDatabase().getMailDao()
                                    .getAll();
                    // Sorting here gives the database list the same index keys and order as the
                    // server list sorted in QueryBlockListCallback. isSameBlockList compares the
                    // two lists position by position, so it depends on this.
                    BlockListUtil.sortBlockList(blockList);
                    if (!ObjectUtils.isNull(callback)) {
                        callback.onSuccess(blockList);
                    }
                }
            });
        } catch (Exception e) {
            Logger3.info(TAG, "getBlockListFromDB exception: " + e.getClass().getSimpleName(),
                    true);
            if (!ObjectUtils.isNull(callback)) {
                callback.onFailure(null);
            }
        }
    }

    /**
     * 黑名单元素赋上indexKey并排序
     *
     * @param blockList 原始黑名单
     */
    public static void sortBlockList(List<BlockEntry> blockList) {
        if (ObjectUtils.isEmpty(blockList)) {
            return;
        }

        // Each entry's index key is filled from its address before the sort. The sort then
        // reorders the same list object in place using BlockEntry's own ordering.
        for (BlockEntry entry : blockList) {
            entry.indexKey = getSectionLetter(entry.address);
        }

        Collections.sort(blockList, new Comparator<BlockEntry>() {
            @Override
            public int compare(BlockEntry blockEntry1, BlockEntry blockEntry2) {
                return blockEntry1.compareTo(blockEntry2);
            }
        });
    }

    public static void notifySyncResult(boolean isSuccess,
                                        BlockListSyncCallback callback, List<BlockEntry> blockList) {
        finishSync(isSuccess, callback, blockList);
    }

    public static void finishSync(boolean isSuccess,
                                  BlockListSyncCallback callback, List<BlockEntry> blockList) {
        // syncReady is released before the callback runs, so a callback that starts a new sync can
        // claim it at once.
        syncReady.set(true);
        Logger3.info(TAG, "sync blockList finished, cost(ms): " + (System.currentTimeMillis() - syncStartTime) + " isSuccess: " + isSuccess, true);
        if (callback == null) {
            return;
        }
        if (isSuccess) {
            callback.onSuccess(blockList);
        } else {
            callback.onFailure(blockList);
        }
    }

    /**
     * 同步本地和服务器的黑名单
     *
     * @param accountName 用户帐号
     * @param callback 回调
     */
    public static void syncBlockList(String accountName, BlockListSyncCallback callback) {
        Logger3.info(TAG, "enter syncBlockList", true);
        AccountCache cache = AccountManager.getInstance().getAccountInfoByAddress(accountName);
        // Returns without touching syncReady or the callback for a known account whose supplier is
        // anything other than the checked literal, null included. An account with no cache entry
        // proceeds.
        if (cache != null && !"petalmail".equals(cache.getSupplier())) {
            return;
        }
        if (!tryStartSync(callback)) {
            Logger3.info(TAG, "not startSync", true);
            return;
        }

        BlockListUtil.getBlockListFromDB(accountName, new BlockListSyncCallback() {
            @Override
            public void onSuccess(final List<BlockEntry> dbList) {
                Logger3.info(TAG, "syncBlockList getBlockListFromDB onSuccess", true);
                // When offline, the database list goes to this callback's own onFailure, which
                // releases the sync and reports failure with that list.
                if (!NetworkUtils.isNetworkConnected(AppContextHolder.getInstance().getContext())) {
                    Logger3.info(TAG, "syncBlockList net not connected", true);
                    this.onFailure(dbList);
                    return;
                }
                getBlockListFromServer(accountName, new BlockListSyncCallback() {
                    @Override
                    public void onSuccess(final List<BlockEntry> serverList) {
                        Logger3.info(TAG, "syncBlockList getBlockListFromServer onSuccess", true);
                        // An unequal comparison, such as a different length or any differing
                        // address at the same index, triggers a full replace.
                        if (!BlockListUtil.isSameBlockList(dbList, serverList)) {
                            Logger3.info(TAG, "syncBlockList getBlockListFromServer replaceAll", true);
                            // The replace is only submitted. notifySyncResult below runs without
                            // waiting, so the caller may receive the server list before the
                            // database holds it.
                            ManagerProvider.getSecondaryManager().getFolderCache(accountName).getExecutor()
                                    .submit(() -> ManagerProvider.getSecondaryManager().getAccountDbManager(accountName)
                                            .getDatabase().getMailDao().replaceAll(serverList));
                        }
                        BlockListUtil.notifySyncResult(true, callback, serverList);
                    }

                    @Override
                    public void onFailure(List<BlockEntry> serverList) {
                        Logger3.info(TAG, "syncBlockList getBlockListFromServer onFail", true);
                        BlockListUtil.notifySyncResult(false, callback, serverList);
                    }
                });
            }

            @Override
            public void onFailure(List<BlockEntry> dbList) {
                Logger3.info(TAG, "syncBlockList getBlockListFromDB onFail", true);
                BlockListUtil.notifySyncResult(false, callback, dbList);
            }
        });
    }

    /**
     * 判断电子邮件地址的首字母，并返回其所属组别。
     *
     * @param mail 电子邮件地址
     * @return 电子邮件地址的首字母组别
     */
    public static String getSectionLetter(String mail) {
        if (ObjectUtils.isEmpty(mail)) {
            return "";
        }

        // Example: "bob@x" gives "B", while "7abc" and "émile" give "#", because only A to Z count
        // after upper-casing. An empty address gives "".
        char letter = Character.toUpperCase(mail.charAt(0));
        if (letter >= 'A' && letter <= 'Z') {
            return String.valueOf(letter);
        } else {
            return "#";
        }
    }

    /**
     * 判断两个黑名单列表集合是否相同，判断规则有两个，一是集合长度相同，二是每个集合对应的位置的元素相同
     *
     * @param dbList     黑名单列表（数据库）
     * @param serverList 黑名单列表（服务器）
     * @return 是否相同
     */
    public static boolean isSameBlockList(List<BlockEntry> dbList, List<BlockEntry> serverList) {
        if (dbList == null && serverList == null) {
            // 如果两个集合都为空，则相同
            return true;
        }

        if (dbList == null || serverList == null) {
            // 如果其中只有其中一个集合为空，则不相同
            return false;
        }

        if (dbList.size() != serverList.size()) {
            // 如果集合长度不同，则不相同
            return false;
        }

        for (int i = 0; i < dbList.size(); i++) {
            // Addresses are compared with equals, so a difference in letter case alone counts as a
            // mismatch.
            if (!dbList.get(i).address.equals(serverList.get(i).address)) {
                // 如果集合中任何一个元素不同，则不相同
                return false;
            }
        }

        return true;
    }
}
