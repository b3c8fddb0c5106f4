package unnamed;

/**
 * Addresses of the vendor's own mail service.
 */
public class MailAddressUtils {
    private static final String PETAL_MAIL_DOMAIN = "@petalmail.com";

    /**
     * @return the service's address suffix, with its "@"
     */
    public static String getPetalMailDomain() {
        return PETAL_MAIL_DOMAIN;
    }
}
