/*
 * Chooses and runs enter and exit animations for fragments. createTransitionAnimation resolves a
 * View Animation or an Animator from the fragment's own callbacks, its custom animation resources
 * or the standard transit resources, wrapping the result in TransitionAnimation, which holds
 * exactly one of the two. runRemovalAnimation keeps the removed view drawn through
 * startViewTransition while the animation plays, installs a CancelSignal that can clear it early,
 * and reports start and completion to a FragmentTransitionHelper.Callback. TransitionAnimationSet
 * wraps a View Animation so that endViewTransition runs only after the animation finishes.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class FragmentTransitions {
    /**
     * Handles only the three standard transit constants; any other value yields -1.
     */
    public static int getTransitionAnimResId(int transit, boolean enter) {
        switch (transit) {
            case FragmentTransaction.TRANSIT_FRAGMENT_OPEN:
                return enter ? AnimatorResources.fragment_open_enter : AnimatorResources.fragment_open_exit;
            case FragmentTransaction.TRANSIT_FRAGMENT_CLOSE:
                return enter ? AnimatorResources.fragment_close_enter : AnimatorResources.fragment_close_exit;
            case FragmentTransaction.TRANSIT_FRAGMENT_FADE:
                return enter ? AnimatorResources.fragment_fade_enter : AnimatorResources.fragment_fade_exit;
        }
        return -1;
    }

    /**
     * Pop chooses the popEnter and popExit pair used when going back; otherwise the plain enter
     * and exit pair is used.
     */
    public static int getEnterOrExitAnim(Fragment fragment, boolean enter, boolean isPop) {
        if (isPop) {
            return enter ? fragment.getPopEnterAnim() : fragment.getPopExitAnim();
        } else {
            return enter ? fragment.getEnterAnim() : fragment.getExitAnim();
        }
    }

    public static TransitionAnimation createTransitionAnimation(Context context, Fragment fragment, boolean enter, boolean isPop) {
        // Both values are read before the next step clears them.
        int nextAnim = fragment.getNextTransition();
        int animResId = getEnterOrExitAnim(fragment, enter, isPop);

        // Zeroing the fragment's animations makes the custom resource ids one-shot, so a later
        // call without a new setAnimations sees 0.
        fragment.setAnimations(0, 0, 0, 0);
        // Clear the removal tag
        if (fragment.mContainer != null
                && fragment.mContainer.getTag(IdResources.visible_removing_fragment_view_tag) != null) {
            fragment.mContainer.setTag(IdResources.visible_removing_fragment_view_tag,
                    null);
        }
        // A container with a LayoutTransition animates its own children, so no fragment animation
        // is built, though the animation fields were already cleared above.
        if (fragment.mContainer != null
                && fragment.mContainer.getLayoutTransition() != null) {
            return null;
        }
        // Fragment overrides come first: onCreateAnimation, then onCreateAnimator, before any
        // resource is loaded.
        Animation animation = fragment.onCreateAnimation(nextAnim, enter,
                animResId);
        if (animation != null) {
            return new TransitionAnimation(animation);
        }
        Animator animator = fragment.onCreateAnimator(nextAnim, enter, animResId);
        if (animator != null) {
            return new TransitionAnimation(animator);
        }

        // Pull a standard transition if needed.
        if (animResId == 0 && nextAnim != 0) {
            animResId = getTransitionAnimResId(nextAnim, enter);
        }
        if (animResId != 0) {
            // The resource type name decides the first attempt: "anim" resources load as a View
            // Animation, any other type goes straight to AnimatorInflater.
            boolean isAnim = "anim".equals(context.getResources()
                    .getResourceTypeName(animResId));
            boolean successfulAnim = false;
            if (isAnim) {
                try {
                    animation = AnimationUtils.loadAnimation(context, animResId);
                    if (animation != null) {
                        return new TransitionAnimation(animation);
                    }
                    // Reached only when loadAnimation returned null without throwing; the animator
                    // attempt is then skipped and null is returned.
                    successfulAnim = true;
                } catch (Resources.NotFoundException e) {
                    // A missing resource propagates instead of falling through to the animator
                    // attempt.
                    throw e;
                } catch (RuntimeException e) {
                    // Fall through and try to load it as an animator
                }
            }
            if (!successfulAnim) {
                try {
                    animator = AnimatorInflater.loadAnimator(context, animResId);
                    if (animator != null) {
                        return new TransitionAnimation(animator);
                    }
                } catch (RuntimeException e) {
                    // For an "anim" resource the animator failure is rethrown; for other types a
                    // last attempt loads it as an Animation, and that attempt's exceptions
                    // propagate.
                    if (isAnim) {
                        throw e;
                    }
                    // Not an animator, try to load it as an animation
                    animation = AnimationUtils.loadAnimation(context, animResId);
                    if (animation != null) {
                        return new TransitionAnimation(animation);
                    }
                }
            }
        }
        return null;
    }

    public static void runRemovalAnimation(Fragment fragment, TransitionAnimation transitionAnimation,
            FragmentTransitionHelper.Callback transitionImpl) {
        // Requires the fragment's container and view to be non-null.
        final ViewGroup container = fragment.mContainer;
        final View view = fragment.mView;
        // Keeps the view drawn in the container after removal until endViewTransition is called.
        container.startViewTransition(view);
        final CancelSignal cancelSignal = new CancelSignal();
        // Cancelling clears the animating-away view, stops its animation and drops the animator,
        // but does not call onComplete.
        cancelSignal.setOnCancelListener(new CancelSignal.OnCancelListener() {
            @Override
            public void onCancel() {
                if (fragment.getAnimatingAway() != null) {
                    View animatingAway = fragment.getAnimatingAway();
                    fragment.setAnimatingAway(null);
                    animatingAway.clearAnimation();
                }
                fragment.setAnimator(null);

            }
        });
        transitionImpl.onStart(fragment, cancelSignal);

        if (transitionAnimation.animation != null) {
            Animation animation = transitionAnimation.animation;
            Animation wrapperAnim = new TransitionAnimationSet(animation, container, view);
            // AnimationEndTask reports completion only while this is still set, so a cancel before
            // the animation ends suppresses onComplete.
            fragment.setAnimatingAway(fragment.mView);
            wrapperAnim.setAnimationListener(new AnimationEndListener(container, fragment, transitionImpl, cancelSignal));
            fragment.mView.startAnimation(wrapperAnim);
        } else {
            Animator animator = transitionAnimation.animator;
            fragment.setAnimator(transitionAnimation.animator);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator anim) {
                    container.endViewTransition(view);
                    // Reading and clearing the animator first means a prior cancel, which nulled
                    // it, suppresses onComplete, and completion also requires the view to be gone
                    // from the container.
                    Animator animator = fragment.getAnimator();
                    fragment.setAnimator(null);
                    if (animator != null && container.indexOfChild(view) < 0) {
                        transitionImpl.onComplete(fragment, cancelSignal);
                    }
                }
            });
            animator.setTarget(fragment.mView);
            animator.start();
        }
    }

    /**
     * Wraps a View Animation so the view transition ends only after the animation finishes and a
     * posted run sees that state, instead of ending while frames are still drawing.
     */
    public static class TransitionAnimationSet extends AnimationSet implements Runnable {
        public final ViewGroup parent;
        public final View view;
        public boolean ended;
        /**
         * Each frame sets this; run() re-posts itself while frames keep arriving and ends the
         * transition once a run finds the animation finished or no frame since the previous post.
         */
        public boolean pendingPost = true;
        public boolean finished;

        public TransitionAnimationSet(Animation animation, ViewGroup parent, View view) {
            super(false);
            this.parent = parent;
            this.view = view;
            addAnimation(animation);
            // Posting here ends the transition even if the animation never draws: the first run
            // clears pendingPost and re-posts, and the second run, seeing it still false, calls
            // endViewTransition.
            parent.post(this);
        }

        @Override
        public boolean getTransformation(long currentTime, Transformation t) {
            pendingPost = true;
            if (finished) {
                // Once finished, the set reports true until the transition has ended, then false.
                return !ended;
            }
            if (!super.getTransformation(currentTime, t)) {
                // We'll let the startViewTransition/endViewTransition wrap
                // around some time after the animation finishes.
                finished = true;
                // With finished set, the next run() ends the view transition.
                PreDrawHelper.add(parent, this);
            }
            return true;
        }

        @Override
        public boolean getTransformation(long currentTime, Transformation outTransformation, float scale) {
            pendingPost = true;
            if (finished) {
                return !ended;
            }
            if (!super.getTransformation(currentTime, outTransformation, scale)) {
                // We'll let the startViewTransition/endViewTransition wrap
                // around some time after the animation finishes.
                finished = true;
                PreDrawHelper.add(parent, this);
            }
            return true;
        }


        @Override
        public void run() {
            if (finished || !pendingPost) {
                parent.endViewTransition(view);
                ended = true;
            } else {
                pendingPost = false;
                parent.post(this);
            }
        }
    }

    public static class TransitionAnimation {
        public final Animation animation;
        public final Animator animator;

        public TransitionAnimation(Animation animation) {
            this.animation = animation;
            this.animator = null;
            // The field is assigned first, but a null argument still throws, so an instance always
            // holds exactly one non-null member.
            if (animation == null) {
                throw new IllegalStateException("Animation cannot be null");
            }
        }

        public TransitionAnimation(Animator animator) {
            this.animation = null;
            this.animator = animator;
            if (animator == null) {
                throw new IllegalStateException("Animator cannot be null");
            }
        }
    }

}
