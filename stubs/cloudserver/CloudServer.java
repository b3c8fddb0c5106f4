/*
 * Stand-in for the mail vendor's cloud API: a small HTTP server on this machine's loopback address,
 * keeping every user's data in memory and answering each path the app's request classes build
 * from what it stores and what it is sent. JSON replies use the envelope
 * {"retCode":20000000,"msg":…,"data":…}; the user is the owner of the bearer token.
 *
 * start(context) starts it once per process on a free port and writes the GRS settings file
 * (GrsClient.ROUTES_FILE) into the app's files directory, so the app finds it through its own
 * settings. Tokens come from issueToken (the vendor-ID sign-in stand-in and tests use it).
 *
 * Requests that name their host themselves ("https://" + the site domain a sign-in returns) reach
 * the same handler over TLS on a second port: a key pair made at start with the JDK's keytool,
 * which this process's HTTPS connections are set to trust.
 */
package cloudserver;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AddressMasker;

/**
 * Every mutable field below is guarded by this instance's monitor. Public mutators are
 * synchronized, and handle runs route under synchronized(this), so requests on the shared thread
 * pool of both servers see one consistent store.
 */
public final class CloudServer {
    /**
     * These are the codes sent in the retCode field of envelope replies. The sign-in and account
     * paths (login, refreshAccessToken, logout, getAccountInfo, setBirthday) instead use a "code"
     * field and answer 0 on success.
     */
    public static final int OK = 20000000;
    public static final int TOKEN_INVALID = 20000024;
    public static final int ALREADY_EXISTS = 20000052;
    public static final int NOT_FOUND = 20000004;
    public static final int ADDRESS_TAKEN = 20000001;
    public static final int CONFIG_NEWEST = 20000071;

    /**
     * Each GRS route key is stored under this prefix plus "/" in the settings file that
     * writeRoutes produces.
     */
    private static final String SERVICE = "com.huawei.petalmail";
    /**
     * Every key listed here is pointed at the plain-HTTP base URL. The TLS port is reached only
     * through the siteDomain that a sign-in returns.
     */
    private static final String[] ROUTE_KEYS = {"accountDomainUrl", "globalDomailUrl", "termsDomainUrl",
        "privacyDomainUrl", "hianalyticsDomainUrl"};

    /**
     * This is the single process-wide instance. start, get and stop read or replace it only while
     * holding the class lock.
     */
    private static CloudServer running;

    private final HttpServer server;
    private final HttpsServer tlsServer;
    /**
     * Maps an access token to a user id. issueToken and session add entries; expireToken and
     * logout remove them. Nothing else ends a token.
     */
    private final Map<String, String> tokens = new HashMap<>();
    /**
     * Maps a one-time code to a user id. Login removes the code it is given, so a second login
     * with the same code gets NOT_FOUND.
     */
    private final Map<String, String> authCodes = new HashMap<>();
    /**
     * Maps a session id to a user id. A login creates an entry, a refresh keeps it, and logout or
     * endSessions drops it.
     */
    private final Map<String, String> sessions = new HashMap<>();
    /**
     * Maps a UCS credential to a session id. Each login or refresh adds one and none is removed
     * here. An old credential therefore still names its session, but a refresh with it fails once
     * that session is gone.
     */
    private final Map<String, String> ucsCredentials = new HashMap<>();
    /**
     * Insertion order matters: owner scans users in creation order. Each uid is derived from the
     * map's size at the moment the user is created.
     */
    private final Map<String, User> users = new LinkedHashMap<>();
    /**
     * Maps a section to its keys and values. Both levels are TreeMaps, so replies list sections
     * and keys in sorted order.
     */
    private final Map<String, Map<String, String>> clientConfig = new TreeMap<>();
    private final List<String> operationAccounts = new ArrayList<>();
    /**
     * Starts at 1. The constructor's four putClientConfig calls raise it to 5 before anything else
     * changes it.
     */
    private long configDataVer = 1;
    /**
     * An empty string means no global configuration, and globalConfig answers 404.
     */
    private String globalCfgXml = "";
    /**
     * The HTTP date that globalConfig sends as Last-Modified and compares with If-Modified-Since.
     */
    private String globalCfgModified = "";
    /**
     * One counter shared by all users, so signature ids are unique across the server: the first is
     * sig1, the next sig2.
     */
    private int signatureSeq;
    /**
     * Stays empty until setMailServers is called. Every sign-in reply carries the current values.
     */
    private String imapServer = "";
    private String smtpServer = "";
    private final OAuthEndpoint oauth = new OAuthEndpoint();

    /**
     * What the server keeps for one user.
     */
    public static final class User {
        public final String id;
        /**
         * Set to 10000 plus the number of users that already existed: the first user gets 10000,
         * the second 10001.
         */
        public final long uid;
        public String regCountry = "CN";
        public String mailAddr = "";
        public String nickName = "";
        public String avatarUrl = "";
        public String birthDate = "";
        /**
         * A value of "1" makes mailboxStatus report state "4" whatever agreements are signed.
         */
        public String userStatus = "0";
        /**
         * Only "1" makes userConfigs report expImprove as true.
         */
        public String expImproveStatus = "0";
        /** A frozen or limited mailbox: the tip of its send limit ("0": none) and its freeze period (0: none). */
        public String mailboxTip = "0";
        /**
         * Sent as startTime and endTime, but only for query item "1111".
         */
        public long frozenFrom;
        public long frozenUntil;
        public String pushToken = "";
        public boolean loadExtImg = true;
        public boolean sendWithNickname = true;
        /**
         * Being a TreeSet, it ignores duplicates and returns addresses sorted in getUserBlocklist.
         */
        public final TreeSet<String> blockList = new TreeSet<>();
        /**
         * Keyed by signature id in insertion order. A modify puts under an existing key, so that
         * signature keeps its place.
         */
        public final Map<String, JSONObject> signatures = new LinkedHashMap<>();
        /**
         * The agreement types the user has signed. mailboxStatus counts the mailbox as signed only
         * when both 430 and 10195 are present.
         */
        public final TreeSet<Integer> agreements = new TreeSet<>();

        User(String id, long uid) {
            this.id = id;
            this.uid = uid;
        }
    }

    private CloudServer() throws IOException {
        // The threads are daemon threads, so a running server never keeps the JVM alive. The HTTP
        // and TLS servers share this one pool.
        ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "CloudServer");
            thread.setDaemon(true);
            return thread;
        });
        // the client configuration keys that the app reads: its query periods as the app counts them,
        // and a placeholder for the log server's key, which is the vendor's own
        putClientConfig("DEFAULT", "log_server_secret_key", "YOUR_LOG_SERVER_SECRET_KEY");
        // The periods are in milliseconds: 3600000 is one hour, 604800000 is seven days and
        // 86400000 is one day.
        putClientConfig("DEFAULT", "clientCfgQueryPeriod", "3600000");
        putClientConfig("DEFAULT", "globalCfgQueryPeriod", "604800000");
        putClientConfig("DEFAULT", "queryTmsPeriod", "86400000");
        // Port 0 lets the system pick a free port, which getBaseUrl reads back. Binding to the
        // loopback address keeps the server off other interfaces.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
        tlsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // tlsContext also replaces the default HTTPS socket factory of the whole process. It
        // therefore runs before any client could connect to this port.
        tlsServer.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        tlsServer.createContext("/", this::handle);
        tlsServer.setExecutor(executor);
        tlsServer.start();
    }

    /**
     * A fresh self-signed key pair for the loopback address; the server presents it and this
     * process's HTTPS clients trust it.
     */
    private static SSLContext tlsContext() throws IOException {
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        // A random password is made on each run. Only this method reads the store.
        char[] password = UUID.randomUUID().toString().toCharArray();
        // The temp file only reserves a unique name. Deleting it right away lets keytool create
        // the store fresh instead of finding an empty file in its place.
        File store = File.createTempFile("cloudserver", ".p12");
        store.delete();
        try {
            // Runs keytool from the running JDK's java.home, making an RSA 2048 key valid for two
            // days.
            Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "cloudserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=" + host, "-ext", "SAN=ip:" + host, "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", new String(password), "-keypass", new String(password))
                .redirectErrorStream(true).start();
            // Draining the merged output before waitFor keeps keytool from blocking on a full
            // pipe.
            readAll(keytool.getInputStream());
            // Fails if keytool is still running after 60 seconds or exits nonzero. Because of the
            // short-circuit, exitValue is called only after waitFor reports the process ended, so
            // it cannot throw for a live process.
            if (!keytool.waitFor(60, TimeUnit.SECONDS) || keytool.exitValue() != 0) {
                throw new IOException("keytool failed");
            }
            // The one store serves both sides: its key entry becomes the server's key managers,
            // and its self-signed certificate becomes the clients' trust anchor.
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keyStore.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keyStore);
            SSLContext serverContext = SSLContext.getInstance("TLS");
            // Null trust managers and a null random source select the platform defaults. The
            // server asks no client certificate.
            serverContext.init(keys.getKeyManagers(), null, null);
            SSLContext clientContext = SSLContext.getInstance("TLS");
            clientContext.init(null, trust.getTrustManagers(), null);
            // This is process-wide and applies to every later HttpsURLConnection that sets no
            // factory of its own. It also replaces trust in the default certificate authorities.
            // The hostname verifier is left unchanged.
            HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());
            return serverContext;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        } finally {
            // Deletes the file on success and on failure alike. The key material then exists only
            // in memory.
            store.delete();
        }
    }

    /**
     * Starts the server (once per process) and points the app's GRS settings at it.
     */
    public static synchronized CloudServer start(Context context) throws IOException {
        // Only the first call, or the first after stop, creates servers. Later calls reuse the
        // same ports but still rewrite the routes file for the given Context.
        if (running == null) {
            running = new CloudServer();
        }
        running.writeRoutes(context);
        return running;
    }

    public static synchronized CloudServer get() {
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            // stop(0) closes at once without waiting for exchanges in progress. Clearing running
            // makes the next start bind new ports and create a new key pair.
            running.server.stop(0);
            running.tlsServer.stop(0);
            running = null;
        }
    }

    public String getBaseUrl() {
        // The port is read from the bound address because the server was created with port 0.
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /**
     * The stand-in OAuth sign-in of the mail providers (/oauth2/ on both sides).
     */
    public OAuthEndpoint getOAuthEndpoint() {
        return oauth;
    }

    /**
     * host:port of the TLS side, the site domain a sign-in returns.
     */
    public String getSiteDomain() {
        return InetAddress.getLoopbackAddress().getHostAddress() + ":" + tlsServer.getAddress().getPort();
    }

    private void writeRoutes(Context context) throws IOException {
        Properties routes = new Properties();
        for (String key : ROUTE_KEYS) {
            routes.setProperty(SERVICE + "/" + key, getBaseUrl());
        }
        // Overwrites any earlier routes file in the app's files directory.
        try (OutputStream out = new FileOutputStream(new File(context.getFilesDir(), GrsClient.ROUTES_FILE))) {
            routes.store(out, "GRS routes of the local cloud replacement");
        }
    }

    /**
     * A new access token for the user (created if unknown); earlier tokens stay valid until
     * expired.
     */
    public synchronized String issueToken(String userId) {
        // Called only for its side effect of creating an unknown user, so the token always maps to
        // a stored user.
        user(userId);
        // A UUID with its dashes removed, giving 32 hex characters.
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    /**
     * The user an access token was issued to (null if unknown or expired): the vendor's mail
     * server takes the token for the user's password.
     */
    public synchronized String ownerOf(String token) {
        // A token is absent here after expireToken, or after a logout of any session of its user.
        return tokens.get(token);
    }

    /**
     * A one-time code that signs the user in (the vendor-ID sign-in stand-in hands it to the app).
     */
    public synchronized String issueAuthCode(String userId) {
        user(userId);
        // Only the login path consumes the code, and it removes it on use.
        String code = UUID.randomUUID().toString();
        authCodes.put(code, userId);
        return code;
    }

    /**
     * The IMAP and SMTP servers ("host:port") a sign-in names for the user's mailbox.
     */
    public synchronized void setMailServers(String imap, String smtp) {
        imapServer = imap;
        smtpServer = smtp;
    }

    /**
     * Makes the token invalid; calls with it then get retCode 20000024.
     */
    public synchronized void expireToken(String token) {
        tokens.remove(token);
    }

    /**
     * Ends the user's sign-in sessions (as a sign-out elsewhere would); a token refresh with one of
     * them is then refused.
     */
    public synchronized void endSessions(String userId) {
        // Tokens already issued stay valid. The UCS credentials still name the removed session
        // ids, so a refresh finds no user and gets NOT_FOUND.
        sessions.values().removeIf(userId::equals);
    }

    public synchronized User user(String userId) {
        // The lambda runs before the new entry is stored, so users.size() counts only the users
        // that already exist.
        return users.computeIfAbsent(userId, id -> new User(id, 10000L + users.size()));
    }

    /**
     * Sets one client-configuration value; section is "DEFAULT" or a country code. Each change
     * raises the data version.
     */
    public synchronized void putClientConfig(String section, String key, String value) {
        // The version rises on every call, even when the value stored is unchanged.
        clientConfig.computeIfAbsent(section, s -> new TreeMap<>()).put(key, value);
        configDataVer++;
    }

    public synchronized void setGlobalConfig(String xml) {
        globalCfgXml = xml;
        // The stamp is an HTTP date in GMT with second precision, formatted with the US locale so
        // day and month names are English.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        globalCfgModified = format.format(new Date());
    }

    public synchronized void setOperationAccounts(List<String> accounts) {
        // Replaces the whole list with a copy of the given elements. Later changes to the argument
        // do not show here.
        operationAccounts.clear();
        operationAccounts.addAll(accounts);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            // The body is read first for every path, including paths that ignore it.
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            // The token is checked under the lock, but the remote fetch runs without it, so other
            // requests are served while the fetch waits.
            if (path.equals("/mail-service/v1/proxy/userContent")) {
                boolean known;
                synchronized (this) {
                    known = userOf(exchange) != null;
                }
                if (known) {
                    proxy(exchange);
                } else {
                    envelope(exchange, TOKEN_INVALID, "access token invalid", null);
                }
                return;
            }
            // These paths are handed over without this server's lock.
            if (path.startsWith(OAuthEndpoint.PATH)) {
                oauth.handle(exchange, path, body);
                return;
            }
            synchronized (this) {
                route(exchange, path, body);
            }
        } catch (JSONException e) {
            send(exchange, 400, "text/plain", "bad request: " + e.getMessage());
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", e.getClass().getSimpleName());
        } finally {
            // Closing in finally ends the exchange on every path, including the 304 and proxy
            // replies that write no body through send.
            exchange.close();
        }
    }

    private void route(HttpExchange exchange, String path, String body) throws IOException, JSONException {
        // The three checks above the JSON parsing serve bodies that are not JSON: agreements is
        // form-encoded, and the pages take no body.
        if (path.equals("/mail-service/v1/open/global_cfg.xml")) {
            globalConfig(exchange);
            return;
        }
        if (path.equals("/agreementservice/user")) {
            agreements(exchange, body);
            return;
        }
        if (path.equals("/legal/petal-mail/terms.htm") || path.equals("/legal/petal-mail/privacy-statement.htm")) {
            legalPage(exchange, path.endsWith("terms.htm"));
            return;
        }
        // An empty body becomes an empty object, so each opt call below falls back to its default.
        JSONObject request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
        if (path.equals("/mail-service/v1/open/getClientConfiguration")) {
            clientConfiguration(exchange, request);
            return;
        }
        if (path.equals("/mail-account/v1/hwid/login")) {
            // Removing the code makes it single-use. An unknown code gives a null user and, from
            // session, NOT_FOUND.
            String userId = authCodes.remove(request.optString("authCode"));
            session(exchange, userId == null ? null : users.get(userId), null);
            return;
        }
        if (path.equals("/mail-account/v1/hwid/refreshAccessToken")) {
            // the app keeps a session id in memory only: after a new start the UCS credential of its sign-in names it
            String sessionId = sessions.containsKey(request.optString("sessionId")) ? request.optString("sessionId")
                : ucsCredentials.get(request.optString("encryptedUcsRT"));
            // When neither the session id nor the credential is known, sessionId is null.
            // HashMap.get(null) then returns null, and the reply is NOT_FOUND.
            String userId = sessions.get(sessionId);
            User user = userId == null ? null : users.get(userId);
            // The uid must match the session's user too. A session of uid 10000 refreshed with uid
            // 10001 is refused. Passing the found sessionId keeps that session instead of opening
            // a new one.
            session(exchange, user != null && user.uid == request.optLong("uid") ? user : null, sessionId);
            return;
        }
        // Null when the Authorization header is missing, is not "Bearer …", or names an unknown
        // token. The paths below report that in different ways.
        User user = userOf(exchange);
        if (path.equals("/mail-account/v1/hwid/logout")) {
            // Logout needs only the session id, not a token. It removes every token of that user,
            // including tokens issued through other sessions.
            String userId = sessions.remove(request.optString("sessionId"));
            tokens.values().removeIf(id -> id.equals(userId));
            // The result is reported in "code", not "retCode": 0 on success, NOT_FOUND for an
            // unknown session.
            reply(exchange, new JSONObject().put("code", userId == null ? NOT_FOUND : 0).put("msg", userId == null ? "no such session" : "success"));
            return;
        }
        // The account paths answer in the code/msg form. A bad token gives code TOKEN_INVALID
        // there rather than an envelope.
        if (path.equals("/mail-account/v1/hwid/getAccountInfo")) {
            accountInfo(exchange, user);
            return;
        }
        if (path.equals("/mail-account/v1/hwid/setBirthday")) {
            if (user == null) {
                reply(exchange, new JSONObject().put("code", TOKEN_INVALID).put("msg", "access token invalid"));
                return;
            }
            user.birthDate = request.optString("birthDate");
            reply(exchange, new JSONObject().put("code", 0).put("msg", "success"));
            return;
        }
        // Every path below needs a valid token. Failure is answered as an envelope with retCode
        // TOKEN_INVALID.
        if (user == null) {
            envelope(exchange, TOKEN_INVALID, "access token invalid", null);
            return;
        }
        switch (path) {
            case "/mail-service/v1/open/getUserBlocklist":
                envelope(exchange, OK, "success", new JSONArray(user.blockList));
                break;
            case "/mail-service/v1/open/addUserBlocklist":
                addBlockList(exchange, user, request.optJSONArray("userBlocklist"));
                break;
            case "/mail-service/v1/open/delUserBlocklist":
                removeBlockList(exchange, user, request.optJSONArray("userBlocklist"));
                break;
            case "/mail-account/v1/signature/querySignatures":
                envelope(exchange, OK, "success", new JSONArray(user.signatures.values()));
                break;
            case "/mail-account/v1/signature/addSignature":
                // The counter is incremented before use, so the first signature added on the
                // server is sig1.
                saveSignature(exchange, user, "sig" + (++signatureSeq), request);
                break;
            case "/mail-account/v1/signature/modifySignature":
                // The lookup is per user, so an id belonging to another user's signature also gets
                // NOT_FOUND.
                if (!user.signatures.containsKey(request.optString("signatureid"))) {
                    envelope(exchange, NOT_FOUND, "no such signature", null);
                } else {
                    saveSignature(exchange, user, request.optString("signatureid"), request);
                }
                break;
            case "/mail-account/v1/profile/getUserConfigs":
                envelope(exchange, OK, "success", userConfigs(user));
                break;
            case "/mail-account/v1/profile/setUserConfigs":
                // The current value is the default, so a key left out of the request leaves that
                // setting unchanged.
                user.loadExtImg = request.optBoolean("loadExtImg", user.loadExtImg);
                user.sendWithNickname = request.optBoolean("sendWithNickname", user.sendWithNickname);
                envelope(exchange, OK, "success", userConfigs(user));
                break;
            case "/mail-service/v1/open/updateUserStatus":
                // A missing userStatus keeps the old value. The reply carries no data.
                user.userStatus = request.optString("userStatus", user.userStatus);
                envelope(exchange, OK, "success", null);
                break;
            case "/mail-service/v1/open/updateUserExpImproveStatus":
                user.expImproveStatus = request.optString("userExpImproveStatus", user.expImproveStatus);
                // The stored status is returned as data, whether or not the request changed it.
                envelope(exchange, OK, "success", user.expImproveStatus);
                break;
            case "/mail-service/v1/open/queryMailboxStatus":
                envelope(exchange, OK, "success", mailboxStatus(user, request.optString("queryItem")));
                break;
            case "/mail-account/v1/hwid/chkMailAddr":
                // This check uses no user data, but it is only reached with a valid token.
                checkAddress(exchange, request.optString("mailAddr"));
                break;
            case "/mail-account/v1/hwid/setMailAddr":
                setAddress(exchange, user, request);
                break;
            case "/mail-service/v1/open/reportPushToken":
                user.pushToken = request.optString("pushToken");
                envelope(exchange, OK, "success", null);
                break;
            case "/mail-service/v1/open/getOperationAccounts":
                envelope(exchange, OK, "success", new JSONArray(operationAccounts));
                break;
            default:
                // An unknown path gets 404 even when the token is valid.
                send(exchange, 404, "text/plain", "no such path: " + path);
        }
    }

    /**
     * Opens (or, with a session id, renews) the user's session: a new access token each time, and a
     * UCS credential (the app binds a sign-in's to the user) that names the session.
     */
    private void session(HttpExchange exchange, User user, String sessionId) throws IOException, JSONException {
        // A null user covers an unknown auth code, an unknown session and a uid mismatch on
        // refresh.
        if (user == null) {
            reply(exchange, new JSONObject().put("code", NOT_FOUND).put("msg", "invalid auth code or session"));
            return;
        }
        // Only a fresh sign-in creates a session. A refresh arrives with its session id and keeps
        // it.
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
            sessions.put(sessionId, user.id);
        }
        // Every call issues a new token and a new credential. Earlier tokens and credentials are
        // not revoked.
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.id);
        String ucsCredential = UUID.randomUUID().toString();
        ucsCredentials.put(ucsCredential, sessionId);
        // siteDomain is the TLS side's host:port. timestamp is always 3600000 and encrypedRT is
        // always empty.
        JSONObject data = new JSONObject().put("accessToken", token).put("sessionId", sessionId).put("uid", user.uid)
            .put("regCountry", user.regCountry).put("siteDomain", getSiteDomain()).put("siteIMAPServer", imapServer)
            .put("siteSMTPServer", smtpServer).put("timestamp", 3600000L).put("loginStatus", 0)
            .put("encrypedRT", "").put("encryptedUcsRT", ucsCredential).put("loadExtImg", user.loadExtImg)
            .put("sendWithNickname", user.sendWithNickname);
        reply(exchange, new JSONObject().put("code", 0).put("msg", "success").put("data", data));
    }

    /**
     * Fetches the external content named by the "url" query parameter and relays it.
     */
    private void proxy(HttpExchange exchange) throws IOException {
        String target = null;
        String query = exchange.getRequestURI().getRawQuery();
        // The raw query is split on "&". Each "url=" pair is decoded, and a later one replaces an
        // earlier one.
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("url=")) {
                target = URLDecoder.decode(pair.substring(4), "UTF-8");
            }
        }
        // Only http and https targets are fetched; any other scheme, such as file:, gets 400.
        if (target == null || !(target.startsWith("http://") || target.startsWith("https://"))) {
            send(exchange, 400, "text/plain", "no url");
            return;
        }
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(target).openConnection();
        try {
            int code = connection.getResponseCode();
            // For status 400 and above the error stream is read. It may be null, and readAll turns
            // that into an empty body.
            byte[] body = readAll(code < 400 ? connection.getInputStream() : connection.getErrorStream());
            String type = connection.getContentType();
            exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
            // HttpServer treats a length of -1 as no body, while 0 would mean a chunked body. An
            // empty relay therefore sends -1.
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            // The body stream is opened only when there is content. handle's finally closes the
            // exchange either way.
            if (body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    private User userOf(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        // The "Bearer " prefix is matched case-sensitively, including the single space.
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        String userId = tokens.get(authorization.substring("Bearer ".length()));
        return userId == null ? null : users.get(userId);
    }

    private void addBlockList(HttpExchange exchange, User user, JSONArray addresses) throws IOException, JSONException {
        boolean added = false;
        for (int i = 0; addresses != null && i < addresses.length(); i++) {
            // With |=, a single newly added address is enough for success. For ["a","b"] with "a"
            // already listed, the reply is OK. If every address was present, or the array is
            // missing or empty, the reply is ALREADY_EXISTS.
            added |= user.blockList.add(addresses.getString(i));
        }
        if (added) {
            envelope(exchange, OK, "success", null);
        } else {
            envelope(exchange, ALREADY_EXISTS, "already in the block list", null);
        }
    }

    private void removeBlockList(HttpExchange exchange, User user, JSONArray addresses) throws IOException, JSONException {
        boolean removed = false;
        for (int i = 0; addresses != null && i < addresses.length(); i++) {
            // Succeeds if at least one address was removed. A missing or empty array, or addresses
            // none of which were listed, gives NOT_FOUND.
            removed |= user.blockList.remove(addresses.getString(i));
        }
        if (removed) {
            envelope(exchange, OK, "success", null);
        } else {
            envelope(exchange, NOT_FOUND, "not in the block list", null);
        }
    }

    private void saveSignature(HttpExchange exchange, User user, String id, JSONObject request) throws IOException, JSONException {
        // A whole new object replaces any earlier one with this id. A modify that omits name
        // stores "default", not the old name, and an omitted info becomes "". updatetime is in
        // seconds.
        JSONObject signature = new JSONObject()
            .put("signatureid", id)
            .put("name", request.optString("name", "default"))
            .put("info", request.optString("info"))
            .put("updatetime", System.currentTimeMillis() / 1000L);
        user.signatures.put(id, signature);
        envelope(exchange, OK, "success", signature);
    }

    private static JSONObject userConfigs(User user) throws JSONException {
        return new JSONObject().put("loadExtImg", user.loadExtImg).put("sendWithNickname", user.sendWithNickname)
            .put("expImprove", "1".equals(user.expImproveStatus));
    }

    /**
     * The items that the queryItem asks for: "1000" the state, "0001" and "2222" the experience plan's
     * flags, "1111" (before sending, and on entering home) the state, the send-limit tip, the freeze
     * period and whether the user takes part in the plan. State "0": the mailbox is not started yet
     * or its terms are not signed, "1": in service with the terms signed, "4": stopped.
     */
    private static JSONObject mailboxStatus(User user, String queryItem) throws JSONException {
        // Signed means both agreement types were accepted through as.user.sign. Revoking either
        // one clears it.
        boolean signed = user.agreements.contains(430) && user.agreements.contains(10195);
        JSONObject status = new JSONObject();
        if ("0001".equals(queryItem) || "2222".equals(queryItem)) {
            // The experience-plan items are offered for display only once the terms are signed.
            status.put("supportExpImprove", user.expImproveStatus).put("showExpImprove", signed ? "1" : "0");
        } else if ("1000".equals(queryItem) || "1111".equals(queryItem)) {
            // A userStatus of "1" always reports "4". Otherwise the state is "1" if signed and "0"
            // if not.
            status.put("status", "1".equals(user.userStatus) ? "4" : signed ? "1" : "0");
        }
        // An item that matches none of the four gives an empty object. Example: "1111" with
        // userStatus "0" and only 430 signed gives status "0", tip "0", startTime 0, endTime 0 and
        // the plan flag.
        if ("1111".equals(queryItem)) {
            status.put("tip", user.mailboxTip).put("startTime", user.frozenFrom).put("endTime", user.frozenUntil)
                .put("supportExpImprove", user.expImproveStatus);
        }
        return status;
    }

    private void accountInfo(HttpExchange exchange, User user) throws IOException, JSONException {
        if (user == null) {
            reply(exchange, new JSONObject().put("code", TOKEN_INVALID).put("msg", "access token invalid"));
            return;
        }
        // Each need flag is 1 while its value is still empty: the first until setBirthday stores a
        // date, the second until setMailAddr stores an address. hashUsername is the hex form of
        // the id's String.hashCode; a negative hash prints as eight digits of its two's
        // complement.
        JSONObject data = new JSONObject().put("nickName", user.nickName).put("mailAddr", user.mailAddr)
            .put("avatarUrl", user.avatarUrl).put("isChildRefuse", 0)
            .put("needBirthday", user.birthDate.isEmpty() ? 1 : 0)
            .put("needPetalMail", user.mailAddr.isEmpty() ? 1 : 0)
            .put("hashUsername", Integer.toHexString(user.id.hashCode())).put("anonymousInfo", AddressMasker.mask(user.id));
        reply(exchange, new JSONObject().put("code", 0).put("msg", "success").put("data", data));
    }

    private User owner(String mailAddr) {
        // A case-insensitive linear scan in creation order. Callers reject addresses without "@",
        // so the empty address of users who have none never counts as taken.
        for (User user : users.values()) {
            if (user.mailAddr.equalsIgnoreCase(mailAddr)) {
                return user;
            }
        }
        return null;
    }

    /**
     * A free address passes; a taken one fails with 20000001 and up to three free suggestions.
     */
    private void checkAddress(HttpExchange exchange, String mailAddr) throws IOException, JSONException {
        // These are the reply's first two cases, in retCode/retDesc/retResult form rather than an
        // envelope. An address without "@" gives NOT_FOUND; a free one gives OK with an empty
        // list.
        if (!mailAddr.contains("@") || owner(mailAddr) == null) {
            reply(exchange, new JSONObject().put("retCode", mailAddr.contains("@") ? OK : NOT_FOUND)
                .put("retDesc", mailAddr.contains("@") ? "available" : "invalid address").put("retResult", new JSONArray()));
            return;
        }
        JSONArray suggestions = new JSONArray();
        String local = mailAddr.substring(0, mailAddr.indexOf('@'));
        String domain = mailAddr.substring(mailAddr.indexOf('@'));
        // Numbers are appended to the local part, starting at 1. If "a@x" and "a1@x" are taken,
        // the suggestions are a2@x, a3@x and a4@x. The loop ends because only finitely many users
        // hold addresses.
        for (int i = 1; suggestions.length() < 3; i++) {
            if (owner(local + i + domain) == null) {
                suggestions.put(local + i + domain);
            }
        }
        reply(exchange, new JSONObject().put("retCode", ADDRESS_TAKEN).put("retDesc", "address taken").put("retResult", suggestions));
    }

    private void setAddress(HttpExchange exchange, User user, JSONObject request) throws IOException, JSONException {
        String mailAddr = request.optString("mailAddr");
        User owner = owner(mailAddr);
        // A user may set again the address they already own. The address is stored exactly as
        // sent, keeping its case.
        if (!mailAddr.contains("@") || (owner != null && owner != user)) {
            envelope(exchange, ADDRESS_TAKEN, "address taken", null);
            return;
        }
        user.mailAddr = mailAddr;
        // A missing displayName keeps the current nick name.
        user.nickName = request.optString("displayName", user.nickName);
        envelope(exchange, OK, "success", new JSONObject().put("mailAddr", mailAddr));
    }

    /**
     * The whole configuration (or the one key asked for as "config"); a client that already has
     * the current data version gets 20000071.
     */
    private void clientConfiguration(HttpExchange exchange, JSONObject request) throws IOException, JSONException {
        // A missing dataVer defaults to -1, which never equals the version, since it starts at 1
        // and only rises. A matching version gets CONFIG_NEWEST and no data.
        if (request.optLong("dataVer", -1) == configDataVer) {
            reply(exchange, new JSONObject().put("retCode", CONFIG_NEWEST).put("msg", "config is newest").put("dataVer", configDataVer));
            return;
        }
        // A non-empty "config" keeps only that key in each section, and sections without it still
        // appear as empty objects. Example: "queryTmsPeriod" gives
        // {"DEFAULT":{"queryTmsPeriod":"86400000"}}.
        String only = request.optString("config", "");
        JSONObject data = new JSONObject();
        for (Map.Entry<String, Map<String, String>> section : clientConfig.entrySet()) {
            JSONObject values = new JSONObject();
            for (Map.Entry<String, String> entry : section.getValue().entrySet()) {
                if (only.isEmpty() || only.equals(entry.getKey())) {
                    values.put(entry.getKey(), entry.getValue());
                }
            }
            data.put(section.getKey(), values);
        }
        // dataVer is returned so the client can send it next time and get CONFIG_NEWEST until a
        // value changes.
        reply(exchange, new JSONObject().put("retCode", OK).put("msg", "success").put("data", data).put("dataVer", configDataVer));
    }

    /**
     * The agreement pages that the app's links open (privacy domain): the vendor's own text can't
     * be had, so each is a plain page naming what it stands for.
     */
    private static void legalPage(HttpExchange exchange, boolean terms) throws IOException {
        String title = terms ? "User terms" : "Privacy notice";
        String line = terms ? "These are the terms of use of the mail service." : "This is the privacy notice of the mail service.";
        // The page text is fixed and does not depend on any stored state.
        send(exchange, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><title>" + title
            + "</title></head><body><h1>" + title + "</h1><p>" + line + "</p></body></html>");
    }

    private void globalConfig(HttpExchange exchange) throws IOException {
        // Answers 404 until setGlobalConfig stores a non-empty XML.
        if (globalCfgXml.isEmpty()) {
            send(exchange, 404, "text/plain", "no global configuration");
            return;
        }
        // The header must equal the stored stamp exactly as a string. A match gets 304 with no
        // body but still carries Last-Modified.
        if (globalCfgModified.equals(exchange.getRequestHeaders().getFirst("If-Modified-Since"))) {
            exchange.getResponseHeaders().set("Last-Modified", globalCfgModified);
            exchange.sendResponseHeaders(304, -1);
            return;
        }
        exchange.getResponseHeaders().set("Last-Modified", globalCfgModified);
        send(exchange, 200, "text/xml", globalCfgXml);
    }

    /**
     * The terms service: form body access_token, nsp_svc (as.user.query / as.user.sign /
     * as.user.revokeAll) and request (JSON); replies {"errorCode":0,"signInfo":[…]}.
     */
    private void agreements(HttpExchange exchange, String body) throws IOException, JSONException {
        Map<String, String> form = new HashMap<>();
        // Pairs without "=", or with an empty name, are skipped. Only values are URL-decoded;
        // names are used as sent.
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        // The token comes from the form body, not the Authorization header. A failure replies
        // {"error":…} without an errorCode.
        String userId = tokens.get(form.getOrDefault("access_token", ""));
        if (userId == null) {
            reply(exchange, new JSONObject().put("error", "invalid access token"));
            return;
        }
        User user = users.get(userId);
        String service = form.getOrDefault("nsp_svc", "");
        JSONObject request = new JSONObject(form.getOrDefault("request", "{}"));
        // The item list is read from signInfo for as.user.sign, from revokeInfo for
        // as.user.revokeAll, and from agrInfo for any other service, as a query.
        JSONArray items = request.optJSONArray("as.user.sign".equals(service) ? "signInfo"
            : "as.user.revokeAll".equals(service) ? "revokeInfo" : "agrInfo");
        JSONArray signInfo = new JSONArray();
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            // An item without an integer agrType throws JSONException, which handle answers with
            // 400.
            int type = item.getInt("agrType");
            // Signing adds only items with isAgree true; an item with isAgree false does not
            // remove an earlier signature. A query changes nothing.
            if ("as.user.sign".equals(service) && item.optBoolean("isAgree")) {
                user.agreements.add(type);
            } else if ("as.user.revokeAll".equals(service)) {
                user.agreements.remove(type);
            }
            // Each echoed item shows the state after this call's change. version is always 1.
            signInfo.put(new JSONObject().put("agrType", type).put("country", item.optString("country"))
                .put("isAgree", user.agreements.contains(type)).put("version", 1));
        }
        reply(exchange, new JSONObject().put("errorCode", 0).put("signInfo", signInfo));
    }

    private static void envelope(HttpExchange exchange, int retCode, String msg, Object data) throws IOException, JSONException {
        JSONObject reply = new JSONObject().put("retCode", retCode).put("msg", msg);
        // With null data the "data" key is left out entirely.
        if (data != null) {
            reply.put("data", data);
        }
        reply(exchange, reply);
    }

    private static void reply(HttpExchange exchange, JSONObject reply) throws IOException {
        send(exchange, 200, "application/json;charset=UTF-8", reply.toString());
    }

    private static void send(HttpExchange exchange, int code, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        // The length is fixed before writing. For empty text it is 0, which HttpServer sends as an
        // empty chunked body.
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // A null stream, as getErrorStream can give, reads as an empty array.
        if (in == null) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        // Reads to the end of the stream but never closes it; callers own the stream.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
