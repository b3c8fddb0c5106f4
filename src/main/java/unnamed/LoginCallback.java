package unnamed;

/**
 * Outcome of a sign-in or of adding an account: onSuccess with the result, or onFailed with the
 * error code and whatever result there is (often null).
 */
public interface LoginCallback<T> {
    void onSuccess(T result);

    void onFailed(int errorCode, T result);
}
