package unnamed;

/**
 * Posted when a timed sync stored new INBOX mails that should be notified, by local row id.
 */
public class LocalNotificationEvent {
    public final long[] rowIds;

    public final String accountAddress;

    public LocalNotificationEvent(long[] rowIds, String accountAddress) {
        this.rowIds = rowIds;
        this.accountAddress = accountAddress;
    }
}
