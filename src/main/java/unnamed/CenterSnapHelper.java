/*
 * Snaps RecyclerView items so that the chosen child's center lines up with the center of the
 * padded container. findSnapView picks the child nearest that center, and
 * calculateDistanceToFinalSnap turns it into an x/y scroll offset. findTargetSnapPosition converts
 * a fling's projected distance into a number of items, using the average child span of the views
 * that are laid out. Orientation helpers are cached per layout manager in two fields, and vertical
 * scrolling takes precedence whenever both directions are allowed.
 */
package unnamed;

import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.OrientationHelper;

/**
 * Snap helper to snap a view to the center.
 */
public class CenterSnapHelper extends FlingSnapHelper {
    /**
     * Cached vertical helper, created lazily by getVerticalHelper and rebuilt for a different
     * layout manager.
     */
    public OrientationHelper verticalHelper;

    /**
     * Cached horizontal helper, created lazily by getHorizontalHelper and rebuilt for a different
     * layout manager.
     */
    public OrientationHelper horizontalHelper;

    /**
     * Averages the span per adapter position across the attached children: the extent from the
     * lowest-position child to the highest-position child, divided by the number of positions
     * between them. For example, positions 3 to 6 spanning pixels 0 to 400 give 400 / 4 = 100 per
     * child. Returns 1 when nothing usable is attached, so callers never divide by zero.
     */
    public final float computeDistancePerChild(RecyclerView.LayoutManager layoutManager,
                                          OrientationHelper helper) {
        int minPosition = Integer.MAX_VALUE;
        int maxPosition = Integer.MIN_VALUE;
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return 1F;
        }

        View minPosView = null;
        View maxPosView = null;
        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            int pos = layoutManager.getPosition(child);
            // Views without an adapter position are skipped.
            if (pos == RecyclerView.NO_POSITION) {
                continue;
            }
            if (pos < minPosition) {
                minPosition = pos;
                minPosView = child;
            }
            if (pos > maxPosition) {
                maxPosition = pos;
                maxPosView = child;
            }
        }

        if (minPosView == null || maxPosView == null) {
            return 1F;
        }
        // Get distance of min position view and max position view
        int start = Math.min(helper.getDecoratedStart(minPosView), helper.getDecoratedStart(maxPosView));
        // Taking the min and max over both views keeps the extent positive even when the lower
        // position is drawn at the far end, as in a reversed layout.
        int end = Math.max(helper.getDecoratedEnd(minPosView), helper.getDecoratedEnd(maxPosView));
        int distance = end - start;
        if (distance == 0) {
            return 1F;
        }
        return 1F * distance / (maxPosition - minPosition + 1);
    }

    /**
     * Returns NO_POSITION when the layout manager cannot give scroll vectors, has no items or no
     * snap view, or when the fling is too short to move a whole item. Otherwise it returns the
     * snapped position plus the estimated jump, clamped to the item range.
     */
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX,
                                      int velocityY) {
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return RecyclerView.NO_POSITION;
        }

        final int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }

        final View currentView = findSnapView(layoutManager);
        if (currentView == null) {
            return RecyclerView.NO_POSITION;
        }

        final int currentPosition = layoutManager.getPosition(currentView);
        if (currentPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }

        RecyclerView.SmoothScroller.ScrollVectorProvider vectorProvider = (RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager;
        // deltaJumps sign comes from the velocity which may not match the order of children in
        // the LayoutManager. To overcome this, we ask for a vector from the LayoutManager to
        // get the direction.
        PointF vectorForEnd = vectorProvider.computeScrollVectorForPosition(itemCount - 1);
        if (vectorForEnd == null) {
            // cannot get a vector for the given position.
            return RecyclerView.NO_POSITION;
        }

        int hDeltaJump;
        if (layoutManager.canScrollHorizontally()) {
            hDeltaJump =
                estimateNextPositionDiffForFling(layoutManager, getHorizontalHelper(layoutManager),
                    velocityX, 0);
            // A negative x for the last item means higher positions lie toward the left, so the
            // sign is flipped to count the jump in adapter positions rather than pixel direction.
            if (vectorForEnd.x < 0) {
                hDeltaJump = -hDeltaJump;
            }
        } else {
            hDeltaJump = 0;
        }

        int vDeltaJump;
        if (layoutManager.canScrollVertically()) {
            vDeltaJump = estimateNextPositionDiffForFling(layoutManager,
                getVerticalHelper(layoutManager), 0, velocityY);
            if (vectorForEnd.y < 0) {
                vDeltaJump = -vDeltaJump;
            }
        } else {
            vDeltaJump = 0;
        }

        // When canScrollVertically() is true the vertical jump is used, even if canScrollHorizontally() is also true.
        int deltaJump = layoutManager.canScrollVertically() ? vDeltaJump : hDeltaJump;
        if (deltaJump == 0) {
            return RecyclerView.NO_POSITION;
        }

        // Example: current position 8, jump +5 and 10 items give 13, which is clamped to 9; a jump
        // of -12 from 8 is clamped to 0.
        int targetPos = currentPosition + deltaJump;
        if (targetPos < 0) {
            targetPos = 0;
        }
        if (targetPos >= itemCount) {
            targetPos = itemCount - 1;
        }
        return targetPos;
    }

    /**
     * A negative result means the child sits before the center. Example: start 100 and measurement
     * 200 give a child center of 200; start padding 0 and total space 1000 give a container center
     * of 500; the result is -300.
     */
    public final int distanceToCenter(RecyclerView.LayoutManager layoutManager,
                                 View targetView, OrientationHelper helper) {
        final int childCenter = helper.getDecoratedStart(targetView) + helper.getDecoratedMeasurement(targetView) / 2;
        final int containerCenter = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        return childCenter - containerCenter;
    }

    /**
     * Takes the projected fling distance from calculateFinalFling and keeps whichever component
     * has the larger magnitude, with ties going to y. It then divides by the average child span.
     * With 250 and 100 per child this is Math.round(2.5) = 3; because Math.round rounds halves up,
     * -250 gives -2. A non-positive span yields 0.
     */
    public final int estimateNextPositionDiffForFling(RecyclerView.LayoutManager layoutManager,
                                                 OrientationHelper helper, int velocityX, int velocityY) {
        int[] distances = calculateFinalFling(velocityX, velocityY);
        float deltaPerChild = computeDistancePerChild(layoutManager, helper);
        if (deltaPerChild <= 0) {
            return 0;
        }
        int distance = Math.abs(distances[0]) > Math.abs(distances[1]) ? distances[0] : distances[1];
        return Math.round(distance / deltaPerChild);
    }

    /**
     * The two axes are computed independently, so a layout that scrolls both ways gets both
     * components, and an axis that cannot scroll gets 0.
     */
    @Override
    public int[] calculateDistanceToFinalSnap(
        RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToCenter(layoutManager, targetView,
                getHorizontalHelper(layoutManager));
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

    /**
     * Linear scan in child order. Ties go to the earlier child, because only a strictly smaller
     * distance replaces the current pick. Returns null when no children are attached.
     */
    public final View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }
        View closestChild = null;
        final int center = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        int absClosest = Integer.MAX_VALUE;

        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            int childCenter = helper.getDecoratedStart(child) + helper.getDecoratedMeasurement(child) / 2;
            int absDistance = Math.abs(childCenter - center);
            // Store the child which is closest to the center
            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestChild = child;
            }
        }
        return closestChild;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        OrientationHelper helper;
        // The vertical helper takes precedence when both canScrollVertically() and canScrollHorizontally() are true.
        if (layoutManager.canScrollVertically()) {
            helper = getVerticalHelper(layoutManager);
        } else if (layoutManager.canScrollHorizontally()) {
            helper = getHorizontalHelper(layoutManager);
        } else {
            return null;
        }
        return findCenterView(layoutManager, helper);
    }

    public final OrientationHelper getHorizontalHelper(
        RecyclerView.LayoutManager layoutManager) {
        // The cached helper is rebuilt whenever its layout manager differs from the layoutManager passed
        // in.
        if (horizontalHelper == null || horizontalHelper.getLayoutManager() != layoutManager) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    /**
     * Same caching rule as getHorizontalHelper, for the vertical axis.
     */
    public final OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null || verticalHelper.getLayoutManager() != layoutManager) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

}
