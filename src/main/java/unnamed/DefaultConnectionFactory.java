package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;
import net.openid.appauth.Preconditions;

/**
 * Establishes HTTP connections.
 * Default https connection factory for HTTP network requests.
 */
public final class DefaultConnectionFactory implements HttpConnector {
    /**
     * Default connect timeout, in milliseconds.
     */
    public static final int CONNECT_TIMEOUT_MS = (int) TimeUnit.SECONDS.toMillis(15L);

    /**
     * Default read timeout, in milliseconds.
     */
    public static final int READ_TIMEOUT_MS = (int) TimeUnit.SECONDS.toMillis(10L);

    public static final DefaultConnectionFactory INSTANCE = new DefaultConnectionFactory();

    /** Opens an HTTP connection to the specified URL. */
    @Override
    public HttpURLConnection openConnection2(Uri url) throws IOException {
        Preconditions.checkNotNull(url, "url must not be null");
        Preconditions.checkArgument("https".equals(url.getScheme()), "only https connections are permitted");
        // openConnection does not connect yet, so the timeouts set below apply to the actual
        // connect and reads.
        URL currentUrl = new URL(url.toString());
        HttpURLConnection connection = (HttpURLConnection) currentUrl.openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(READ_TIMEOUT_MS);
        // Redirects are not followed, so a 3xx response reaches the caller and a redirect cannot
        // lead off https without the caller seeing it.
        connection.setInstanceFollowRedirects(false);
        return connection;
    }
}
