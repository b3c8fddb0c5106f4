package unnamed;

/**
 * Sends the app's account events (an action about one account, with a message) to its receivers.
 */
public final class EventBus {
    private static final EventBus INSTANCE = new EventBus();

    private EventBus() {
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    /**
     * Raised once the user stopped the mail service of a vendor account (account settings).
     */
    private volatile boolean mailServiceStopped;

    public void setMailServiceStopped(boolean mailServiceStopped) {
        this.mailServiceStopped = mailServiceStopped;
    }

    public void post(String action, String account, String message) {
        BroadcastIntent intent = new BroadcastIntent();
        intent.setAction(action);
        intent.setAccountAddress(account);
        intent.putExtra("message", message);
        BroadcastSender.send(AppContextHolder.getInstance().getContext(), action, intent);
    }
}
