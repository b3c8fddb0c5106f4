package unnamed;

import android.view.ViewGroup;

import androidx.transition.Transition;

/**
 * Has only abstract hooks. Subclasses supply value capture, property names and the transition
 * start.
 */
public abstract class TransitionProvider {

    abstract public void captureValues(dj values);

    abstract public String[] getTransitionProperties();

    abstract public long startTransition(ViewGroup sceneRoot, Transition transition, dj start, dj end);

}
