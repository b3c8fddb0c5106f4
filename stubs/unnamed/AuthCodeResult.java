/*
 * Stand-in for the vendor ID web picker's success result (an SDK type, not served on any
 * registry): the authorization code.
 */
package unnamed;

public class AuthCodeResult {
    private final String authCode;

    public AuthCodeResult(String authCode) {
        this.authCode = authCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
