/*
 * Tracks one touch gesture on a wrapper view and slides the wrapper's last child sideways with the
 * finger. shouldIntercept records the down point and claims the gesture only once a move passes
 * the touch slop and is more horizontal than vertical. It then fixes the direction and stops the
 * parent from taking the events. onTouch clamps the offset to the allowed width, reports progress,
 * and on up or cancel animates the child back to 0. The direction field is the shared state:
 * onTouch does nothing while it is DIRECTION_NONE, so shouldIntercept must have claimed the
 * gesture first.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.huawei.mail.core.view.swipe.PetalMailSwipeWrapper;

/**
 * Turns horizontal drags on a PetalMailSwipeWrapper into a swipe of its content, reported to the
 * SwipeListener: each move while dragging, then on release onSwiping and a released move, and once
 * the row has slid back closed a move to 0 and onSwipeClosed.
 */
public class SwipeConsumer {
    public static final int DIRECTION_NONE = 0;

    public static final int DIRECTION_LEFT = 1;

    public static final int DIRECTION_RIGHT = 2;

    protected PetalMailSwipeWrapper wrapper;

    protected SwipeListener listener;

    protected SwipeDefaults options = new SwipeDefaults();

    /**
     * When true, a left swipe may travel the whole width instead of stopping at
     * options.maxProgress of it; rightFullSwipe does the same for the right side.
     */
    protected boolean leftFullSwipe;

    protected boolean rightFullSwipe;

    protected boolean enabled = true;

    private int position;

    private float downX;

    private float downY;

    /**
     * Set by shouldIntercept once a drag is claimed, and reset to DIRECTION_NONE on every down, on
     * release and in hideSwipe.
     */
    private int direction = DIRECTION_NONE;

    public void attachTo(PetalMailSwipeWrapper swipeWrapper) {
        this.wrapper = swipeWrapper;
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.listener = swipeListener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setupSwipe() {
        enabled = true;
    }

    public void disableSwipe() {
        enabled = false;
    }

    /**
     * Puts the row back closed at once.
     */
    public void hideSwipe() {
        View content = getContent();
        if (content != null) {
            content.animate().cancel();
            content.setTranslationX(0f);
        }
        // Clearing the direction makes any further move of the current gesture a no-op in onTouch.
        direction = DIRECTION_NONE;
    }

    public void setupListeners() {
        if (wrapper != null) {
            wrapper.setClickable(true);
        }
    }

    public void refreshSwipe() {
        hideSwipe();
    }

    private View getContent() {
        // The content is the last child, the one drawn on top; null when no wrapper is attached or
        // it has no children, which callers treat as nothing to move.
        return wrapper == null || wrapper.getChildCount() == 0 ? null : wrapper.getChildAt(wrapper.getChildCount() - 1);
    }

    public boolean shouldIntercept(MotionEvent event) {
        if (!enabled) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            direction = DIRECTION_NONE;
            return false;
        }
        if (event.getActionMasked() != MotionEvent.ACTION_MOVE) {
            return false;
        }
        float dx = event.getX() - downX;
        // Needs an attached wrapper by now; the slop is the platform distance a finger may wander
        // before the move counts as a drag.
        int slop = ViewConfiguration.get(wrapper.getContext()).getScaledTouchSlop();
        // Example: with a slop of 8 px, a move of dx 20, dy 5 is claimed, but dx 20, dy 25 is left
        // to the parent as a vertical scroll.
        if (Math.abs(dx) <= slop || Math.abs(dx) <= Math.abs(event.getY() - downY)) {
            return false;
        }
        // A positive dx, a finger moving right, uncovers the left side, so it becomes
        // DIRECTION_LEFT.
        direction = dx > 0 ? DIRECTION_LEFT : DIRECTION_RIGHT;
        if (wrapper.getParent() != null) {
            wrapper.getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (listener != null) {
            listener.onSwipeStart(wrapper, this, direction);
        }
        return true;
    }

    public void onTouch(MotionEvent event) {
        View content = getContent();
        if (content == null || direction == DIRECTION_NONE) {
            return;
        }
        // At least 1, so progress never divides by zero before the wrapper is laid out.
        int width = Math.max(wrapper.getWidth(), 1);
        float dx = event.getX() - downX;
        // A side whose action takes the row away may be swiped across the row's full width.
        boolean isFull = direction == DIRECTION_LEFT ? leftFullSwipe : rightFullSwipe;
        float maxDx = width * (isFull ? 1f : options.maxProgress);
        // Example: width 400, maxProgress 0.5, no full swipe gives maxDx 200; dragging right by
        // 260 px yields offset 200 and progress 0.5, while dragging left during a left swipe
        // yields 0.
        float offset = direction == DIRECTION_LEFT ? Math.max(0f, Math.min(dx, maxDx)) : Math.min(0f, Math.max(dx, -maxDx));
        float progress = Math.abs(offset) / width;
        int action = event.getActionMasked();
        boolean isReleased = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        if (!isReleased) {
            content.setTranslationX(offset);
            if (listener != null) {
                listener.onSwipeMove(wrapper, this, direction, false, progress);
            }
            return;
        }
        // Kept in a final local because direction is reset below, before the close animation's end
        // action reads it.
        final int releasedDirection = direction;
        if (listener != null) {
            listener.onSwiping(wrapper, this, releasedDirection, progress, offset, event.getY() - downY);
            listener.onSwipeMove(wrapper, this, releasedDirection, true, progress);
        }
        direction = DIRECTION_NONE;
        // Because direction is already NONE, moves that arrive while the row slides back are
        // ignored.
        content.animate().translationX(0f).setDuration(options.closeDuration).withEndAction(() -> {
            if (listener != null) {
                listener.onSwipeMove(wrapper, this, releasedDirection, false, 0f);
                listener.onSwipeClosed(wrapper, this, releasedDirection);
            }
        }).start();
    }
}
