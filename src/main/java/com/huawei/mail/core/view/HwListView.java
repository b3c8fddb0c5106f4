/*
 * A single NestedScrollingChildHelper, created right after super() in each constructor, backs the
 * enabled flag and the parent lookups. Nested scrolling is then switched on, on API 21 and up
 * only. onMeasure swaps in a very large at-most height, so the list is measured against that bound
 * rather than the parent's height.
 */
package com.huawei.mail.core.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

/**
 * ListView that hands all nested-scrolling calls to NestedScrollingChildHelper, so it can sit inside a
 * nested-scrolling parent.
 */
public class HwListView extends ListView implements NestedScrollingChild {
    /**
     * Holds the enabled flag and the current nested-scrolling parent; the nested-scrolling
     * overrides read or change this state only through it.
     */
    public final NestedScrollingChildHelper nestedScrollingHelper;

    public HwListView(Context context) {
        super(context);
        this.nestedScrollingHelper = new NestedScrollingChildHelper(this);
        // Must run after the helper is assigned, because setNestedScrollingEnabled is overridden
        // to write to the helper.
        initNestedScrolling();
    }

    public HwListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.nestedScrollingHelper = new NestedScrollingChildHelper(this);
        initNestedScrolling();
    }

    public HwListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.nestedScrollingHelper = new NestedScrollingChildHelper(this);
        initNestedScrolling();
    }

    public final void initNestedScrolling() {
        // Below API 21 the flag keeps the helper's default and stays off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setNestedScrollingEnabled(true);
        }
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return this.nestedScrollingHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return this.nestedScrollingHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        // The helper asks the parent first, writes what it took into consumed and the view's
        // window shift into offsetInWindow, and returns false when nested scrolling is off or no
        // parent is active.
        return this.nestedScrollingHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return this.nestedScrollingHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return this.nestedScrollingHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return this.nestedScrollingHelper.isNestedScrollingEnabled();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with the largest height so that every item is laid out
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, Integer.MIN_VALUE));
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        this.nestedScrollingHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return this.nestedScrollingHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        this.nestedScrollingHelper.stopNestedScroll();
    }
}
