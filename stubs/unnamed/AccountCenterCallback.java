/*
 * Stand-in for the vendor ID account center's result callback (no registry serves the kit).
 */
package unnamed;

public interface AccountCenterCallback<T> {
    void onResult(T result);
}
