package unnamed;

/**
 * Told when the server ends the session or refuses the token.
 */
public interface InvalidSessionListener {
    void onSessionInvalid();

    void onTokenInvalid(int reason);
}
