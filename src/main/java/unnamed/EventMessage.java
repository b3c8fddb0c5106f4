package unnamed;

/**
 * A coded event for an account (25089: a mail was deleted from the detail screen).
 */
public class EventMessage {
    private final int code;

    private final String account;

    public EventMessage(int code, String account) {
        this.code = code;
        this.account = account;
    }

    public int getCode() {
        return code;
    }

    public String getAccount() {
        return account;
    }
}
