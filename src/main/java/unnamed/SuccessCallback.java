package unnamed;

/**
 * Told of a success: either with no argument, or, as the vendor tasks call it, with the result.
 */
public interface SuccessCallback<T> {
    default void onSuccess() {
    }

    default void onSuccess(T result) {
        onSuccess();
    }
}
