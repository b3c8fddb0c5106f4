/*
 * Stand-in for the vendor SDK's task type (its tasks library is not served on any registry): the
 * result or failure of a call, handed to the listeners added before or after it is known.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class SignInTask<T> {
    private final List<SuccessCallback<T>> successCallbacks = new ArrayList<>();

    private final List<FailureCallback> failureCallbacks = new ArrayList<>();

    private boolean complete;

    private T result;

    private Exception exception;

    public synchronized void setResult(T value) {
        result = value;
        complete = true;
        for (SuccessCallback<T> callback : successCallbacks) {
            callback.onSuccess(value);
        }
    }

    public synchronized void setException(Exception e) {
        exception = e;
        complete = true;
        for (FailureCallback callback : failureCallbacks) {
            callback.onFailure(e);
        }
    }

    public synchronized SignInTask<T> addSuccessCallback(SuccessCallback<T> callback) {
        if (!complete) {
            successCallbacks.add(callback);
        } else if (exception == null) {
            callback.onSuccess(result);
        }
        return this;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized T getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public synchronized SignInTask<T> addFailureCallback(FailureCallback callback) {
        if (!complete) {
            failureCallbacks.add(callback);
        } else if (exception != null) {
            callback.onFailure(exception);
        }
        return this;
    }
}
