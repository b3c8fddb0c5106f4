/*
 * Reports an experience-plan change: the server's result text or an error code.
 */
package unnamed;

public interface ExpImproveCallback {
    void onSuccess(String result);

    void onError(int errorCode);
}
