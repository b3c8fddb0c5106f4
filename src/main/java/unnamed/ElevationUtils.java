/*
 * Applies elevation animators to a view. One is read from a style's stateListAnimator attribute;
 * the other is built in code and lifts the view by a given amount while it is enabled.
 */
package unnamed;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

public class ElevationUtils {

  public static final int[] STATE_LIST_ANIMATOR_ATTRS = new int[] {android.R.attr.stateListAnimator};

  public static void loadStateListAnimator(
      View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    Context context = view.getContext();
    TypedArray a = context.obtainStyledAttributes(attrs, STATE_LIST_ANIMATOR_ATTRS, defStyleAttr,
        defStyleRes);
    try {
      // Index 0 is the only entry of STATE_LIST_ANIMATOR_ATTRS, and the array is recycled even if
      // inflating throws.
      if (a.hasValue(0)) {
        view.setStateListAnimator(AnimatorInflater
            .loadStateListAnimator(context, a.getResourceId(0, 0)));
      }
    } finally {
      a.recycle();
    }
  }

  public static void setBoundsOutlineProvider(View view) {
    view.setOutlineProvider(ViewOutlineProvider.BOUNDS);
  }

  public static void setElevationStateAnimator(View view, float elevationLift) {
    int duration = view.getResources().getInteger(R.integer.app_bar_elevation_anim_duration);
    StateListAnimator stateListAnimator = new StateListAnimator();

    // A negative attribute means that state must be absent, so this spec matches an enabled,
    // liftable view that is not lifted and keeps it at elevation 0.
    int[] disabledState = new int[] {
            android.R.attr.enabled,
            R.attr.state_liftable,
            -R.attr.state_lifted
    };
    ObjectAnimator disabledElevation = ObjectAnimator.ofFloat(view, "elevation", 0).setDuration(duration);
    stateListAnimator.addState(disabledState, disabledElevation);

    ObjectAnimator enabledElevation =
        ObjectAnimator.ofFloat(view, "elevation", elevationLift).setDuration(duration);
    // States are checked in the order they were added and the first match wins, so this lift
    // applies only to enabled views that the spec above did not catch.
    stateListAnimator.addState(new int[] {android.R.attr.enabled}, enabledElevation);

    ObjectAnimator elevationFalse = ObjectAnimator.ofFloat(view, "elevation", 0).setDuration(0);
    // The empty spec matches every remaining state, such as a disabled view, and drops elevation
    // to 0 with no animation.
    stateListAnimator.addState(new int[0], elevationFalse);

    view.setStateListAnimator(stateListAnimator);
  }
}
