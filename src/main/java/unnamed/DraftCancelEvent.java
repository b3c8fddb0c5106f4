package unnamed;

/**
 * Posted when a draft opened from the detail screen was discarded in compose.
 */
public class DraftCancelEvent {
    private final boolean cancelled;

    private final long uid;

    public DraftCancelEvent(boolean cancelled, long uid) {
        this.cancelled = cancelled;
        this.uid = uid;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public long getUid() {
        return uid;
    }
}
