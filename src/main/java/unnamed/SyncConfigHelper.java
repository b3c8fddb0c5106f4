/*
 * Reads and writes two settings for each account, the sync count and the sync frequency. Each is
 * stored as a string row under the key "user_sync_count" or "user_sync_frequency" through the
 * account database's folder node DAO. The fetch methods query on the account folder cache's
 * executor. When the row or its value is missing they use a default row, with 25 for the count or
 * 900000 for the frequency. They store the parsed number on the AccountCache from the primary
 * manager and then pass the row to onSuccess on that executor's thread. The save methods insert a
 * new row on the calling thread.
 */
package unnamed;

public class SyncConfigHelper {

  public static void fetchSyncCount(String mAccountAddr, SyncConfigCallback syncCountCallBack) {
    Logger3.info("SyncConfigUtil", "getSyncCountFromDB start.", true);
    try {
      // Only the database read and the callback run on the executor, so this method returns before
      // the callback. Exceptions raised while getting the cache or executor, or while submitting,
      // reach the catch below; an exception inside run is not routed there.
      ManagerProvider.getSecondaryManager().getFolderCache(mAccountAddr).getExecutor().submit(
          new Runnable() {
            @Override
            public void run() {
              SyncConfig entitySetting = ManagerProvider.getSecondaryManager().getAccountDbManager(mAccountAddr).getDatabase()
                  .getFolderNodeDao().query("user_sync_count");
              // The query has already run by this point, so the database is read even when no
              // callback was given.
              if (ObjectUtils.isNull(syncCountCallBack)) {
                Logger3.error("SyncConfigUtil", "getSyncCountFromDB callBack is null.", true);
                return;
              }
              if (ObjectUtils.isNull(entitySetting)
                  || ObjectUtils.isNull(entitySetting.value)) {
                Logger3.error("SyncConfigUtil", "getSyncCountFromDB onFail entitySetting or settingValue is null.",
                    true);
                // The default row gets a null id, the value "25" and the current time in both
                // timestamps. It is not inserted into the database, only cached and passed to the
                // callback.
                entitySetting = new SyncConfig();
                entitySetting.id = null;
                entitySetting.key = "user_sync_count";
                entitySetting.value = String.valueOf(25);
                entitySetting.lastUpdateTime = System.currentTimeMillis();
                entitySetting.updateTime = System.currentTimeMillis();
              }
              // Example: a stored "40" gives setSyncCount(40) and onSuccess with the "40" row. A
              // missing row gives setSyncCount(25).
              AccountCache curAccountSp = ManagerProvider.getPrimaryManager().getAccountInfoByAddress(mAccountAddr);
              if (!ObjectUtils.isNull(curAccountSp)) {
                // A non-numeric stored value is not cached; the callback still gets it and falls
                // back to the default count.
                try {
                  int syncCount = Integer.parseInt(entitySetting.value);
                  curAccountSp.setSyncCount(syncCount);
                } catch (NumberFormatException e) {
                  Logger3.error("SyncConfigUtil", "getSyncCountFromDB it`s no number from count.", true);
                }
              } else {
                Logger3.error("SyncConfigUtil", "curAccountSp is null, set sync count to accountSp fail.", true);
              }
              Logger3.info("SyncConfigUtil", "getSyncCountFromDB onSuccess.", true);
              // Called whether or not an account cache was found or the value parsed, so the
              // callback always receives the row, stored or default.
              syncCountCallBack.onSuccess(entitySetting);
            }
          });
    } catch (Exception e) {
      Logger3.error("SyncConfigUtil", "getSyncCountFromDB Exception " + e.getMessage(), true);
      if (!ObjectUtils.isNull(syncCountCallBack)) {
        // The only failure code this class sends is -1, and only for the submit path.
        syncCountCallBack.onFail(-1, "onFail getSyncCountFromDB Exception.");
      }
    }
  }

  public static void saveSyncCount(SyncParams syncConfig, String mAccountAddr) {
    // A null config or address is logged and ignored, and nothing is inserted.
    if (ObjectUtils.isNull(syncConfig)) {
      Logger3.error("SyncConfigUtil", "syncConfigInfo is null.", true);
      return;
    }
    if (ObjectUtils.isNull(mAccountAddr)) {
      Logger3.error("SyncConfigUtil", "mAccountAddr is null.", true);
      return;
    }
    SyncConfig entitySetting = new SyncConfig();
    entitySetting.id = null;
    entitySetting.key = "user_sync_count";
    // The value is stored as getSyncCount returns it, without a numeric check. fetchSyncCount
    // later catches a non-numeric value and leaves the cached count unchanged.
    entitySetting.value = syncConfig.getSyncCount();
    entitySetting.lastUpdateTime = System.currentTimeMillis();
    entitySetting.updateTime = System.currentTimeMillis();
    // Runs on the calling thread, unlike the fetch methods, which use the executor.
    ManagerProvider.getSecondaryManager().getAccountDbManager(mAccountAddr).getDatabase().getFolderNodeDao().insert(entitySetting);
  }

  public static void fetchSyncFrequency(
          String mAccountAddr, SyncConfigCallback syncFrequencyCallBack) {
    Logger3.info("SyncConfigUtil", "getSyncFrequencyFromDB start.", true);
    try {
      ManagerProvider.getSecondaryManager().getFolderCache(mAccountAddr).getExecutor().submit(
          new Runnable() {
            @Override
            public void run() {
              SyncConfig entitySetting = ManagerProvider.getSecondaryManager().getAccountDbManager(mAccountAddr).getDatabase()
                  .getFolderNodeDao().query("user_sync_frequency");
              if (ObjectUtils.isNull(syncFrequencyCallBack)) {
                Logger3.error("SyncConfigUtil", "getSyncFrequencyFromDB callBack is null.", true);
                return;
              }
              if (ObjectUtils.isNull(entitySetting)
                  || ObjectUtils.isNull(entitySetting.value)) {
                Logger3.error("SyncConfigUtil",
                    "getSyncFrequencyFromDB onFail entitySetting or settingValue is null.", true);
                entitySetting = new SyncConfig();
                entitySetting.id = null;
                entitySetting.key = "user_sync_frequency";
                // Same fallback as the count, with 900000 as the default value under this key.
                entitySetting.value = String.valueOf(900000);
                entitySetting.lastUpdateTime = System.currentTimeMillis();
                entitySetting.updateTime = System.currentTimeMillis();
              }
              AccountCache curAccountSp = ManagerProvider.getPrimaryManager().getAccountInfoByAddress(mAccountAddr);
              if (!ObjectUtils.isNull(curAccountSp)) {
                // Example: a stored "600000" gives setSyncFrequency(600000). A missing row gives
                // setSyncFrequency(900000).
                int syncFrequency = Integer.parseInt(entitySetting.value);
                curAccountSp.setSyncFrequency(syncFrequency);
              } else {
                Logger3.error("SyncConfigUtil", "curAccountSp is null, set sync frequency to accountSp fail.", true);
              }
              Logger3.info("SyncConfigUtil", "getSyncFrequencyFromDB onSuccess.", true);
              syncFrequencyCallBack.onSuccess(entitySetting);
            }
          });
    } catch (Exception e) {
      Logger3.error("SyncConfigUtil", "getSyncFrequencyFromDB Exception " + e.getMessage(), true);
      if (!ObjectUtils.isNull(syncFrequencyCallBack)) {
        syncFrequencyCallBack.onFail(-1, "onFail getSyncFrequencyFromDB Exception.");
      }
    }
  }

  public static void saveSyncFrequency(SyncParams syncConfig, String mAccountAddr) {
    if (ObjectUtils.isNull(syncConfig)) {
      Logger3.error("SyncConfigUtil", "syncConfigInfo is null.", true);
      return;
    }
    if (ObjectUtils.isNull(mAccountAddr)) {
      Logger3.error("SyncConfigUtil", "mAccountAddr is null.", true);
      return;
    }
    SyncConfig entitySetting = new SyncConfig();
    entitySetting.id = null;
    entitySetting.key = "user_sync_frequency";
    // Stored as getSyncFrequency returns it, without a numeric check.
    entitySetting.value = syncConfig.getSyncFrequency();
    entitySetting.lastUpdateTime = System.currentTimeMillis();
    entitySetting.updateTime = System.currentTimeMillis();
    ManagerProvider.getSecondaryManager().getAccountDbManager(mAccountAddr).getDatabase().getFolderNodeDao().insert(entitySetting);
  }

  /**
   * onSuccess receives the stored row or the default row. onFail receives a code and a message,
   * and in this class only code -1.
   */
  public interface SyncConfigCallback {
    void onSuccess(SyncConfig s);

    void onFail(int code, String msg);
  }
}
