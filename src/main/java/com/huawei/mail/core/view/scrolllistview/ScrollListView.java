/*
 * A ListView whose touch handling can block scrolling and drops a tap when the finger lifts over a
 * different row than the one it went down on. The row under ACTION_DOWN is stored in downPosition
 * and compared when ACTION_UP or ACTION_CANCEL arrives.
 */
package com.huawei.mail.core.view.scrolllistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ScrollListView extends ListView {
    public boolean scrollEnable = true;

    /**
     * down动作的position
     */
    public int downPosition;

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListView(Context context) {
        super(context);
    }

    public ScrollListView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        final int action = motionEvent.getActionMasked() & MotionEvent.ACTION_MASK;
        // With scrolling turned off, MOVE events are consumed here and never reach the list, so it
        // cannot scroll.
        if (action == MotionEvent.ACTION_MOVE && !scrollEnable) {
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            downPosition = pointToPosition((int) motionEvent.getX(), (int) motionEvent.getY());
            return super.dispatchTouchEvent(motionEvent);
        }
        // A release over another row, or off all rows, where pointToPosition gives -1, clears the
        // pressed state and is consumed, so the list never sees the release.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
            && (pointToPosition((int) motionEvent.getX(), (int) motionEvent.getY())) != downPosition) {
            setPressed(false);
            invalidate();
            return true;
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }
}
