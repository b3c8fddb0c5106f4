package unnamed;

/**
 * Posted when a folder sync of an account ends.
 */
public class SyncFinishedEvent {
    public final String folderName;

    public final String accountAddress;

    public final boolean success;

    public SyncFinishedEvent(String folderName, String accountAddress, boolean success) {
        this.folderName = folderName;
        this.accountAddress = accountAddress;
        this.success = success;
    }
}
