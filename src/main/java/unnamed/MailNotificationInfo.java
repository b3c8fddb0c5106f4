package unnamed;

/**
 * Title (name) and text (value) of a new-mail notification.
 */
public class MailNotificationInfo {
    private final String name;
    private final String value;

    public MailNotificationInfo(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }
}
