package unnamed;

/**
 * How an account logs in; the value is the login key the account settings store.
 */
public enum AccountType {
    PetalMail(1), OAuth20(2), AuthCode(3), Password(4);

    private final int value;

    AccountType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int getLoginKey() {
        return value;
    }

    /**
     * The type with the given value; an unknown value is Password.
     */
    public static AccountType fromValue(int value) {
        for (AccountType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return Password;
    }
}
