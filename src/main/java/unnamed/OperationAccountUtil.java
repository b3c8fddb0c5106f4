/*
 * Keeps lowercased operation account addresses in memory and mirrors them in a database store.
 * fetchOperationAccounts asks the server for the list, but only for a known account of one
 * supplier, and stops asking after a response with retCode 0. The success callback hands the JSON
 * text to syncAccountsFromJson. That method fills serverAccountList and calls
 * updateOperationListFromDb, which reconciles the store on a folder-cache executor and then
 * rereads it into operationAccountList. isOperationAccount checks a sender against
 * serverAccountList first and falls back to the database-backed list. loadOperationListFromDb
 * fills that list in the background when it is empty.
 */
package unnamed;

import android.os.Bundle;

import com.huawei.mail.common.network.usecase.GetOperationAccountListUseCase;
import com.huawei.panshi.foundation.usecase.UseCase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 运营账号工具类
 */
public class OperationAccountUtil {
    private static final String TAG= "OperationAccountUtil";

    public static OperationAccountUtil instance = new OperationAccountUtil();

    public OperationDaoImpl operationAccountStore;

    /**
     * Copy of the store's contents; background tasks replace it with a whole new list rather than
     * editing it.
     */
    public List<String> operationAccountList;

    /**
     * Holds the lowercased addresses from the latest server response and is cleared at the start
     * of each sync.
     */
    public List<String> serverAccountList;

    /**
     * Becomes true only after a response with retCode 0; from then on fetchOperationAccounts
     * returns at once.
     */
    public boolean hasSynced = false;

    public OperationAccountUtil() {
        operationAccountList = new ArrayList<>();
        serverAccountList = new ArrayList<>();
        operationAccountStore = ManagerProvider.getTertiaryManager().getOperationDao();
    }

    public static OperationAccountUtil getInstance() {
        return instance;
    }

    public void loadOperationListFromDb() {
        // 仅在内存列表为空时从数据库加载
        if (!ObjectUtils.isEmpty(operationAccountList)) {
            return;
        }
        // The read runs on the executor, so this method returns before the list is filled and
        // lookups see an empty list until the task ends.
        Future future = ManagerProvider.getSecondaryManager().getFolderCache("").getExecutor().submit(() -> {
            operationAccountList = operationAccountStore.getAllOperations();
        });
        boolean isSubmitSuccess = (future != null);
        Logger3.info(TAG, "getOperationListFromDb, submit is null? " + isSubmitSuccess, true);
    }

    public final void syncAccountsFromJson(String jsonStr, String emailAddr) {
        // Clearing first drops entries from an earlier sync; if parsing fails, the list stays
        // empty or partly filled and the database is not touched.
        serverAccountList.clear();
        String baseMsg = "syncOperationAccountList exception: ";
        try {
            JSONArray jsonArr = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArr.length(); i++) {
                String account = jsonArr.getString(i);
                if (!ObjectUtils.isEmpty(account)) {
                    serverAccountList.add(account.toLowerCase(Locale.ROOT));
                }
            }
            updateOperationListFromDb(serverAccountList, emailAddr);
        } catch (JSONException e) {
            baseMsg = "JSONException occurred during syncBlockList.";
            Logger3.error(TAG, baseMsg, true);
        } catch (Exception e) {
            baseMsg = baseMsg + e.getMessage();
            Logger3.error(TAG, baseMsg, true);
        }
    }

    public final void updateOperationListFromDb(List<String> severAccountList, String emailAddr) {
        // An empty memory list adopts the server list at once, so lookups work before the
        // background reconciliation finishes.
        if (ObjectUtils.isEmpty(operationAccountList)) {
            operationAccountList = severAccountList;
        }
        Logger3.info(TAG, "syncOperationAccountList severAccountList " + severAccountList.size(), true);
        // Reconciles by set difference: with server [a, b] and database [b, c], a is inserted, c
        // is deleted, and rereading gives [a, b].
        Future future = ManagerProvider.getSecondaryManager().getFolderCache(emailAddr).getExecutor().submit(() -> {
            List<String> dbAccountList = operationAccountStore.getAllOperations();
            // 将serverAccount中多的地址存入数据库
            List<String> addAccounts = new ArrayList<>(severAccountList);
            addAccounts.removeAll(dbAccountList);
            operationAccountStore.insertOperations(addAccounts);
            // 将dbAccount中多的地址删除
            dbAccountList.removeAll(severAccountList);
            operationAccountStore.deleteOperations(dbAccountList);
            // 把与服务器保持一致的地址存入内存
            operationAccountList = operationAccountStore.getAllOperations();
        });
        boolean isSubmitSuccess = (future != null);
        Logger3.info(TAG, "updateOperationListFromDb, submit is null? " + isSubmitSuccess, true);
    }

    /**
     * 判断当前地址是否是运营账号
     *
     * @param fromAddress 邮件地址
     */
    public boolean isOperationAccount(String fromAddress) {
        if (ObjectUtils.isEmpty(fromAddress)) {
            return false;
        }
        List<String> checkList;
        // The fresh server list is preferred; the database-backed list is used only when no server
        // data is held.
        if (!ObjectUtils.isEmpty(serverAccountList)) {
            checkList = serverAccountList;
        } else if (!ObjectUtils.isEmpty(operationAccountList)) {
            checkList = operationAccountList;
        } else {
            return false;
        }

        return checkList.contains(fromAddress.toLowerCase(Locale.ROOT));
    }

    /**
     * 拉取云端运营号列表
     *
     * @param address 邮箱地址
     */
    public void fetchOperationAccounts(final String address) {
        if (hasSynced) {
            return;
        }

        if (ObjectUtils.isEmpty(address)) {
            Logger3.info(TAG, "MailAddress is empty", true);
            return;
        }

        AccountCache account = AccountManager.getInstance().getAccountInfoByAddress(address);
        // Unknown addresses and accounts whose supplier differs, compared ignoring case, are never
        // fetched for.
        if (ObjectUtils.isEmpty(account) || !account.getSupplier().equalsIgnoreCase("petalmail")) {
            return;
        }
        GetOperationAccountListUseCase.RequestValues values = new GetOperationAccountListUseCase.RequestValues(address);
        UseCaseExecutor useCaseExecutor = new UseCaseExecutor(
                ManagerProvider.getSecondaryManager().getFolderCache(address).getSendExecutor());

        UseCase.UseCaseCallback callback = new UseCase.UseCaseCallback() {
            @Override
            public void onSuccess(Bundle response) {
                // A null bundle or nonzero retCode leaves hasSynced false, so the next call
                // retries.
                if (response == null || response.getInt("retCode") != 0) {
                    Logger3.info(TAG, "syncOperationAccountList retcode fail", true);
                    return;
                }
                // Set before the empty check, so an empty result still stops further fetches.
                hasSynced = true;
                String ret = response.getString("retResult");
                if (ObjectUtils.isEmpty(ret)) {
                    Logger3.info(TAG, "syncOperationAccountList data is empty", true);
                    return;
                }
                syncAccountsFromJson(ret, address);
            }

            @Override
            public void onError(Bundle response) {
                // Errors are only logged; hasSynced stays false and a later call tries again.
                Logger3.error(TAG, "syncOperationAccountList onError", true);
            }
        };
        useCaseExecutor.execute(new GetOperationAccountListUseCase(), values, callback);
    }
}
