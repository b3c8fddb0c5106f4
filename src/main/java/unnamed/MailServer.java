/*
 * Holds one provider server's host, port and security type as public fields with setters and
 * getters.
 */
package unnamed;

/**
 * One server of a mail provider: host, port and connection security.
 */
public class MailServer {
    public String host;

    /**
     * The port is kept as text, exactly as it was set.
     */
    public String port;

    public SecurityType securityType;

    /**
     * Despite its name, this setter writes host.
     */
    public void setAddress(String host) {
        this.host = host;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setSecurityType(SecurityType securityType) {
        this.securityType = securityType;
    }

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }

    public SecurityType getSecurityType() {
        return securityType;
    }
}
