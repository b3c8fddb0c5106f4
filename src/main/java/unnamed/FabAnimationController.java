/*
 * Contract for one animation of an extended floating action button: its motion spec, its start,
 * end and cancel hooks, listener registration, and queries for the running state, the AnimatorSet
 * and the registered listeners.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import java.util.List;
import com.google.android.material.animation.MotionSpec;

public interface FabAnimationController {

    boolean isRunning();
    void setSpec(MotionSpec animationSpec);
    MotionSpec getSpec();
    void cancel();
    void performAnimation();
    void onAnimationStart(Animator currentAnimator);
    void onAnimationEnd();
    void addListener(ExtendedFloatingActionButton.OnChangedCallback listener);
    AnimatorSet getAnimatorSet();
    List<Animator.AnimatorListener> getListeners();
    int getAnimationState();
}
