/*
 * Listens to a fragment's removal Animation and, when it ends, posts an AnimationEndTask to the
 * container instead of completing inside the animation callback, so completion runs on a later
 * pass of the container's message queue. It stores the container, fragment, callback and cancel
 * signal for that task to read.
 */
package unnamed;

import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;

public class AnimationEndListener implements Animation.AnimationListener {
    public final ViewGroup container;
    public final Fragment fragment;
    public final FragmentTransitionHelper.Callback transitionImpl;
    public final CancelSignal cancelSignal;

    public AnimationEndListener(ViewGroup container, Fragment fragment, FragmentTransitionHelper.Callback transitionImpl,
            CancelSignal cancelSignal) {
        this.container = container;
        this.fragment = fragment;
        this.transitionImpl = transitionImpl;
        this.cancelSignal = cancelSignal;
    }


    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        container.post(new AnimationEndTask(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
