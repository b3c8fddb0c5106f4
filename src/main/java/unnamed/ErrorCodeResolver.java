package unnamed;

import android.os.Bundle;

/**
 * Picks the error code a failed request reports: the request's own error code when it set one,
 * else the server's retCode.
 */
public final class ErrorCodeResolver {
    private ErrorCodeResolver() {
    }

    public static int resolveErrorCode(Bundle result, int errorCode) {
        return errorCode > 0 ? errorCode : result.getInt("retCode");
    }
}
