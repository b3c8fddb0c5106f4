package unnamed;

/**
 * Thrown when the session with the server is no longer valid.
 */
public class ServerException extends Exception {
    public ServerException(String message) {
        super(message);
    }
}
