/*
 * Completes a posted animation end: only if the fragment still has an animating-away view, clears
 * it and reports completion through the callback.
 */
package unnamed;

public class AnimationEndTask implements Runnable {
    public final AnimationEndListener listener;

    public AnimationEndTask(AnimationEndListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
        if (listener.fragment.getAnimatingAway() != null) {
            listener.fragment.setAnimatingAway(null);
            listener.transitionImpl.onComplete(listener.fragment, listener.cancelSignal);
        }
    }
}
