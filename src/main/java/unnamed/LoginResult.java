/*
 * Plain holder of a sign-in's outcome. The result code comes from ApiResult, and every other field
 * is set and read through its own setter and getter, with no checks and no derived values.
 */
package unnamed;

/**
 * What a sign-in hands on: the result code (getCode) and the account's address, and for the vendor
 * account the token and account data the server returned.
 */
public class LoginResult extends ApiResult {
    private String address;
    /**
     * Server-side account uid; it reads 0 until set.
     */
    private long uid;
    private String accessToken;
    private String sessionId;
    private String regCountry;
    private String siteDomain;
    /**
     * IMAP host of the account's site; LoginRequest's bundle carries a value under siteIMAPServer.
     */
    private String imapServer;
    private String smtpServer;
    /**
     * Both flags read false until set, unlike the true default that LoginRequest puts in its
     * bundle for the same keys when the reply omits them.
     */
    private boolean loadExtImg;
    private boolean sendWithNickname;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getRegCountry() {
        return regCountry;
    }

    public void setRegCountry(String regCountry) {
        this.regCountry = regCountry;
    }

    public String getSiteDomain() {
        return siteDomain;
    }

    public void setSiteDomain(String siteDomain) {
        this.siteDomain = siteDomain;
    }

    public String getImapServer() {
        return imapServer;
    }

    public void setImapServer(String imapServer) {
        this.imapServer = imapServer;
    }

    public String getSmtpServer() {
        return smtpServer;
    }

    public void setSmtpServer(String smtpServer) {
        this.smtpServer = smtpServer;
    }

    public boolean isLoadExtImg() {
        return loadExtImg;
    }

    public void setLoadExtImg(boolean loadExtImg) {
        this.loadExtImg = loadExtImg;
    }

    public boolean isSendWithNickname() {
        return sendWithNickname;
    }

    public void setSendWithNickname(boolean sendWithNickname) {
        this.sendWithNickname = sendWithNickname;
    }
}
