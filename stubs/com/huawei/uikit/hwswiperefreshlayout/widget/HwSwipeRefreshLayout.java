/*
 * Stand-in for the vendor's UI-kit pull-to-refresh widget (not served on any registry): AndroidX
 * SwipeRefreshLayout, which asks its Callback whether a pull may start and tells it when one does.
 */
package com.huawei.uikit.hwswiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class HwSwipeRefreshLayout extends SwipeRefreshLayout {
    private Callback callback;

    private HwLinkageViewInfoCallBack linkageCallBack;

    public HwSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public HwSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(() -> {
            if (callback == null) {
                setRefreshing(false);
                return;
            }
            callback.onRefreshStart();
            // Without waiting the spinner ends at once; otherwise notifyRefreshStatusEnd ends it.
            if (!callback.needToWait()) {
                setRefreshing(false);
            }
        });
    }

    /**
     * The text read out while the list refreshes.
     */
    public void setRefreshPushText(String text) {
        setContentDescription(text);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setLinkageViewInfoCallBack(HwLinkageViewInfoCallBack callBack) {
        this.linkageCallBack = callBack;
    }

    public void notifyRefreshStatusEnd() {
        setRefreshing(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (callback != null && !callback.isEnabled()) {
            return false;
        }
        // A linked view that reports a non-zero state (not fully expanded) keeps the pull off.
        if (linkageCallBack != null && linkageCallBack.hasLinkageView()
                && linkageCallBack.getLinkageViewState() != 0) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean canChildScrollUp() {
        boolean canScrollUp = super.canChildScrollUp();
        if (canScrollUp && callback != null) {
            callback.onScrollUp();
        }
        return canScrollUp;
    }

    /**
     * What the list tells the layout about a pull.
     */
    public interface Callback {
        void onRefreshStart();

        boolean isEnabled();

        boolean needToWait();

        void onScrollUp();
    }
}
