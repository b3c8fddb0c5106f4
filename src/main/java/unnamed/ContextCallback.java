/*
 * Callback that takes an untyped result and supplies the coroutine context it belongs to.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

public interface ContextCallback<T> {
    void onResult(Object result);

    CoroutineContext getContext();
}
