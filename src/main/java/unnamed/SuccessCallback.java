package unnamed;

/**
 * Takes no arguments, so success passes no result to the listener.
 */
public interface SuccessCallback {
    void onSuccess();
}
