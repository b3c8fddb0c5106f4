/*
 * Makes a RecyclerView settle with one item centered. findTargetSnapPosition picks the nearest
 * item on the fling's side of the center, and findSnapView with calculateDistanceToFinalSnap
 * centers the middle item when scrolling stops. createLinearScroller supplies a short, time-capped
 * smooth scroll to the target. All geometry goes through OrientationHelper instances cached in the
 * two public fields and rebuilt whenever a different layout manager is passed in.
 */
package unnamed;

import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.OrientationHelper;

public class SingleItemSnapHelper extends FlingSnapHelper {

    /**
     * Cached per layout manager: the getters compare it by identity with the manager passed in and
     * replace it when they differ.
     */
    public OrientationHelper verticalHelper;

    public OrientationHelper horizontalHelper;

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        final int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }
        final OrientationHelper orientationHelper = getOrientationHelper(layoutManager);
        if (orientationHelper == null) {
            return RecyclerView.NO_POSITION;
        }

        final int childCount = layoutManager.getChildCount();
        View closestLeftView = null;
        View closestRightView = null;
        // Left means a center at or before the container's center (distance <= 0), right means at
        // or after it. The nearest child on each side is kept, and a child exactly at the center
        // counts for both.
        int closestLeftDistance = Integer.MIN_VALUE;
        int closestRightDistance = Integer.MAX_VALUE;

        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            if (child == null) {
                continue;
            }
            final int distanceToCenter = distanceToCenter(layoutManager, child, orientationHelper);
            if (distanceToCenter <= 0 && distanceToCenter > closestLeftDistance) {
                closestLeftDistance = distanceToCenter;
                closestLeftView = child;
            }
            if (distanceToCenter >= 0 && distanceToCenter < closestRightDistance) {
                closestRightDistance = distanceToCenter;
                closestRightView = child;
            }
        }

        final boolean forwardDirection = isForwardFling(layoutManager, velocityX, velocityY);
        if (forwardDirection && closestRightView != null) {
            return layoutManager.getPosition(closestRightView);
        } else if (!forwardDirection && closestLeftView != null) {
            return layoutManager.getPosition(closestLeftView);
        }

        // When the wanted side has no child, the target is one position away from the nearest
        // child on the other side. Example: a forward fling in a normal layout with only a left
        // child at position 4. isReverseLayout is false and forward is true; they differ, so the
        // direction is +1 and the target is 5. A target outside 0..itemCount-1 gives NO_POSITION.
        final View visibleView = forwardDirection ? closestLeftView : closestRightView;
        if (visibleView != null) {
            final int currentPosition = layoutManager.getPosition(visibleView);
            final int direction = isReverseLayout(layoutManager) == forwardDirection ? -1 : +1;

            final int targetPos = currentPosition + direction;
            if (targetPos < 0 || targetPos >= itemCount) {
                return RecyclerView.NO_POSITION;
            }
            return targetPos;
        }
        return RecyclerView.NO_POSITION;
    }

    public final int distanceToCenter(RecyclerView.LayoutManager layoutManager, View targetView, OrientationHelper helper) {
        // Signed distance of the child's center from the container's center along the helper's
        // axis. Example: start 100 and size 200 give a center of 200; padding start 0 and space
        // 1000 give 500; the result is -300, meaning before the center.
        final int childViewCenter = helper.getDecoratedStart(targetView) + (helper.getDecoratedMeasurement(targetView) / 2);
        final int containerCenter = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        return childViewCenter - containerCenter;
    }

    public final View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        final int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }

        View closestChild = null;
        final int center = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        int absClosest = Integer.MAX_VALUE;

        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            int childCenter = helper.getDecoratedStart(child) + (helper.getDecoratedMeasurement(child) / 2);
            int absDistance = Math.abs(childCenter - center);

            // Keeps the child nearest the container center; on a tie the earlier child wins
            // because the comparison is strict.
            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestChild = child;
            }
        }
        return closestChild;
    }


    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        // Each axis is measured only when the layout manager scrolls along it and otherwise stays
        // 0, so a vertical list gets {0, dy}.
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToCenter(layoutManager, targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToCenter(layoutManager, targetView, getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }
        return out;
    }

    @Override
    public LinearSmoothScroller createLinearScroller(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return null;
        }
        return new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel, scaled by screen density: at 480 dpi a pixel takes about
                // 0.21 ms, so 1000 px would take about 208 ms before the cap below applies.
                return 100f / displayMetrics.densityDpi;
            }

            @Override
            public void onTargetFound(View targetView, RecyclerView.State state, Action action) {
                int[] snapDistances = calculateDistanceToFinalSnap(recyclerView.getLayoutManager(), targetView);
                int dx = snapDistances[0];
                int dy = snapDistances[1];
                // The duration comes from the larger axis distance. calculateTimeForDeceleration
                // builds on the capped calculateTimeForScrolling. A target already centered gives
                // a time of 0, and then no update is made.
                final int time = calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)));
                if (time > 0) {
                    action.update(dx, dy, time, mDecelerateInterpolator);
                }
            }

            @Override
            public int calculateTimeForScrolling(int dx) {
                // Caps each scroll segment at 100 ms, however far it travels.
                return Math.min(100, super.calculateTimeForScrolling(dx));
            }
        };
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        OrientationHelper orientationHelper;
        // Vertical wins when both axes can scroll, as in getOrientationHelper; when neither axis
        // scrolls, there is no snap view.
        if (layoutManager.canScrollVertically()) {
            orientationHelper = getVerticalHelper(layoutManager);
        } else if (layoutManager.canScrollHorizontally()) {
            orientationHelper = getHorizontalHelper(layoutManager);
        } else {
            return null;
        }
        View centerView = findCenterView(layoutManager, orientationHelper);
        return centerView;
    }

    /**
     * 是否是向前fling
     *
     * @param layoutManager LayoutManager
     * @param velocityX     fling速率x
     * @param velocityY     fling速率y
     */
    public final boolean isForwardFling(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        // Only the horizontal velocity counts when the manager scrolls horizontally, otherwise
        // only the vertical one; a positive velocity is forward and zero counts as backward.
        if (layoutManager.canScrollHorizontally()) {
            return velocityX > 0;
        } else {
            return velocityY > 0;
        }
    }

    public final OrientationHelper getOrientationHelper(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager.canScrollVertically()) {
            return getVerticalHelper(layoutManager);
        } else if (layoutManager.canScrollHorizontally()) {
            return getHorizontalHelper(layoutManager);
        }
        return null;
    }

    public final OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null || horizontalHelper.getLayoutManager() != layoutManager) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    /**
     * 垂直OrientationHelper
     *
     * @param layoutManager LayoutManager
     */
    public final OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null || verticalHelper.getLayoutManager() != layoutManager) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    /**
     * 是否是反向layout
     *
     * @param layoutManager    LayoutManager
     */
    public final boolean isReverseLayout(RecyclerView.LayoutManager layoutManager) {
        final int itemCount = layoutManager.getItemCount();
        if (layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider) {
            RecyclerView.SmoothScroller.ScrollVectorProvider vectorProvider =
                    (RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager;
            // In a reversed layout the vector toward the last item points in the negative
            // direction on either axis. A manager without ScrollVectorProvider, or a null vector,
            // is read as not reversed.
            PointF vectorForEnd = vectorProvider.computeScrollVectorForPosition(itemCount - 1);
            if (vectorForEnd != null) {
                return vectorForEnd.x < 0 || vectorForEnd.y < 0;
            }
        }
        return false;
    }
}
