package unnamed;

import java.util.List;
import java.util.Locale;

/**
 * Looks up the mail providers of the server configuration file by supplier key, domain or address.
 * An unknown domain has no provider.
 */
public final class ProviderRegistry {
    private ProviderRegistry() {
    }

    public static List<MailProvider> getProviders() {
        return ServerConfiguration.getInstance(AppContextHolder.getInstance().getContext()).loadSuppliers();
    }

    /**
     * The domain of an address, lower case; the whole text when it has no '@'.
     */
    public static String getDomain(String address) {
        if (address == null) {
            return "";
        }
        return address.substring(address.lastIndexOf('@') + 1).trim().toLowerCase(Locale.ROOT);
    }

    public static String getDomainFromAddress(String address) {
        return getDomain(address);
    }

    /**
     * The provider serving the domain of this address, or null.
     */
    public static MailProvider findProvider(String address) {
        String domain = getDomain(address);
        for (MailProvider provider : getProviders()) {
            if (provider.getDomains().contains(domain)) {
                return provider;
            }
        }
        return null;
    }

    /**
     * The provider with this supplier key, or null.
     */
    public static MailProvider getSupplierInfo(String supplier) {
        for (MailProvider provider : getProviders()) {
            if (provider.getSupplier().equals(supplier)) {
                return provider;
            }
        }
        return null;
    }

    /**
     * The provider with this supplier key, else the one serving this domain or address, or null.
     */
    public static MailProvider getProvider(String key) {
        MailProvider provider = getSupplierInfo(key);
        return provider != null ? provider : findProvider(key);
    }
}
