/*
 * Defines the hooks for a custom transition: capture view values, list the captured property
 * names, and start a transition between start and end values.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.transition.Transition;
import androidx.transition.TransitionValues;

public abstract class TransitionProvider {

    abstract public void captureValues(TransitionValues values);

    abstract public String[] getTransitionProperties();

    abstract public long startTransition(ViewGroup sceneRoot, Transition transition, TransitionValues start, TransitionValues end);

}
