package unnamed;

/**
 * What a sign-in sends: the vendor-ID auth code, the login type (0 auth code, 1 cross-site), the
 * transaction id, the site the account lives on and the device info.
 */
public class LoginParams {
    public String authCode;
    public int loginType;
    public String transId;
    public String siteDomain;
    public String clientInfo;

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public void setSiteDomain(String siteDomain) {
        this.siteDomain = siteDomain;
    }

    public void setClientInfo(String clientInfo) {
        this.clientInfo = clientInfo;
    }
}
