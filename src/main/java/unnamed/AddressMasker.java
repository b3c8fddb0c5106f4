package unnamed;

/**
 * Masks mail addresses and names before they go into a log: only the first and last character of
 * the name part stay, the domain of an address stays.
 */
public final class AddressMasker {
    private AddressMasker() {
    }

    public static String mask(String address) {
        if (ObjectUtils.isEmpty(address)) {
            return "";
        }
        int at = address.indexOf('@');
        return at < 0 ? maskNickName(address) : maskNickName(address.substring(0, at)) + address.substring(at);
    }

    public static String maskNickName(String name) {
        if (ObjectUtils.isEmpty(name)) {
            return "";
        }
        if (name.length() <= 2) {
            return name.charAt(0) + "*";
        }
        StringBuilder masked = new StringBuilder().append(name.charAt(0));
        for (int i = 2; i < name.length(); i++) {
            masked.append('*');
        }
        return masked.append(name.charAt(name.length() - 1)).toString();
    }
}
