package unnamed;

import android.os.AsyncTask;

import com.huawei.mail.common.database.EntityAddress;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the recent contacts of the accounts for the compose screen's suggestions, off
 * the main thread.
 */
public final class ContactInsertHelper {
    private static final String TAG = "ContactInsertHelper";

    private static final int RECENT_SIZE = 100;

    private ContactInsertHelper() {
    }

    /**
     * The recent contacts of all given accounts, one entry per address.
     */
    public static void queryAddresses(final String[] accounts, final AddressQueryCallback callback) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            Map<String, EntityAddress> merged = new LinkedHashMap<>();
            try {
                for (String account : accounts) {
                    for (EntityAddress address : new AddressDao(account).loadRecentAddresses(RECENT_SIZE)) {
                        if (address != null && address.getAddress() != null && !merged.containsKey(address.getAddress())) {
                            merged.put(address.getAddress(), address);
                        }
                    }
                }
            } catch (RuntimeException e) {
                Logger3.error(TAG, "queryAddresses " + e.getMessage(), true);
                if (callback != null) {
                    callback.onFailure();
                }
                return;
            }
            if (callback != null) {
                callback.onSuccess(new ArrayList<>(merged.values()));
            }
        });
    }

    /**
     * Stores the current account's own address among the recent contacts of each account.
     */
    public static void insertRecipients(final String[] accounts, final SuccessCallback<?> callback) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            for (String account : accounts) {
                new AddressDao(account).updateCurrentAccount();
            }
            if (callback != null) {
                callback.onSuccess();
            }
        });
    }
}
