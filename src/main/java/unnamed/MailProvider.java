/*
 * Holds one mail provider's entry from the server configuration as plain fields that setters fill
 * and getters read. Several getters use different names from their fields: getAvatar reads logo,
 * getAuthConfig reads loginType, getAuthEndpoint reads endpointAuthUri and getTokenEndpoint reads
 * endpointTokenUri.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A mail provider of the server configuration file: its key, mail domains, login type and servers.
 */
public class MailProvider {
    public String supplier;

    public String authCodeHelpUrl;

    public String logo;

    /**
     * Stays Password unless setLoginType replaces it.
     */
    public AccountType loginType = AccountType.Password;

    public String clientId;

    public String endpointAuthUri;

    public String endpointTokenUri;

    public String redirectUri;

    public String scope;

    public ServerSettings server;

    /**
     * Starts as an empty list. setDomains stores whatever list it is given, including null, so
     * getDomains returns null after a null set.
     */
    public List<String> domains = new ArrayList<>();

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public void setAuthCodeHelpUrl(String authCodeHelpUrl) {
        this.authCodeHelpUrl = authCodeHelpUrl;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setLoginType(AccountType loginType) {
        this.loginType = loginType;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setEndpointAuthUri(String endpointAuthUri) {
        this.endpointAuthUri = endpointAuthUri;
    }

    public void setEndpointTokenUri(String endpointTokenUri) {
        this.endpointTokenUri = endpointTokenUri;
    }

    public void setRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setServer(ServerSettings server) {
        this.server = server;
    }

    /**
     * The list is stored as given and not copied, so later changes by the caller show through
     * getDomains.
     */
    public void setDomains(List<String> domains) {
        this.domains = domains;
    }

    public String getSupplier() {
        return supplier;
    }

    public String getAuthCodeHelpUrl() {
        return authCodeHelpUrl;
    }

    /**
     * Returns the logo field.
     */
    public String getAvatar() {
        return logo;
    }

    /**
     * Returns loginType, which defaults to Password.
     */
    public AccountType getAuthConfig() {
        return loginType;
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * Returns endpointAuthUri. getTokenEndpoint returns endpointTokenUri in the same way.
     */
    public String getAuthEndpoint() {
        return endpointAuthUri;
    }

    public String getTokenEndpoint() {
        return endpointTokenUri;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public String getScope() {
        return scope;
    }

    /**
     * Never null: a provider without servers in the file gives empty settings.
     */
    public ServerSettings getServerConfig() {
        // When server is null, a new empty ServerSettings is built on each call and not stored, so
        // changes made to it are not kept.
        return server == null ? new ServerSettings() : server;
    }

    public List<String> getDomains() {
        return domains;
    }
}
