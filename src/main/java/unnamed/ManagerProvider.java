/*
 * Static accessors that each return one of three singletons through its own getInstance, so
 * callers reach them from a single class.
 */
package unnamed;

public class ManagerProvider {

    public static AccountManager getPrimaryManager() {
        return AccountManager.getInstance();
    }

    public static MailResourceCenter getSecondaryManager() {
        return MailResourceCenter.getInstance();
    }

    public static DatabaseHelper getTertiaryManager() {
        return DatabaseHelper.getInstance();
    }

}
