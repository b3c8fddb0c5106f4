package unnamed;

import android.annotation.SuppressLint;

/**
 * Callback for a result with an optional error, plus a separate completion signal.
 */
public abstract class ResultCallback4<I> {
    public abstract void onResult(@SuppressLint("UnknownNullness") I result, ErrorInfo errorInfo);

    /**
     * Same as {@code onResult(result, null)}.
     *
     * @param result the result
     */
    public void onResult(@SuppressLint("UnknownNullness") I result) {
        onResult(result, null);
    }

    public abstract void onComplete();
}
