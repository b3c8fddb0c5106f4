/*
 * Result callback: subclasses must implement onResult; onStart does nothing unless overridden.
 */
package unnamed;

public abstract class ResultCallback3<S> {
    public void onStart() {
    }

    public abstract void onResult(S s);
}
