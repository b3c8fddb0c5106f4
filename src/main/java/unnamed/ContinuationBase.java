/*
 * Base continuation that holds a coroutine context and lazily wraps itself through the context's
 * interceptor. getIntercepted computes and caches the intercepted continuation on first use.
 * releaseIntercepted hands a distinct wrapper back to the interceptor, then stores a completed
 * sentinel so the cache is never recomputed.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

public abstract class ContinuationBase extends BaseContinuation {
    public final CoroutineContext context;
    public transient ContextCallback<Object> intercepted;

    /**
     * Borrows the completion's context, or uses null when there is no completion.
     */
    public ContinuationBase(ContextCallback<Object> completion) {
        this(completion, completion != null ? completion.getContext() : null);
    }

    public ContinuationBase(ContextCallback<Object> completion, CoroutineContext context) {
        super(completion);
        this.context = context;
    }

    @Override
    public CoroutineContext getContext() {
        CoroutineContext executionContext = this.context;
        // The context is checked for null here, so a continuation built without a context can only
        // fail once its context is asked for.
        NullChecks.checkNotNull(executionContext);
        return executionContext;
    }

    public final ContextCallback<Object> getIntercepted() {
        ContextCallback<Object> continuation = this.intercepted;
        if (continuation == null) {
            CoroutineContext context = getContext();
      
            ContextCallback<Object> interceptedContinuation;
            CoroutineContext.Element element = context.get(ContextInterceptor.KEY);
            ContextInterceptor interceptor = (ContextInterceptor) element;
            // Without an interceptor (or when it returns null) this continuation is used as is
            if (interceptor == null || (interceptedContinuation = interceptor.intercept(this)) == null) {
                interceptedContinuation = this;
            }
            this.intercepted = interceptedContinuation;
            continuation = interceptedContinuation;
        }
        return continuation;
    }

    @Override
    public void releaseIntercepted() {
        ContextCallback<Object> continuation = this.intercepted;
        // Release is skipped when nothing was intercepted or the interceptor returned this same
        // object.
        if (!(continuation == null || continuation == this)) {
            CoroutineContext.Element element = getContext().get(ContextInterceptor.KEY);
            NullChecks.checkNotNull(element);
            ((ContextInterceptor) element).release(continuation);
        }
        this.intercepted = CompletedSentinel.INSTANCE;
    }
}
