/*
 * Stand-in for the vendor ID account kit's device-info parameters (no registry serves the kit):
 * it only carries the values the app passes in.
 */
package unnamed;

public class AccountCenterParams {
    private final String password;
    private final String uid;
    private final String scopes;
    private final String loginFrom;

    private AccountCenterParams(String password, String uid, String scopes, String loginFrom) {
        this.password = password;
        this.uid = uid;
        this.scopes = scopes;
        this.loginFrom = loginFrom;
    }

    public static AccountCenterParams create(String password, String uid, String scopes, String loginFrom) {
        return new AccountCenterParams(password, uid, scopes, loginFrom);
    }

    public String getUid() {
        return uid;
    }
}
