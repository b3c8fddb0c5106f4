package unnamed;

/**
 * After a sign-in: opens the new account's mail store off the UI thread, so that home finds it
 * connected when it syncs the folders.
 */
public class AccountSyncTask extends Thread {
    private static final String TAG = "AccountSyncTask";

    private final String address;

    public AccountSyncTask(String address) {
        super("AccountSyncTask");
        this.address = address;
    }

    @Override
    public void run() {
        try {
            ManagerProvider.getSecondaryManager().getMailbox(address).connectStore();
        } catch (RuntimeException e) {
            Logger3.error(TAG, "connect store failed " + e.getClass().getSimpleName(), true);
        }
    }
}
