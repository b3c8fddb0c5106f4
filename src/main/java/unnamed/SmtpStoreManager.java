/*
 * Builds and hands out authenticated Jakarta Mail SMTP transports for one mail account. Either
 * constructor fills host, port, security and auth settings, then configureProperties and
 * configureMicrosoftAuth write them into smtpProperties before createSession builds the Session
 * from them. getValidConnection creates a transport from that session, and connectWithRetry with
 * connectSmtpServer log in with an access token in up to two attempts; failures are logged and
 * reported rather than thrown. closeConnection releases a transport and drops the session when no
 * tracked transport remains, and createSmtpTransport rebuilds it on the next request.
 */
package unnamed;

import android.text.TextUtils;

import com.sun.mail.smtp.SMTPTransport;

import jakarta.mail.AuthenticationFailedException;
import jakarta.mail.MessagingException;
import jakarta.mail.NoSuchProviderException;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.event.ConnectionEvent;
import jakarta.mail.event.ConnectionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class SmtpStoreManager implements StoreManager {
    private static final String TAG = "SmtpStoreManager";
    /**
     * 300000 ms; always used for read and write timeouts, and for the connect timeout unless the
     * short value is chosen.
     */
    private static final int DEFAULT_TIMEOUT = 5 * 60 * 1000;
    /**
     * 2000 ms connect timeout, used when the MailFolder constructor sees isHidden() true.
     */
    private static final int DEFAULT_PING_TIMEOUT = 2 * 1000;
    private static final int DEFAULT_SMTP_PORT = 465;
    private static final int DEFAULT_TRY_TIMES = 0;
    private static final int MAX_CONNECT_TIMES = 2;
    private static final long THREAD_SLEEP_TIME = 500L;
    private static final String MECHANISMS_XOAUTH2 = "XOAUTH2";

    public String provider;
    public String account;
    public String host;
    public String accessToken;
    public int authType;
    /**
     * Kept as a String because it is written straight into smtpProperties as
     * mail.smtp.connectiontimeout.
     */
    public String timeout;
    public Session session;
    public int port;
    public SecurityType securityType;
    public List<SMTPTransport> transports = new ArrayList<>();
    /**
     * Maps each transport to the single listener connectSmtpServer attaches to it; closeConnection
     * removes the entry.
     */
    public Map<SMTPTransport, SmtpConnectionListener> transportListeners = new HashMap<>();
    public Properties smtpProperties = new Properties();

    public SmtpStoreManager(String account) {
        this.account = account;
        AccountCache accountInfo = AccountManager.getInstance().getAccountInfoByAddress(account);
        this.provider = accountInfo.getSupplier();
        this.authType = getAuthType(accountInfo);
        this.host = accountInfo.getSmtpHost();
        this.port = parsePort(accountInfo.getSmtpPort(), DEFAULT_SMTP_PORT);
        this.securityType = SecurityType.fromValue(accountInfo.getSmtpSecurityType());
        // timeout must be set before configureProperties copies it into the connect-timeout
        // property; the other constructor keeps the same order.
        this.timeout = String.valueOf(DEFAULT_TIMEOUT);
        configureProperties();
        configureMicrosoftAuth();
        this.session = createSession();
    }

    public SmtpStoreManager(MailFolder mailFolder) {
        // MailFolder fields carry the settings here: id is the account, path the provider, count
        // the auth type, fullPath the host, label the port, parentPath the security type and name
        // a fixed access token.
        this.account = mailFolder.getId();
        this.provider = mailFolder.getPath();
        this.authType = mailFolder.getCount();
        this.host = mailFolder.getFullPath();
        this.port = parsePort(mailFolder.getLabel(), DEFAULT_SMTP_PORT);
        this.securityType = SecurityType.fromValue(mailFolder.getParentPath());
        // A non-empty accessToken makes resolveAccessToken skip the token lookup and keeps
        // connectSmtpServer from invalidating the stored account on auth failure.
        this.accessToken = mailFolder.getName();
        this.timeout = mailFolder.isHidden()
                ? String.valueOf(DEFAULT_PING_TIMEOUT)
                : String.valueOf(DEFAULT_TIMEOUT);
        configureProperties();
        configureMicrosoftAuth();
        this.session = createSession();
    }

    public final int getAuthType(AccountCache accountInfo) {
        int defaultAuthType = AccountType.OAuth20.getValue();
        int authType = accountInfo.getLoginKey();
        // A login key of 0 counts as unset and maps to the OAuth20 value, which later selects
        // XOAUTH2 in configureProperties.
        return authType == 0 ? defaultAuthType : authType;
    }

    public final int parsePort(String value, int defaultValue) {
        int port;
        try {
            // Non-numeric or null input throws NumberFormatException and yields the default: "587"
            // gives 587, "" gives 465. No range check is made.
            port = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            port = defaultValue;
            Logger3.b(TAG, "parse port exception, return default port: " + defaultValue, true);
        }
        return port;
    }

    public final void configureSecurity() {
        // SSL modes use SSLSocketFactory on the configured port from the first byte with no
        // plain-socket fallback; STARTTLS modes connect plainly and upgrade. Any other value, null
        // included, adds no security property.
        if (securityType == SecurityType.SSL || securityType == SecurityType.SSL_ACCEPT_ALL) {
            smtpProperties.setProperty("mail.smtp.socketFactory.port", String.valueOf(port));
            smtpProperties.setProperty("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
            smtpProperties.setProperty("mail.smtp.socketFactory.fallback", "false");
            smtpProperties.setProperty("mail.smtp.ssl.enable", "true");
        } else if (securityType == SecurityType.STARTTLS || securityType == SecurityType.STARTTLS_ACCEPT_ALL) {
            smtpProperties.setProperty("mail.smtp.starttls.enable", "true");
        }

        // The ACCEPT_ALL variants also set ssl.trust to "*", so Jakarta Mail accepts the
        // certificate of any host.
        if (securityType == SecurityType.SSL_ACCEPT_ALL
                || securityType == SecurityType.STARTTLS_ACCEPT_ALL) {
            smtpProperties.setProperty("mail.smtp.ssl.trust", "*");
        }
    }

    public synchronized void closeConnection(SMTPTransport transport) {
        try {
            if (transport != null && transports.contains(transport)) {
                transports.remove(transport);
            }
            if (transport != null) {
                transportListeners.remove(transport);
                transport.close();
            }
            // With no tracked transport left the session is dropped, and the next
            // createSmtpTransport builds a new one from the current smtpProperties.
            if (transports.size() <= 0) {
                session = null;
                Logger3.c(TAG, "closeConnection no other task and finish", true);
            }
        } catch (Exception e) {
            // Errors from close are only logged, so callers never see a failure from this method.
            Logger3.b(TAG, "closeSmtpConnection " + e.getMessage(), true);
        }
    }

    public final boolean connectWithRetry(SMTPTransport transport, int tryTimes) throws MessagingException {
        if (transport == null) {
            throw new MessagingException("SMTPTransport doesn't initialize .");
        }
        boolean connectResult = false;
        // Each pass fetches the token again; a 500 ms pause follows every failed pass except the
        // last, so two failures cost two connect attempts and one sleep.
        for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
            // The local named account holds the access token, which connectSmtpServer uses as the
            // password.
            String account = resolveAccessToken();
            Logger3.c(TAG, i + " times try to connect to smtp server with living AT", false);
            connectResult = connectSmtpServer(transport, account);
            if (connectResult) {
                break;
            }

            if (i != MAX_CONNECT_TIMES - 1) {
                try {
                    Thread.sleep(THREAD_SLEEP_TIME);
                } catch (Exception e) {
                    // An interrupted sleep is logged and the loop moves on to the next attempt.
                    Logger3.b(TAG, "enableSmtpServerConnection exception, Thread sleep InterruptedException", true);
                }
            }
        }
        Logger3.c(TAG, "enableSmtpServerConnection success, connectResult: " + connectResult, false);
        return connectResult;
    }

    public final boolean connectSmtpServer(SMTPTransport transport, String account) {
        boolean isConnect = true;
        // 若AT为空，直接返回连接失败
        if (TextUtils.isEmpty(account)) {
            // An empty token fails without touching the network, so a missing token ends in false
            // after both attempts.
            Logger3.b(TAG, "error, account at is empty when connect Smtp server", true);
            return false;
        }

        try {
            SmtpConnectionListener connectionListener = null;
            // One listener per transport is reused; removing it before adding keeps a retry on the
            // same transport from registering it twice.
            if (transportListeners.containsKey(transport)) {
                connectionListener = transportListeners.get(transport);
            }
            if (connectionListener == null) {
                connectionListener = new SmtpConnectionListener(transport);
                transportListeners.put(transport, connectionListener);
            }
            transport.removeConnectionListener(connectionListener);
            transport.addConnectionListener(connectionListener);
            // Logs in with the account address as user name and the token as password.
            transport.connect(host, port, this.account, account);
        } catch (AuthenticationFailedException e) {
            isConnect = false;
            // Only when the token came from resolveAccessToken and the server message is classed
            // as an auth error is the stored account marked failed and an invalidation broadcast
            // sent; accounts of the excluded login type are left alone.
            if (TextUtils.isEmpty(accessToken)
                    && AuthErrorUtils.isAuthError(e.getMessage())) {
                AccountCache accountInfo = AccountManager.getInstance().getAccountInfoByAddress(this.account);
                if (accountInfo != null && accountInfo.getLoginKey() != AccountType.PetalMail.getValue()) {
                    accountInfo.setConnectStatusFailed();
                    if ((accountInfo.getLoginKey() == AccountType.AuthCode.getValue()
                            || accountInfo.getLoginKey() == AccountType.Password.getValue())) {
                        // For auth-code and password logins the stored credential is cleared as
                        // well.
                        accountInfo.setAuthCode("");
                    }
                    BroadcastIntent intent = new BroadcastIntent();
                    intent.setAccount(this.account);
                    intent.setAction("com.huawei.petalmail.action.NotificationClickReceiver");
                    BroadcastSender.send(AppContextHolder.getInstance().getContext(), "invalid", intent);
                    Logger3.c(TAG, "connectImapServer AuthenticationFailedException: Sending invalidation broadcast", true);
                }
            }

            Logger3.b(TAG, "connectSmtpServer failed AuthenticationFailedException:" + e.getMessage(), true);
            // Every failure path reports a maintenance event with the same name, and no exception
            // escapes, so callers only ever see false.
            AnalyticsEventBuilder builder = new AnalyticsEventBuilder("smptSendError");
            builder.setErrorDesc(e.getMessage());
            ReportManager.getInstance().reportMaintenance(this.account, builder);
        } catch (MessagingException e) {
            isConnect = false;
            Logger3.b(TAG, "connectSmtpServer failed MessagingException:"
                    + ("MessagingException : " + e.getMessage()), true);
            AnalyticsEventBuilder builder = new AnalyticsEventBuilder("smptSendError");
            builder.setErrorDesc("MessagingException : " + e.getMessage());
            ReportManager.getInstance().reportMaintenance(this.account, builder);
        } catch (Exception e) {
            isConnect = false;
            Logger3.b(TAG, "connectSmtpServer failed Exception: " + e.getMessage(), true);
            AnalyticsEventBuilder builder = new AnalyticsEventBuilder("smptSendError");
            builder.setErrorDesc(e.getMessage());
            ReportManager.getInstance().reportMaintenance(this.account, builder);
        }

        return isConnect;
    }

    public synchronized SMTPTransport getValidConnection() throws MessagingException {
        Logger3.c(TAG, "Try to get one valid smtp server connection ... ", true);
        Long startTime = System.currentTimeMillis();
        boolean connectResult;
        // The caller owns the returned transport and releases it through closeConnection; null
        // means both connect attempts failed.
        SMTPTransport transport = createSmtpTransport();

        connectResult = connectWithRetry(transport, DEFAULT_TRY_TIMES);
        Logger3.c(TAG, "SMTP Connect cost time: " + (System.currentTimeMillis() - startTime), true);
        return connectResult ? transport : null;
    }

    public final SMTPTransport createSmtpTransport() throws NoSuchProviderException {
        // Rebuilds the session that closeConnection dropped.
        if (session == null) {
            session = createSession();
            Logger3.c(TAG, "createSmtpTransport mSession is null and init ", true);
        }
        Transport transport;
        // getTransport() without a protocol uses mail.transport.protocol, set to smtp in
        // configureProperties; any result other than SMTPTransport is rejected.
        transport = session.getTransport();
        if (!(transport instanceof SMTPTransport)) {
            throw new NoSuchProviderException("Initialize smtp transport failed");
        }
        SMTPTransport smtpTransport = (SMTPTransport) transport;
        Logger3.c(TAG, "Initialize smtp transport completed for " + account, false);
        return smtpTransport;
    }

    public final String resolveAccessToken() {
        // A fixed token from the MailFolder constructor wins; otherwise the primary manager
        // supplies one with the refresh flag false.
        return TextUtils.isEmpty(accessToken)
                ? ManagerProvider.getPrimaryManager().getAccessTokenWithRefresh(account, false)
                : accessToken;
    }

    public Session getSession() {
        return session;
    }

    public final void configureProperties() {
        smtpProperties.setProperty("mail.smtp.host", host);
        smtpProperties.setProperty("mail.smtp.port", String.valueOf(port));
        smtpProperties.setProperty("mail.smtp.auth", "true");
        smtpProperties.setProperty("mail.transport.protocol", "smtp");
        // Only the connect timeout varies (300000 or 2000 ms); read and write timeouts are always
        // 300000 ms.
        smtpProperties.setProperty("mail.smtp.connectiontimeout", timeout);
        smtpProperties.setProperty("mail.smtp.timeout", String.valueOf(DEFAULT_TIMEOUT));
        smtpProperties.setProperty("mail.smtp.writetimeout", String.valueOf(DEFAULT_TIMEOUT));
        smtpProperties.setProperty("mail.debug", "false");
        // With quitwait false, close returns without waiting for the server's reply to QUIT.
        smtpProperties.setProperty("mail.smtp.quitwait", "false");
        // The two listed auth types restrict SMTP authentication to XOAUTH2, so the token is sent
        // as an OAuth credential.
        if (authType == AccountType.OAuth20.getValue() || authType == AccountType.PetalMail.getValue()) {
            smtpProperties.setProperty("mail.smtp.auth.mechanisms", MECHANISMS_XOAUTH2);
        }
        // Security settings go into the same map and must be in place before createSession runs.
        configureSecurity();
    }

    public final void configureMicrosoftAuth() {
        // For the provider value checked here, LOGIN and PLAIN are disabled and XOAUTH2 stays
        // enabled, so only XOAUTH2 is attempted.
        if ("microsoft".equals(provider)) {
            smtpProperties.setProperty("mail.smtp.auth.login.disable", "true");
            smtpProperties.setProperty("mail.smtp.auth.plain.disable", "true");
            smtpProperties.setProperty("mail.smtp.auth.xoauth2.disable", "false");
        }
    }

    public final void prepareSessionProperties() {

    }

    public Session createSession() {
        // This sets a process-wide system property, so MIME parameter encoding changes for every
        // session, not only this one.
        System.getProperties().setProperty("mail.mime.encodeparameters", "false");
        prepareSessionProperties();
        // getInstance returns a new Session on each call, so a rebuilt session picks up the
        // current smtpProperties.
        Session session = Session.getInstance(smtpProperties);
        session.setDebug(false);
        Logger3.c(TAG, "Initialize the session .", true);
        return session;
    }

    /**
     * Only logs connection events; connectSmtpServer attaches one instance to each transport.
     */
    public class SmtpConnectionListener implements ConnectionListener {
        public SmtpConnectionListener(SMTPTransport transport) {
        }

        @Override
        public void opened(ConnectionEvent connectionEvent) {
            Logger3.c(TAG, "SmtpServerConnectionListener, connection is opened, event: " + connectionEvent.getType(), true);
        }

        @Override
        public void disconnected(ConnectionEvent connectionEvent) {
            Logger3.b(TAG, "SmtpServerConnectionListener, connection is disconnected, event: " + connectionEvent.getType(), true);
        }

        @Override
        public void closed(ConnectionEvent connectionEvent) {
            Logger3.c(TAG, "SmtpServerConnectionListener, connection is closed, event: " + connectionEvent.getType(), true);
        }
    }
}
