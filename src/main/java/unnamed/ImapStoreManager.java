/*
 * Holds the connection settings of one mail account, turns them into Jakarta Mail Properties and a
 * Session, and owns the IMAPStore and the RealImapStore that wraps it. Each constructor copies the
 * settings, then runs applyProviderSettings, initProperties and createSession in that order,
 * because the Session reads the properties when it is built. Folder lookups go through
 * initOrConnect, which either wraps a store that is already connected or runs connectStore: new
 * profile, up to three connect attempts, predefined folders, then the wrapper. Most methods lock
 * this instance, so imapStore, session and realStore change under one monitor, and the nested
 * listener reconnects when the server drops.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.sun.mail.imap.IMAPStore;

import jakarta.mail.AuthenticationFailedException;
import jakarta.mail.Folder;
import jakarta.mail.MessagingException;
import jakarta.mail.NoSuchProviderException;
import jakarta.mail.Session;
import jakarta.mail.event.ConnectionEvent;
import jakarta.mail.event.ConnectionListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class ImapStoreManager implements MailStoreManager {

    /**
     * Decides ssl.enable in initProperties and which socket factory, STARTTLS or trust keys
     * configureSecurity adds.
     */
    public SecurityType securityType;

    public String host;

    public String port;

    public String accountAddress;

    /**
     * When non-empty, it is used as the connect secret as it stands and no token is fetched. When
     * empty, a token is fetched, auth failures mark the account, and connectStore syncs folders.
     */
    public String accountAt;

    /**
     * Either of the two account type values checked in initProperties selects the XOAUTH2
     * mechanism.
     */
    public int authType;

    public String provider;

    /**
     * Stays true until one predefined-folder pass finishes without a MessagingException, so a
     * failed pass is repeated on the next call.
     */
    public boolean pendingFolderCheck;

    public IMAPStore imapStore;

    public Session session;

    /**
     * Empty unless the settings ask for a timeout. In that case it is 2000 ms, passed as
     * mail.imap.connectiontimeout.
     */
    public String connectTimeout = "";

    /**
     * Null until a connected store has been wrapped. While it is null, getFolders returns an empty
     * map and getFolderById returns null.
     */
    public RealImapStore realStore;

    /**
     * Every createSession builds its Session from whatever these properties hold at that moment.
     */
    public Properties properties = new Properties();

    /**
     * A single instance, removed and added again before each connect so the store never holds it
     * twice.
     */
    public ImapConnectionListener connectionListener = new ImapConnectionListener();

    public ImapStoreManager(MailFolder settings) {
        Logger3.info("ImapStoreManager", "ImapStoreManager constructor "
            + AddressMasker.mask(settings.getAddress()), true);
        accountAddress = settings.getAddress();
        host = settings.getHost();
        port = settings.getPort();
        accountAt = settings.getAccountAt();
        provider = settings.getProvider();
        authType = settings.getAuthType();
        pendingFolderCheck = true;
        securityType = SecurityType.fromValue(settings.getSecurityType());
        if (settings.hasConnectTimeout()) {
            connectTimeout = "2000";
        }
        // These calls must run in this order: provider keys and base properties go in first, then
        // the session that reads them.
        applyProviderSettings();//Apply the method only to Microsoft
        initProperties();
        createSession();
    }

    public ImapStoreManager(String account) {

        Logger3.info("ImapStoreManager", "ImapStoreManager constructor with params " + AddressMasker.mask(account),
                true);

        this.accountAddress = account;

        AccountCache accountInfo = ManagerProvider.getPrimaryManager().getAccountInfoByAddress(account);

        // With no cached account info, only accountAddress is set. Host, port, properties and
        // session stay unset, and no session exists.
        if (accountInfo != null) {
            this.host = accountInfo.getImapHost();
            this.port = accountInfo.getImapPort();
            // getProvider reads the supplier from AccountManager and keeps the current field, here
            // still null, when no info is found.
            this.provider = getProvider();
            this.authType = resolveAuthType(accountInfo);
            this.pendingFolderCheck = true;
            this.securityType = SecurityType.fromValue(accountInfo.getImapSecurityType());

            applyProviderSettings(); // Apply the method only to Microsoft
            initProperties();
            createSession();
        }
    }

    /**
     * Entry point used by the disconnect listener. It runs the full three-attempt sequence on the
     * given manager.
     */
    public static void reconnect(ImapStoreManager store) throws MessagingException {
        store.connectWithRetries();
    }

    /**
     * A login key of 0 becomes the OAuth20 value; any other key is kept. For example, key 0 gives
     * AccountType.OAuth20.getValue().
     */
    public final int resolveAuthType(AccountCache accountInfo) {
        int defaultValue = AccountType.OAuth20.getValue();
        int authTypeValue = accountInfo.getLoginKey();
        if (authTypeValue == 0) {
            authTypeValue = defaultValue;
        }
        return authTypeValue;
    }

    /**
     * Query the given mail folders, or all mail folders of the account when no id is given.
     *
     * @param folderIds folder ids
     * @return The mail folders by id
     */
    public synchronized Map<String, ImapFolderHelper> getFolders(String... folderIds) {

        // Connects if needed. If that fails, realStore stays null and the caller gets an empty
        // map.
        initOrConnect();
        Map<String, ImapFolderHelper> resultMap = new HashMap<>();
        if (realStore == null) {
            return resultMap;
        }

        // With ids, the map is keyed by exactly the requested ids, and a repeated id is kept once.
        // Without ids, every folder of the store is keyed by its own getId.
        if (!StringUtils2.isEmpty(folderIds)) {
            for (String id : folderIds) {
                resultMap.put(id, new ImapFolderHelper(realStore.getFolderById(id)));
            }
        } else {
            List<RealImapFolder> realImapFolders = realStore.getFolders();
            for (RealImapFolder folder : realImapFolders) {
                resultMap.put(folder.getId(), new ImapFolderHelper(folder));
            }
        }
        return resultMap;
    }

    /**
     * The name is handed to getFolderById as the folder id.
     */
    public synchronized ImapFolderHelper getFolder(String name) throws MessagingException {
        initOrConnect();
        return getFolderById(name);
    }

    public final synchronized void createPredefinedFolders() {
        Logger3.info("ImapStoreManager", "checkPredefinedFolders", false);

        // Only the one provider value compared here gets predefined folders; all other accounts
        // return at once.
        if (!"petalmail".equals(getProvider())) {
            return;
        }

        ExecutorService executorService =
            ManagerProvider.getSecondaryManager().getFolderCache(accountAddress).getFolderExecutor();
        // The task runs on the account's folder executor and locks this manager. While the
        // submitting thread still holds the monitor, for example inside connectStore, the block
        // cannot start, so folder creation happens after the caller returns.
        Future<?> submit = executorService.submit(() -> {
            synchronized (ImapStoreManager.this) {
                if (pendingFolderCheck) {
                    try {
                        Folder folder = imapStore.getDefaultFolder();
                        if (folder == null) {
                            Logger3.error("ImapStoreManager", "Imap store has no default folder .", true);
                            return;
                        }

                        // Creates only names that do not exist yet, and only when the primary
                        // manager confirms the account type. Existing folders are left untouched.
                        for (String folderName : FolderNames.defaultFolderNames) {
                            Folder newFolder = folder.getFolder(folderName);
                            if (newFolder != null && !newFolder.exists()) {
                                if (ManagerProvider.getPrimaryManager().isPetalMailAccount(accountAddress)) {
                                    boolean result = newFolder.create(Folder.HOLDS_MESSAGES);
                                    Logger3.info("ImapStoreManager",
                                        "Imap store create folder " + folderName + " with result " + result, true);
                                }
                            }
                        }
                        // Reached only after the loop completes. A null default folder or a
                        // MessagingException leaves the flag true.
                        pendingFolderCheck = false;
                    } catch (MessagingException e) {
                        Logger3.error("ImapStoreManager", "checkPredefinedFolders " + e.getMessage(), true);
                    }
                }
            }
        });
        Logger3.info("ImapStoreManager", "checkPredefinedFolders, submit is null? " + (submit != null),
                true);
    }

    /**
     * Enable IMAP server connection
     *
     * @param isForce  whether forced update access token
     * @param retryNum retry times on failure
     * @throws MessagingException messaging exception
     */
    public final void enableServerConnection(boolean isForce, int retryNum) throws MessagingException {
        Logger3.info("ImapStoreManager", "enableImapServerConnection isForce:" + isForce
                + ", retryTimes:" + retryNum, true);
        // retryNum counts the attempts left. From connectWithRetries(3): the first try uses the
        // cached token, a failure recurses with (true, 2), then (true, 1), and the call with 0
        // throws. That is three connects at most before the exception.
        if (retryNum <= 0) {
            Logger3.info("ImapStoreManager", "enableImapServerConnection retryTimes <= 0",
                    true);
            throw new MessagingException("imap server connection failed.");
        }

        // The store must come from initStoreProfile before this is called. It is checked before
        // the network.
        if (imapStore == null) {
            Logger3.info("ImapStoreManager", "enableImapServerConnection Imapstore "
                    + "profile doesn't initialize.", true);
            throw new MessagingException("Imapstore profile doesn't initialize .");
        }

        // check network
        Context context = AppContextHolder.getInstance().getContext();
        if (!NetworkUtils.isNetworkConnected(context)) {
            Logger3.info("ImapStoreManager",
                    "enableImapServerConnection network is not connected.", true);
            throw new MessagingException("network is not connected.");
        }

        boolean isConnected = imapStore.isConnected();
        Logger3.info("ImapStoreManager", "imapStore isConnected " + isConnected, true);
        // A store that is already connected returns without fetching or refreshing a token.
        if (isConnected) {
            return;
        }

        isConnected = connectImapServer(isForce);
        Logger3.info("ImapStoreManager", "connectImapServer isConnected " + isConnected, true);
        if (!isConnected) {
            // connectImapServer frees the connection on a MessagingException, which nulls
            // imapStore, so the profile is rebuilt before the next forced-refresh attempt.
            if (imapStore == null) {
                initStoreProfile();
            }
            enableServerConnection(true, retryNum - 1);
        }
    }

    public final synchronized boolean connectImapServer(boolean isForce) throws MessagingException {
        // Throws rather than returning false when neither accountAt nor a token is available.
        String imapAccountAt = resolveAccountAt(isForce);
        if (TextUtils.isEmpty(imapAccountAt)) {
            return false;
        }

        try {
            if (imapStore.isConnected()) {
                // The imap server is already connected.
                return true;
            }

            imapStore.removeConnectionListener(connectionListener);
            imapStore.addConnectionListener(connectionListener);
            // The account address is the user, and accountAt or the token is the password.
            imapStore.connect(host, accountAddress, imapAccountAt);
            // Runs only after a successful connect, because the ID command needs an open store.
            sendClientInfo();
            Logger3.info("ImapStoreManager", "connectImapServer connect.", true);
        } catch (AuthenticationFailedException e) {
            // Applies only when accountAt was not preset and the message is recognised as an auth
            // error. For accounts not of the excluded type, it marks the connection failed, clears
            // the stored code for code or password logins, and broadcasts an invalidation. The
            // connection is not freed on this path.
            if (StringUtils2.isEmpty(accountAt) && AuthErrorUtils.isAuthError(e.getMessage())) {
                AccountCache accountInfo = AccountManager.getInstance().getAccountInfoByAddress(accountAddress);
                if (accountInfo != null && accountInfo.getLoginKey() != AccountType.PetalMail.getValue()) {
                    accountInfo.setConnectStatusFailed();
                    if (accountInfo.getLoginKey() == AccountType.AuthCode.getValue()
                        || accountInfo.getLoginKey() == AccountType.Password.getValue()) {
                        accountInfo.setAuthCode("");
                    }
                    BroadcastIntent broadcastIntent = new BroadcastIntent();
                    broadcastIntent.setAccountAddress(accountAddress);
                    broadcastIntent.setAction("com.huawei.petalmail.action.NotificationClickReceiver");
                    BroadcastSender.send(AppContextHolder.getInstance().getContext(),
                        "invalid", broadcastIntent);
                    Logger3.info("ImapStoreManager", "connectImapServer "
                        + "AuthenticationFailedException: Sending invalidation broadcast", true);
                }
            }
            Logger3.error("ImapStoreManager", "connectImapServer AuthenticationFailedException:"
                    + e.getMessage(), true);
        } catch (MessagingException e) {
            String errorCode = "MessagingException " + e.getMessage();
            Logger3.error("ImapStoreManager",
                    "connectImapServer MessagingException: errorCode = " + errorCode, true);
            // Report the mail list error.
            AnalyticsEventBuilder maintenanceBuilder = new AnalyticsEventBuilder("imapGetMailListError");
            maintenanceBuilder.setErrorDesc(errorCode);
            ReportManager.getInstance().reportMaintenance(accountAddress, maintenanceBuilder);
            freeConnection();
            return false;
        } catch (Exception e) {
            Logger3.error("ImapStoreManager", "connectImapServer Exception:" + e.getMessage(), true);
            freeConnection();
            return false;
        } finally {
            Logger3.info("ImapStoreManager", "connectImapServer finally ", true);
        }
        // The auth-failure path also ends here, so it returns false unless the store somehow
        // reports connected.
        return imapStore != null && imapStore.isConnected();
    }

    /**
     * A preset accountAt always wins. Otherwise the primary manager supplies a token, refreshed
     * when isForce is true, and an empty result throws.
     */
    public final String resolveAccountAt(boolean isForce) throws MessagingException {
        String imapAccountAt = accountAt;
        if (TextUtils.isEmpty(imapAccountAt)) {
            Logger3.info("ImapStoreManager", "mFirstConnectAccountAt is empty", true);
            imapAccountAt = ManagerProvider.getPrimaryManager()
                .getAccessTokenWithRefresh(accountAddress, isForce);
        }

        if (TextUtils.isEmpty(imapAccountAt)) {
            Logger3.error("ImapStoreManager", "error, accountAt is empty.", true);
            throw new MessagingException("accountAt is empty.");
        }

        return imapAccountAt;
    }

    public synchronized ImapFolderHelper getFolderById(String folderId) {
        if (realStore == null) {
            return null;
        }
        // A helper is built even when this lookup returns null, which the log line records as
        // folderByID false.
        RealImapFolder folder = realStore.getFolderById(folderId);
        ImapFolderHelper imapFolder = new ImapFolderHelper(folder);
        Logger3.info("ImapStoreManager",
                "connectImapStore  mImapStore: " + (imapStore != null) + " ,"
                        + "folderByID: " + (folder != null) + " " + folderId, true);
        return imapFolder;
    }

    /**
     * The imap server connection is closed and the resource is released.
     */
    public synchronized void freeConnection() {
        Logger3.info("ImapStoreManager", "Free imap server connection with account "
                + (accountAddress == null ? "null" : accountAddress), false);
        // Close errors are logged and swallowed. Store and session are nulled in every case, so
        // any later use needs initStoreProfile or createSession.
        if (imapStore != null) {
            try {
                Logger3.info("ImapStoreManager", "Free imap server connection .", true);
                imapStore.close();
            } catch (MessagingException e) {
                Logger3.error("ImapStoreManager",
                        "MessagingException occurred when free imap server connection .", true);
            }
            imapStore = null;
        }
        session = null;
        Logger3.info("ImapStoreManager", "Free imap server connection completed .", true);
    }

    public final void configureSecurity() {
        // SSL types wrap the socket in SSLSocketFactory on the configured port with fallback off.
        // STARTTLS types only enable the upgrade. Any other type adds no key here.
        if (securityType == SecurityType.SSL || securityType == SecurityType.SSL_ACCEPT_ALL) {
            properties.setProperty("mail.imap.socketFactory.port", port);
            properties.setProperty("mail.imap.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
            properties.setProperty("mail.imap.socketFactory.fallback", "false");
        } else if (securityType == SecurityType.STARTTLS
                || securityType == SecurityType.STARTTLS_ACCEPT_ALL) {
            properties.setProperty("mail.imap.starttls.enable", "true");
        }

        // The accept-all security types trust every certificate.
        if (securityType == SecurityType.SSL_ACCEPT_ALL
                || securityType == SecurityType.STARTTLS_ACCEPT_ALL) {
            properties.setProperty("mail.imap.ssl.trust", "*");
        }
    }

    /**
     * Send the client information to the server as key-value pairs with the IMAP ID command.
     * Only done for the ntes126 and ntes163 providers.
     *
     * @throws MessagingException messaging exception
     */
    public synchronized void sendClientInfo() throws MessagingException {
        String provider = getProvider();
        // Sends nothing unless the provider is one of the two values and a store exists. The map
        // holds fixed values.
        if (!StringUtils2.isEmpty(provider) && ("ntes126".equals(provider) || "ntes163".equals(provider))) {
            HashMap<String, String> imapId = new HashMap<>();
            imapId.put("name", "myname");
            imapId.put("version", "1.0.0");
            imapId.put("vendor", "myclient");
            imapId.put("support-email", "testmail@test.com");
            if (imapStore != null) {
                imapStore.id(imapId);
            }
        }
    }

    public synchronized IMAPStore getImapStore() {
        // A connected store is returned as it is. Otherwise a fresh session and store are built
        // and connected with the cached token.
        if (imapStore != null && imapStore.isConnected()) {
            Logger3.info("ImapStoreManager", "mImapStore exist, return.", true);

            return imapStore;
        }

        long currentTime = System.currentTimeMillis();
        Logger3.info("ImapStoreManager", "connectImapStore start", true);

        Long beginTime = System.currentTimeMillis();
        // Runs only when an account address is set, and returns null otherwise.
        if (TextUtils.isEmpty(accountAddress)) {
            Logger3.info("ImapStoreManager", "connectImapStore start, but mAccountAddress is empty", true);
            return null;
        }
        try {
            // check network
            checkNetwork();

            // Free connection
            freeConnection();

            // create session
            createSession();

            // get imap store
            imapStore = (IMAPStore) session.getStore("imap");

            // The boolean result is not consulted. A store is returned whenever no exception
            // escapes, connected or not.
            connectImapServer(false);

            Logger3.info("ImapStoreManager", "connectImapStore enableImapServerConnection "
                    + (System.currentTimeMillis() - currentTime), true);
        } catch (Exception e) {
            Logger3.error("ImapStoreManager",
                    "Exception occurred when connecting to imap server. exception: "
                    + e.getMessage(), true);

            // Retry once.
            try {
                // A single retry that forces a token refresh on whatever store is present. The
                // method returns null only if this retry throws.
                connectImapServer(true);
            } catch (Exception e2) {
                Logger3.error("ImapStoreManager", "Exception occurred when connecting to imap server retry. exception: "
                        + e2.getMessage(), true);
                return null;
            }
        } finally {
            Logger3.info("ImapStoreManager", "release semaphore after connect to imap server.", true);
        }

        Logger3.info("ImapStoreManager", "IMAP Connect cost time: " + (System.currentTimeMillis() - beginTime), true);
        return imapStore;
    }

    /**
     * connect store.
     *
     * @return store
     */
    public synchronized RealImapStore connectStore() {
        long currentTime = System.currentTimeMillis();
        Logger3.info("ImapStoreManager", "connectImapStore start", true);

        Long beginTime = System.currentTimeMillis();
        if (TextUtils.isEmpty(accountAddress)) {
            Logger3.info("ImapStoreManager", "connectImapStore start, but mAccountAddress is empty", true);
            return null;
        }

        // Any exception is logged and swallowed. The method then returns realStore as it stood,
        // which may be an older wrapper or null.
        try {
            // Initialize profile
            initStoreProfile();
            Logger3.info("ImapStoreManager", "connectImapStore initImapStoreProfile "
                    + (System.currentTimeMillis() - currentTime), true);
            // Connect to the server in retries mode.
            connectWithRetries();

            Logger3.info("ImapStoreManager", "connectImapStore enableImapServerConnection "
                    + (System.currentTimeMillis() - currentTime), true);

            // Only queues the folder task. The task runs once this synchronized method has
            // released the monitor.
            createPredefinedFolders();
            // sync mailbox.
            realStore = new RealImapStore(imapStore, accountAddress);
            // Folder sync runs only when no accountAt was preset.
            if (StringUtils2.isEmpty(accountAt)) {
                realStore.syncFolder();
            }
            Logger3.info("ImapStoreManager",
                    "connectImapStore mRealImapStore: " + (realStore != null) + " ,isConnected: "
                            + imapStore.isConnected(), true);
        } catch (MessagingException e) {
            Logger3.error("ImapStoreManager",
                    "MessagingException occurred when connecting to imap server. exception: "
                    + e.getMessage(), true);
        } catch (Exception e) {
            Logger3.error("ImapStoreManager",
                    "Exception occurred when connecting to imap server. exception: " + e.getMessage(), true);
        } finally {
            Logger3.info("ImapStoreManager", "release semaphore after connect to imap server.", true);
        }

        Logger3.info("ImapStoreManager", "connectImapStore connect end " + (System.currentTimeMillis() - currentTime), true);

        Logger3.info("ImapStoreManager", "IMAP Connect cost time: " + (System.currentTimeMillis() - beginTime), true);
        return realStore;
    }

    public final synchronized void connectWithRetries() throws MessagingException {
        // Three attempts: one with the cached token and two with forced refresh.
        final int retryNum = 3;
        enableServerConnection(false, retryNum);
    }

    public synchronized RealImapStore getRealStore() {
        return realStore;
    }

    public Session getSession() {
        return session;
    }

    /**
     * Obtains the account supplier for configuration
     *
     * @return Account supplier
     */
    public final String getProvider() {
        // Refreshes the field from the account's supplier whenever info is found, and otherwise
        // returns the last known value.
        AccountCache accountInfo = AccountManager.getInstance().getAccountInfoByAddress(accountAddress);
        if (!StringUtils2.isEmpty(accountInfo)) {
            provider = accountInfo.getSupplier();
        }
        return provider;
    }

    /**
     * Initialize the mail service configuration
     */
    public final void initProperties() {
        // Host, port and address must be non-null, because Properties, being a Hashtable, throws
        // NullPointerException on a null value.
        properties.setProperty("mail.imap.host", host);
        properties.setProperty("mail.imap.port", port);
        properties.setProperty("mail.transport.protocol", "imap");
        properties.setProperty("mail.imap.ssl.enable",
            String.valueOf(securityType == SecurityType.SSL || securityType == SecurityType.SSL_ACCEPT_ALL));

        // Socket read timeout of 300 seconds, in milliseconds.
        properties.put("mail.imap.timeout", "300000");

        // Configure the link time-out period in milliseconds.This parameter applies
        // only the first time a connection is established.
        properties.setProperty("mail.imap.connectiontimeout", connectTimeout);

        // Set the size of the connection pool.
        // Multiple folder connections are required when multiple folders are concurrently established.
        properties.setProperty("mail.imap.connectionpoolsize", "10");

        // Fetch the mail body and attachments in one piece to reduce the number of
        // server interactions.
        properties.setProperty("mail.imap.partialfetch", "false");
        // 1048576 bytes, that is 1 MiB per fetch request.
        properties.setProperty("mail.imap.fetchsize", "1048576");
        properties.setProperty("mail.debug", "false");
        properties.setProperty("mail.imap.user", accountAddress);

        // Token-based account types authenticate with XOAUTH2.
        if (authType == AccountType.OAuth20.getValue() || authType == AccountType.PetalMail.getValue()) {
            properties.setProperty("mail.imap.auth.mechanisms", "XOAUTH2");
        }

        // Runs last and adds security keys on top of the base set, where ssl.enable is already
        // written.
        configureSecurity();
    }

    /**
     * Recreate the session and the imap store.
     */
    public final synchronized void initStoreProfile() throws NoSuchProviderException {
        // close connect and free resouce.
        freeConnection();

        // A new session is built from the current properties. The store it returns is not
        // connected yet.
        createSession();
        imapStore = (IMAPStore) session.getStore("imap");
        Logger3.info("ImapStoreManager", "Initialize the imapStore profile for "
                + AddressMasker.mask(accountAddress), true);
    }

    /**
     * There are multiple states during the initialization and connection.
     * The unified Imap Store connection method.
     */
    public final synchronized void initOrConnect() {
        // Handles two cases: a connected store with no wrapper is wrapped and synced, while no
        // wrapper and no connected store triggers the full connectStore. An existing wrapper leads
        // to no action, even if its store has disconnected.
        boolean isConnected = imapStore != null && imapStore.isConnected();
        Logger3.info("ImapStoreManager", "initOrConnect mRealImapStore: " + (realStore != null)
                + "" + " ,mImapStore: " + (imapStore != null) + " ,isConnected: " + isConnected, true);
        if (realStore == null && imapStore != null && imapStore.isConnected()) {
            Logger3.error("ImapStoreManager", "initOrConnect mRealImapStore is null.", true);
            realStore = new RealImapStore(imapStore, accountAddress);
            realStore.syncFolder();
        }

        if (realStore == null && (imapStore == null || !imapStore.isConnected())) {
            Logger3.error("ImapStoreManager", "initOrConnect mRealImapStore is null and "
                    + "mImapStore is null or not connect.", true);
            realStore = connectStore();
        }
    }

    /**
     * Only for the one provider value compared here: LOGIN and PLAIN are disabled, leaving
     * XOAUTH2. It must run before the session is created.
     */
    public final void applyProviderSettings() {
        if ("microsoft".equals(provider)) {
            properties.setProperty("mail.imap.auth.login.disable", "true");
            properties.setProperty("mail.imap.auth.plain.disable", "true");
            properties.setProperty("mail.imap.auth.xoauth2.disable", "false");
        }
    }

    public Session createSession() {
        // These are JVM-wide system properties, so every session in the process stops encoding
        // MIME parameters and decodes encoded text leniently.
        System.getProperties().setProperty("mail.mime.encodeparameters", "false");
        System.getProperties().setProperty("mail.mime.decodetext.strict", "false");

        prepareSession();
        // getInstance builds a new Session each call rather than the shared default one, so
        // earlier sessions keep their old properties.
        session = Session.getInstance(properties);
        session.setDebug(false);
        Logger3.info("ImapStoreManager", "Initialize the session .", true);
        return session;
    }

    public final void prepareSession() {
    }

    public synchronized boolean isReady() {
        // Ready only when a wrapper exists and its isConnected2 reports true.
        return realStore != null && realStore.isConnected2();
    }

    public synchronized void updateFolders() {
        // Resyncs folders only when the wrapper exists and its store is connected. Otherwise
        // initOrConnect acts only if realStore is null.
        if (realStore != null && imapStore != null && imapStore.isConnected()) {
            Logger3.info("ImapStoreManager", "updateFolders syncFolder.", true);
            realStore.syncFolder();
            return;
        }

        Logger3.info("ImapStoreManager", "updateFolders initOrConnect.", true);
        initOrConnect();
    }

    /**
     * Throws a MessagingException when the device reports no network, matching the check in
     * enableServerConnection.
     */
    public final void checkNetwork() throws MessagingException {
        // check network
        Context context = AppContextHolder.getInstance().getContext();
        if (!NetworkUtils.isNetworkConnected(context)) {
            Logger3.info("ImapStoreManager",
                    "enableImapServerConnection network is not connected.", true);
            throw new MessagingException("network is not connected.");
        }
    }

    /**
     * Callback receiving the folders of an account.
     */
    public interface FoldersCallback {
        void onFoldersLoaded(final String accountAt, final List<RealImapFolder> folders);
    }

    /**
     * Reconnect IMAP server when disconnected
     */
    public class ImapConnectionListener implements ConnectionListener {
        @Override
        public void opened(ConnectionEvent event) {
            Logger3.info("ImapStoreManager", "ImapServerConnectionListener imap server is opened, "
                    + "event type: " + event.getType(), true);
        }

        @Override
        public synchronized void disconnected(ConnectionEvent event) {
            try {
                Logger3.error("ImapStoreManager", "ImapServerConnectionListener disconnected, event type: "
                        + event.getType(), true);
                reconnect(ImapStoreManager.this);
            } catch (MessagingException e) {
                Logger3.error("ImapStoreManager",
                        "MessagingException occurred when reconnect to imap server, "
                        + e.getMessage(), true);
            }
        }

        @Override
        public void closed(ConnectionEvent event) {
            Logger3.info("ImapStoreManager", "ImapServerConnectionListener imap server is closed, "
                    + "event type: " + event.getType(), true);
        }
    }
}
