/*
 * Stand-in for the vendor app-configuration SDK's reader (its "agconnect-services.json" values),
 * which no registry serves: only the calls the app makes. It reads the JSON file of that name from
 * the app's assets and walks a "/section/key" path; with no such file or key it gives null.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class AgcConfigReader {
    private final Context context;

    private AgcConfigReader(Context context) {
        this.context = context;
    }

    public static AgcConfigReader fromContext(Context context) {
        return new AgcConfigReader(context);
    }

    public String getString(String path) {
        try (InputStream in = context.getAssets().open("agconnect-services.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            Object node = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            for (String part : path.split("/")) {
                if (!part.isEmpty()) {
                    node = node instanceof JSONObject ? ((JSONObject) node).opt(part) : null;
                }
            }
            return node == null ? null : String.valueOf(node);
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
