/*
 * Abstract strategy that cleans a certificate chain for a hostname. Its factory asks
 * CertificateProvider.get() to build one around the given trust manager.
 */
package unnamed;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

public abstract class CertificateCleaner {

    public abstract List<Certificate> cleanCertificateChain(
            List<Certificate> chain, String hostname) throws SSLPeerUnverifiedException;

    public static CertificateCleaner create(X509TrustManager trustManager) {
        return CertificateProvider.get().buildCertificateChainCleaner(trustManager);
    }
}
