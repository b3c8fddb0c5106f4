/*
 * Abstracts opening an HttpURLConnection for a given Uri, which may throw IOException.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;

public interface HttpConnector
{
    HttpURLConnection openConnection2(Uri uri) throws IOException;
}
