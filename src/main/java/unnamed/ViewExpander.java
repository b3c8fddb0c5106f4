/*
 * Runs a height animation on two views at once, either up to the height each would take at its
 * width or down to zero. Each frame writes the height into the view's layout params. An expansion
 * ends by switching the height to wrap content, while a collapse stays at a fixed 0.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Animates the Cc and Bcc rows of the compose screen open (to their content height) and shut.
 */
public final class ViewExpander {
    private ViewExpander() {
    }

    public static void expand(View first, View second, long duration) {
        animateHeight(first, measureHeight(first), duration);
        animateHeight(second, measureHeight(second), duration);
    }

    public static void collapse(View first, View second, long duration) {
        animateHeight(first, 0, duration);
        animateHeight(second, 0, duration);
    }

    private static int measureHeight(View view) {
        // Before layout a view's width can be 0, so the parent's width is used instead; this needs
        // the view to have a parent.
        int width = view.getWidth() > 0 ? view.getWidth() : ((View) view.getParent()).getWidth();
        // An exact width with an unspecified height yields the full height the content asks for at
        // that width.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    private static void animateHeight(final View view, int target, long duration) {
        // Starts from the height the view has right now, so the animation begins without a jump.
        ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), target);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = (Integer) animation.getAnimatedValue();
            view.setLayoutParams(params);
        });
        // Only an expansion gets the end listener; a collapse keeps its final fixed height of 0.
        if (target > 0) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Open rows follow their content as tokens are added.
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    view.setLayoutParams(params);
                }
            });
        }
        animator.start();
    }
}
