/*
 * Exposes the coroutine-suspended marker through a static getter.
 */
package unnamed;

public class SuspendUtils extends IntrinsicsSupport {

    public static final Object getSuspendedMarker() {
        return CoroutineMarker.COROUTINE_SUSPENDED;
    }
}
