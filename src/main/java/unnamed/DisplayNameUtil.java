package unnamed;

/**
 * The name an account goes by on screen: its nickname, or its address when it has none.
 */
public final class DisplayNameUtil {
    private DisplayNameUtil() {
    }

    public static String getDisplayName(AccountCache account) {
        if (account == null) {
            return "";
        }
        return ObjectUtils.isEmpty(account.getNickName()) ? account.getAddress() : account.getNickName();
    }
}
