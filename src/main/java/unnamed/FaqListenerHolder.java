/*
 * Registers a result listener and a problem listener, and can clear them.
 */
package unnamed;

public interface FaqListenerHolder {
    void setResultListener(ResultListener listener);

    void setProblemListener(ProblemListener listener);

    void clearListeners();
}
