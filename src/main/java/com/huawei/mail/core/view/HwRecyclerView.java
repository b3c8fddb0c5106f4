/*
 * Filters touch events before RecyclerView sees them, using state set by presses and by outside
 * callers. ACTION_DOWN records the item under the finger in selectedViewHolder, and UP or CANCEL
 * clears it. An extra finger goes through only when the pressed item is under a finger and the
 * fingers do not land on different items. While hasItemSwipe is set, new presses are refused until
 * 3000 ms have passed since the first refused one; then the flag is cleared. findViewHolder maps a
 * touch point to an item holder and turns any failure into null.
 */
package com.huawei.mail.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import unnamed.Logger3;
import unnamed.PullUpScrollListener;

public class HwRecyclerView extends RecyclerView {
    private static final String COMPONENT = "HwRecyclerView";//模块
    /**
     * Milliseconds, compared with differences of System.currentTimeMillis.
     */
    private static final long WAIT_SWIPE_ITEM_TIME_OUT = 3000; //delay time

    /**
     * Item under the first finger of the current gesture, or null when no item was there and after
     * UP or CANCEL.
     */
    public ViewHolder selectedViewHolder;
    public boolean hasItemSwipe = false;
    /**
     * Time of the first press refused while hasItemSwipe was set; 0 means no refused press is
     * being timed.
     */
    public long swipeStartTime = 0;

    public HwRecyclerView(Context context) {
        super(context);
    }

    public HwRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Synchronized together with setHasItemSwipe, so the flag is read and written under this
     * view's lock.
     */
    public synchronized boolean getHasItemSwipe() {
        return hasItemSwipe;
    }

    /**
     * Returns null when no child is under the point, the child has no parent, or a lookup throws;
     * the exception is logged, not rethrown.
     */
    public final ViewHolder findViewHolder(float touchX, float touchY) {
        ViewHolder tmpViewHolder = null;
        try {
            View childView = findChildViewUnder(touchX, touchY);
            if (childView == null) {
                Logger3.log(COMPONENT, "findChildViewHolder....childView is null", true);
                return null;
            }
            ViewParent viewParent = childView.getParent();
            if (viewParent == null) {
                Logger3.log(COMPONENT, "findChildViewHolder....viewParent is null", true);
                return null;
            }
            tmpViewHolder = getChildViewHolder(childView);
        } catch (Exception exception) {
            Logger3.logError(COMPONENT, "findChildViewHolder....viewParent is fail " + exception.getMessage(), true);
        }
        return tmpViewHolder;
    }

    public final boolean isSelectedViewHolderTouched(MotionEvent event) {
        if (selectedViewHolder == null) {
            return false;
        }

        int pointerCount = event.getPointerCount();
        // Identity check on each pointer: true as soon as any finger is over the pressed item.
        for (int i = 0; i < pointerCount; i++) {
            final ViewHolder tmpViewHolder = findViewHolder(event.getX(i), event.getY(i));
            if (selectedViewHolder == tmpViewHolder) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_POINTER_DOWN) {
                // Returning false drops the extra finger, for example a second finger on another
                // row while the first holds a row.
                if (!isSelectedViewHolderTouched(event) || !isTouchSameViewHolder(event)) {
                    Logger3.log(COMPONENT, "dispatchTouchEvent more pointer down return", true);
                    return false;
                }
                Logger3.log(COMPONENT, "dispatchTouchEvent pinter down dispatch", true);
                return super.dispatchTouchEvent(event);
            } else if (action == MotionEvent.ACTION_DOWN) {
                if (getHasItemSwipe()) {
                    // The timer starts at the first refused press, not when the swipe began: a
                    // press at t=0 is refused and timed, one at 2500 ms is refused, and one at
                    // 3100 ms clears the flag and goes through.
                    if (swipeStartTime == 0) {
                        swipeStartTime = System.currentTimeMillis();
                        Logger3.log(COMPONENT, "dispatchTouchEvent has item swiping first", true);
                        // Returning false for ACTION_DOWN tells the parent this view does not take
                        // the gesture, so its later events are not sent here.
                        return false;
                    } else {
                        if ((System.currentTimeMillis() - swipeStartTime) > WAIT_SWIPE_ITEM_TIME_OUT) {
                            setHasItemSwipe(false);
                            Logger3.log(COMPONENT, "dispatchTouchEvent WAIT_SWIPE_ITEM_TIME_OUT", true);
                        } else {
                            Logger3.log(COMPONENT, "dispatchTouchEvent has item swiping..", true);
                            return false;
                        }
                    }
                }
                // Reset so the next swipe starts a fresh timer, then remember which item this
                // gesture began on.
                swipeStartTime = 0;
                selectedViewHolder = findViewHolder(event.getX(), event.getY());
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                selectedViewHolder = null;
                Logger3.log(COMPONENT, "setHasItemSwipe....action : " + action, true);
            }
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            Logger3.logError(COMPONENT, "dispatchTouchEvent fail : " + e.getMessage(), true);
        }
        return false;
    }

    public final boolean isTouchSameViewHolder(MotionEvent event) {
        ViewHolder mSelected = null;
        int pointerCount = event.getPointerCount();
        // Pointers are compared only once one has hit an item: pointers before that first hit,
        // which found no item, are not checked, while a later pointer with no item counts as a
        // different one.
        for (int i = 0; i < pointerCount; i++) {
            final ViewHolder tmpViewHolder = findViewHolder(event.getX(i), event.getY(i));
            if (mSelected == null) {
                mSelected = tmpViewHolder;
            } else {
                if (mSelected != tmpViewHolder) {
                    Logger3.log(COMPONENT, "isTouchSameViewHolder....mSelected != tmpViewHolder", true);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Starts a list afresh: no item swiping and no item pressed.
     */
    public void initScrollState() {
        setHasItemSwipe(false);
        swipeStartTime = 0;
        selectedViewHolder = null;
    }

    public void addPullUpListener(PullUpScrollListener listener) {
        addOnScrollListener(listener);
    }

    public synchronized void setHasItemSwipe(boolean hasItemSwipe) {
        this.hasItemSwipe = hasItemSwipe;
        Logger3.log(COMPONENT, "setHasItemSwipe....hasItemSwipe : " + hasItemSwipe, true);
    }
}
