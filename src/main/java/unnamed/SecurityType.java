package unnamed;

/**
 * Connection security of an IMAP or SMTP server. The value is what the account settings store.
 */
public enum SecurityType {
    SSL("ssl"), SSL_ACCEPT_ALL("ssl_accept_all"), STARTTLS("starttls"), STARTTLS_ACCEPT_ALL("starttls_accept_all"),
    PLAIN("plain");

    private final String value;

    SecurityType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * The type stored under value; an unknown or empty value is PLAIN.
     */
    public static SecurityType fromValue(String value) {
        for (SecurityType type : values()) {
            if (type.value.equalsIgnoreCase(value)) {
                return type;
            }
        }
        return PLAIN;
    }

    public static SecurityType fromString(String value) {
        return fromValue(value);
    }

    /**
     * The type named as in the server configuration file ("SSL", "STARTTLS", ...) or by its value.
     */
    public static SecurityType fromName(String name) {
        for (SecurityType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return fromValue(name);
    }
}
