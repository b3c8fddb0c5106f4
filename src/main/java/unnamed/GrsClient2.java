package unnamed;

/**
 * Looks up a service URL by country, service and key. The one app-wide instance asks the GRS SDK.
 */
public interface GrsClient2 {
    GrsClient2 client = new GrsApiImpl();

    String getUrl(String country, String service, String key);
}
