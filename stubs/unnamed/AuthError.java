/*
 * Stand-in for the vendor ID web picker's failure (an SDK type, not served on any registry): an
 * error code and message.
 */
package unnamed;

public class AuthError extends Exception {
    private final int errorCode;

    private final String errorMessage;

    public AuthError(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
