package unnamed;

/**
 * The sync settings of an account as they are stored: the number of mails and the interval in
 * milliseconds, both as decimal strings.
 */
public class SyncParams {
    private String syncCount;
    private String syncFrequency;

    public String getSyncCount() {
        return syncCount;
    }

    public void setSyncCount(String syncCount) {
        this.syncCount = syncCount;
    }

    public String getSyncFrequency() {
        return syncFrequency;
    }

    public void setSyncFrequency(String syncFrequency) {
        this.syncFrequency = syncFrequency;
    }
}
