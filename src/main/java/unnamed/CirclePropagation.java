/*
 * Computes how long each view waits before its part of a transition starts, so the effect spreads
 * outward from an epicenter as a circle. The wait is the view's distance from the epicenter as a
 * fraction of the scene root's diagonal, times the duration divided by durationScale. Its sign is
 * set by which branch supplies the values.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.Transition;
import androidx.transition.TransitionValues;

public class CirclePropagation extends vj {

  /**
   * Larger values shorten every delay; at 3, a view one full diagonal away waits a third of the
   * duration.
   */
  public float durationScale = 3.0f;

  public CirclePropagation() {
  }

  //覆写此方法以获取控件延迟执行的时长
  @Override
  public long getStartDelay(ViewGroup sceneRoot, Transition transition,
                TransitionValues startValues, TransitionValues endValues) {
    // Without any values there is nothing to place, so there is no delay.
    if (startValues == null && endValues == null) {
      return 0;
    }
    int directionMultipTransition;

    TransitionValues tmpValuesView;
    if (endValues != null && b(startValues) != View.VISIBLE) {
      tmpValuesView = endValues;
      directionMultipTransition = 1;
    } else {
      tmpValuesView = startValues;
      directionMultipTransition = -1;
    }
    int viewCenterX = c(tmpValuesView);
    int viewCenterY = d(tmpValuesView);

    //获取震源坐标
    int epicenterX;
    int epicenterY;
    // The transition's own epicenter is used when set; otherwise the scene root's on-screen centre
    // is computed below.
    Rect rect = transition.getEpicenter();
    if (rect != null) {
      epicenterX = rect.centerX();
      epicenterY = rect.centerY();
    } else {
      int[] loc = new int[2];
      //获得控件在屏幕中的坐标
      sceneRoot.getLocationOnScreen(loc);
      //坐标系变换
      epicenterX = Math.round(loc[0] + sceneRoot.getWidth() / 2 + sceneRoot.getTranslationX());
      epicenterY = Math.round(loc[1] + sceneRoot.getHeight() / 2 + sceneRoot.getTranslationY());
    }
    //获取点到圆心的距离
    float distanceToCenter = distance(viewCenterX, viewCenterY, epicenterX, epicenterY);
    //获取场景根视图的对角线长度
    float distanceToScene = distance(0, 0, sceneRoot.getWidth(), sceneRoot.getHeight());
    //计算延迟的百分比
    float distanceFraction = distanceToCenter / distanceToScene;
    //获取动画的执行时长
    long duration = transition.getDuration();
    // With duration 300 ms, durationScale 3 and a view half a diagonal away, the delay is 300 / 3
    // * 0.5 = 50 ms, or -50 ms in the -1 branch.
    if (duration < 0) {  //未设置时按300ms计算
      duration = 300L;
    }
    //控件延迟的执行时长=持续时长*方向（1出现，-1消失）/durationScale*延迟的百分比
    return Math.round((duration * directionMultipTransition / durationScale) * distanceFraction);
  }

  public static float distance(float x1, float y1, float x2, float y2) {
    float x = x2 - x1;
    float y = y2 - y1;
    return (float)Math.sqrt((x * x) + (y * y));
  }
}
