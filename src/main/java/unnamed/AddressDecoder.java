package unnamed;

/**
 * Encodes account values (addresses, hash names, auth codes, names) before they are stored in
 * preferences, and decodes them when read back. Empty stays empty.
 */
public final class AddressDecoder {
    private static final String LABEL = "account_value";

    private AddressDecoder() {
    }

    public static String encode(String value) {
        return AuthStateCrypto.encrypt(LABEL, value);
    }

    public static String decode(String value) {
        return AuthStateCrypto.decrypt(LABEL, value);
    }
}
