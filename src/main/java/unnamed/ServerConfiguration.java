/*
 * Builds the list of preset providers from the server_config raw resource. loadSuppliers reads and
 * parses the whole file, keeps the root in config, and turns each presetSuppliers entry into a
 * MailProvider. addServers and addDomains fill in the nested parts, and addServers calls
 * parseServer for each protocol entry. ServerConfigHolder hands out a shared instance and holds it
 * only through a weak reference.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.Okio;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮件配置
 */
public final class ServerConfiguration {

    public final Resources resources;
    public Context context;
    public JSONObject config;

    /**
     * Constructor.
     *
     * @param context context
     */
    public ServerConfiguration(Context context) {
        this.context = context;
        // Resources are captured once from the constructing context and used by every later
        // loadSuppliers call.
        this.resources = context.getResources();
    }

    /**
     * Returns the shared ServerConfiguration.
     *
     * @param context context
     * @return ServerConfiguration
     */
    public static ServerConfiguration getInstance(Context context) {
        return ServerConfigHolder.getInstance(context);
    }


    /**
     * Parses a single server entry.
     *
     * @param jsonServer jsonServer
     * @return MailServer
     */
    public final MailServer parseServer(JSONObject jsonServer) {
        // optString returns an empty string for a missing key, so the address, port and security
        // name passed here are never null; the port stays as text.
        MailServer server = new MailServer();
        server.setAddress(jsonServer.optString("server"));
        server.setPort(jsonServer.optString("port"));
        server.setSecurityType(SecurityType.fromName(jsonServer.optString("securityType")));
        return server;
    }

    /**
     * Each call rereads the resource and replaces config. For one presetSuppliers entry whose
     * "server" object holds only "imap", the result is one provider whose settings have imap set
     * and smtp unset.
     */
    public List<MailProvider> loadSuppliers() {
        List<MailProvider> providers = new ArrayList<>();
        MailProvider mailProvider;

        try (BufferedSource source = Okio.buffer(
                Okio.source(resources.openRawResource(RawResources.server_config)))) {
            // The whole resource is drained into memory before it is decoded as UTF-8, and
            // try-with-resources closes the source on every path.
            Buffer buffer = new Buffer();
            source.readAll(buffer);
            String jsonString = buffer.readString(StandardCharsets.UTF_8);
            config = new JSONObject(jsonString);
            JSONArray jsonPresetSuppliers = config.optJSONArray("presetSuppliers");
            if (jsonPresetSuppliers == null) {
                LogUtils.warn("ServerConfiguration", "No supplier config in server_config.json.", true);
                return providers;
            }
            for (int i = 0; i < jsonPresetSuppliers.length(); i++) {
                mailProvider = new MailProvider();
                // getJSONObject throws if an entry is not an object, and the catch below then
                // returns the providers built before it, so the list can be partial.
                JSONObject jsonSupplier = jsonPresetSuppliers.getJSONObject(i);

                mailProvider.setSupplier(jsonSupplier.optString("supplier"));
                mailProvider.setAuthCodeHelpUrl(jsonSupplier.optString("authCodeHelpUrl"));
                mailProvider.setLogo(jsonSupplier.optString("logo"));
                mailProvider.setLoginType(AccountType.fromValue(jsonSupplier.optInt("loginType",0)));
                mailProvider.setClientId(jsonSupplier.optString("clientId"));
                mailProvider.setEndpointAuthUri(jsonSupplier.optString("endpointAuthUri"));
                mailProvider.setEndpointTokenUri(jsonSupplier.optString("endpointTokenUri"));
                mailProvider.setRedirectUri(jsonSupplier.optString("redirectUri"));
                mailProvider.setScope(jsonSupplier.optString("scope"));

                addServers(mailProvider, jsonSupplier);
                addDomains(mailProvider, jsonSupplier);

                providers.add(mailProvider);
            }
        } catch (IOException e) {
            // I/O and JSON failures are only logged; the caller still receives whatever list was
            // gathered, possibly empty.
            LogUtils.error("ServerConfiguration", "read config io exception: " + e.getMessage(), true);
        } catch (JSONException e) {
            LogUtils.error("ServerConfiguration", "read config parse json exception: " + e.getMessage(), true);
        }

        return providers;
    }


    /**
     * add domain
     *
     * @param mailProvider mailProvider
     * @param jsonSupplier jsonSupplier
     */
    public final void addDomains(MailProvider mailProvider, JSONObject jsonSupplier) {
        JSONArray jsonDomains = jsonSupplier.optJSONArray("domains");
        // An absent or empty domains array leaves the provider's domains unset rather than setting
        // an empty list.
        if (jsonDomains != null && jsonDomains.length() > 0) {
            List<String> domains = new ArrayList<>();
            for (int i = 0; i < jsonDomains.length(); i++) {
                domains.add(jsonDomains.optString(i));
            }
            mailProvider.setDomains(domains);
        }
    }

    /**
     * add server
     *
     * @param mailProvider mailProvider
     * @param jsonSupplier server json
     */
    public final void addServers(MailProvider mailProvider, JSONObject jsonSupplier) {
        JSONObject jsonServers = jsonSupplier.optJSONObject("server");
        // A ServerSettings is attached whenever a server object exists, even if it has neither
        // imap nor smtp.
        if (jsonServers != null) {
            ServerSettings serverProtocol = new ServerSettings();

            JSONObject jsonImap = jsonServers.optJSONObject("imap");
            if (jsonImap != null) {
                serverProtocol.setImap(parseServer(jsonImap));
            }
            JSONObject jsonSmtp = jsonServers.optJSONObject("smtp");
            if (jsonSmtp != null) {
                serverProtocol.setSmtp(parseServer(jsonSmtp));
            }
            mailProvider.setServer(serverProtocol);
        }
    }


    /**
     * ServerConfigHolder.
     */
    public static class ServerConfigHolder {
        /**
         * The weak reference lets the instance be collected once nothing else holds it, after
         * which getInstance builds a new one from whatever context it is given.
         */
        public static WeakReference<ServerConfiguration> instance = new WeakReference<>(null);

        /**
         * Obtains the shared ServerConfiguration, creating it if it was collected.
         *
         * @param context context
         * @return ServerConfiguration
         */
        public static ServerConfiguration getInstance(Context context) {
            // Holding the instance in a local keeps a strong reference, so it cannot be collected
            // between the null check and the return.
            ServerConfiguration mailLogic = instance.get();
            if (mailLogic == null) {
                mailLogic = new ServerConfiguration(context);
                instance = new WeakReference<>(mailLogic);
            }
            return mailLogic;
        }
    }

}
