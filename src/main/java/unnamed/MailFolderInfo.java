/*
 * Read-only view of a folder, exposing its Uri, key and state.
 */
package unnamed;

import android.net.Uri;

public interface MailFolderInfo
{
    Uri getUri();

    String getKey();

    String getState();
}
