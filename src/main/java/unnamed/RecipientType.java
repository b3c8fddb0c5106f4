package unnamed;

/**
 * The field of the compose screen a recipient belongs to; the value travels in intents.
 */
public enum RecipientType {
    To(0),
    Cc(1),
    Bcc(2),
    From(3);

    private final int value;

    RecipientType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown value gives To.
     */
    public static RecipientType fromValue(int value) {
        for (RecipientType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return To;
    }
}
