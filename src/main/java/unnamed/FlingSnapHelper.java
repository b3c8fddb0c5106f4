/*
 * Snaps RecyclerView items into place, with subclasses choosing the snap view, distance and fling
 * target. attachToRecyclerView registers a scroll listener and this object as the view's fling
 * listener, creates a Scroller, and snaps once. A fling faster than the view's minimum goes to
 * snapFling, which asks findTargetSnapPosition for a position and runs a smooth scroller to it.
 * When scrolling goes idle after movement, snapToTarget smooth-scrolls by the distance from
 * calculateDistanceToFinalSnap.
 */
package unnamed;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FlingSnapHelper extends RecyclerView.OnFlingListener {
    public RecyclerView recyclerView;
    public Scroller scroller;
    /**
     * Snaps once scrolling stops after some real movement.
     */
    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        public boolean hasScrolled = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // State 0 is RecyclerView.SCROLL_STATE_IDLE. hasScrolled skips snapping when the view
            // goes idle without moving. It is reset before snapping, so the snap's own scroll sets
            // it again, and the next idle check finds a zero distance and stops.
            if (newState == 0 && this.hasScrolled) {
                this.hasScrolled = false;
                FlingSnapHelper.this.snapToTarget();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dx != 0 || dy != 0) {
                this.hasScrolled = true;
            }
        }
    };

    public abstract int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View view);

    public abstract View findSnapView(RecyclerView.LayoutManager layoutManager);

    public abstract int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY);

    @Deprecated
    public LinearSmoothScroller createLinearScroller(RecyclerView.LayoutManager layoutManager) {
        // Returns null when the layout manager cannot give scroll vectors, which makes snapFling
        // decline the fling.
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return null;
        }
        return new LinearSmoothScroller(this.recyclerView.getContext()) {
            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Gives milliseconds per pixel. At 400 dpi that is 100 / 400 = 0.25 ms, so flatter
                // speeds come on denser screens only in pixels, not in physical distance.
                return 100.0f / ((float) displayMetrics.densityDpi);
            }

            @Override
            public void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
                if (FlingSnapHelper.this.recyclerView != null) {
                    // Once the target is laid out, the scroll is replaced by the exact snap
                    // distance. Its time comes from the library's deceleration timing for the
                    // larger axis. A time of 0 leaves the action unchanged.
                    int[] snapDistances = FlingSnapHelper.this.calculateDistanceToFinalSnap(FlingSnapHelper.this.recyclerView.getLayoutManager(), targetView);
                    int dx = snapDistances[0];
                    int dy = snapDistances[1];
                    int time = calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)));
                    if (time > 0) {
                        action.update(dx, dy, time, mDecelerateInterpolator);
                    }
                }
            }
        };
    }

    @Override
    public boolean onFling(int velocityX, int velocityY) {
        // Returning false lets RecyclerView run its own fling instead.
        RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return false;
        }
        if (this.recyclerView.getAdapter() == null) {
            return false;
        }
        int minFlingVelocity = this.recyclerView.getMinFlingVelocity();
        // If both velocities are at or below the minimum, the fling is ignored.
        if (Math.abs(velocityY) <= minFlingVelocity && Math.abs(velocityX) <= minFlingVelocity) {
            return false;
        }
        return snapFling(layoutManager, velocityX, velocityY);
    }

    public void attachToRecyclerView(RecyclerView recyclerView) throws IllegalStateException {
        // Attaching the same view again does nothing. setupRecyclerView throws if the new view
        // already has a fling listener.
        if (this.recyclerView != recyclerView) {
            if (this.recyclerView != null) {
                detachFromRecyclerView();
            }
            this.recyclerView = recyclerView;
            if (this.recyclerView != null) {
                setupRecyclerView();
                // The scroller is used only by calculateFinalFling, so that method needs an
                // attached view.
                this.scroller = new Scroller(this.recyclerView.getContext(), new DecelerateInterpolator());
                snapToTarget();
            }
        }
    }

    public final void setupRecyclerView() throws IllegalStateException {
        if (this.recyclerView.getOnFlingListener() != null) {
            throw new IllegalStateException("An instance of OnFlingListener already set.");
        }
        this.recyclerView.addOnScrollListener(this.scrollListener);
        this.recyclerView.setOnFlingListener(this);
    }

    public final void detachFromRecyclerView() {
        this.recyclerView.removeOnScrollListener(this.scrollListener);
        this.recyclerView.setOnFlingListener(null);
    }

    public final boolean snapFling(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return false;
        }
        RecyclerView.SmoothScroller smoothScroller = createScroller(layoutManager);
        if (smoothScroller == null) {
            return false;
        }
        int targetPosition = findTargetSnapPosition(layoutManager, velocityX, velocityY);
        // -1 is RecyclerView.NO_POSITION, which means the subclass found no target.
        if (targetPosition == -1) {
            return false;
        }
        smoothScroller.setTargetPosition(targetPosition);
        layoutManager.startSmoothScroll(smoothScroller);
        return true;
    }

    public RecyclerView.SmoothScroller createScroller(RecyclerView.LayoutManager layoutManager) {
        return createLinearScroller(layoutManager);
    }

    public int[] calculateFinalFling(int velocityX, int velocityY) {
        int[] i = new int[2];
        // Flings from the origin with no bounds, so the final X and Y are the distances a fling at
        // these velocities would travel.
        this.scroller.fling(0, 0, velocityX, velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
        i[0] = this.scroller.getFinalX();
        i[1] = this.scroller.getFinalY();
        return i;
    }

    public void snapToTarget() {
        if (this.recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
            if (layoutManager != null) {
                View snapView = findSnapView(layoutManager);
                if (snapView != null) {
                    int[] snapDistance = calculateDistanceToFinalSnap(layoutManager, snapView);
                    // No scroll is started when the item is already aligned.
                    if (snapDistance[0] != 0 || snapDistance[1] != 0) {
                        this.recyclerView.smoothScrollBy(snapDistance[0], snapDistance[1]);
                    }
                }
            }
        }
    }
}
