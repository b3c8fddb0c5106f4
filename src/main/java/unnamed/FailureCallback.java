/*
 * Callback whose single method receives the exception that caused a failure.
 */
package unnamed;

public interface FailureCallback {
    void onFailure(Exception exception);
}
