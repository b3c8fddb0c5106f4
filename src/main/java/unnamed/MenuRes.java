package unnamed;

/**
 * Menu ids, taken from the generated R.
 */
public final class MenuRes {
    public static final int hwid_mail_write_menu = R.menu.hwid_mail_write_menu;

    private MenuRes() {
    }
}
