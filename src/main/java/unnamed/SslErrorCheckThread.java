/*
 * Opens a fresh HTTPS connection to the page's URL on its own thread, using the platform's default
 * certificate checks. It then answers the WebView's SslErrorHandler on the main thread: proceed
 * when connecting succeeded, cancel after any exception.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.SslErrorHandler;

import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Checks a page's certificate again against the system's trusted ones, off the UI thread: the
 * WebView proceeds only when the connection can be made.
 */
public class SslErrorCheckThread extends Thread {
    private static final String TAG = "SslErrorCheckThread";

    public final SslErrorHandler handler;

    public final String url;

    public final Context context;

    public SslErrorCheckThread(SslErrorHandler handler, String url, Context context) {
        this.handler = handler;
        this.url = url;
        this.context = context;
    }

    @Override
    public void run() {
        boolean trusted = false;
        try {
            // A URL that isn't HTTPS fails this cast with ClassCastException, which the catch
            // below turns into a cancel.
            HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
            // The 10-second limit applies only to connecting; nothing is read from the connection.
            connection.setConnectTimeout(10000);
            connection.connect();
            connection.disconnect();
            trusted = true;
        } catch (Exception e) {
            Logger3.error(TAG, "certificate check failed " + e.getClass().getSimpleName(), true);
        }
        // Copied into a final local because the lambda can capture only effectively final
        // variables.
        final boolean proceed = trusted;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (proceed) {
                handler.proceed();
            } else {
                handler.cancel();
            }
        });
    }
}
