package unnamed;

import java.util.Locale;

/**
 * Tells a refused login from other server errors by the server's message.
 */
public final class AuthErrorUtils {
    private AuthErrorUtils() {
    }

    public static boolean isAuthError(String message) {
        if (message == null) {
            return false;
        }
        String text = message.toLowerCase(Locale.ROOT);
        return text.contains("auth") || text.contains("login") || text.contains("password")
            || text.contains("credential");
    }
}
