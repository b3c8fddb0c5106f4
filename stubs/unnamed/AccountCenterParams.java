/*
 * Stand-in for the vendor ID's web account-center parameters (an SDK type, not served on any
 * registry): password, device id, scopes and login source of a web account-center request.
 */
package unnamed;

public final class AccountCenterParams {
    private final String password;
    private final String deviceId;
    private final String scopes;
    private final String loginFrom;

    private AccountCenterParams(String password, String deviceId, String scopes, String loginFrom) {
        this.password = password;
        this.deviceId = deviceId;
        this.scopes = scopes;
        this.loginFrom = loginFrom;
    }

    public static AccountCenterParams create(String password, String deviceId, String scopes, String loginFrom) {
        return new AccountCenterParams(password, deviceId, scopes, loginFrom);
    }

    public String getUid() {
        return deviceId;
    }

    @Override
    public String toString() {
        return "{deviceId=" + deviceId + ", scopes=" + scopes + ", loginFrom=" + loginFrom + "}";
    }
}
