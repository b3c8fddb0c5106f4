/*
 * Wraps arbitrary content in a BubbleView and shows it as a drop-down below an anchor, sized to
 * the full screen width. setBubbleContent must run before showBubbleAt, which reads the bubble it
 * creates. showBubbleAt toggles the popup: it shows the bubble when hidden and dismisses it when
 * showing.
 */
package com.huawei.mail.core.view.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.huawei.mail.core.view.BubbleView;

import unnamed.DisplayUtils;

public class BubblePopupWindow extends PopupWindow {
    public BubbleView bubbleView;

    public Context context;

    public BubblePopupWindow(Context context) {
        this.context = context;

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Zero alpha gives a fully transparent background behind the bubble.
        setBackgroundDrawable(new ColorDrawable(0x000000));
        setFocusable(true);
        setOutsideTouchable(false);
        setClippingEnabled(false);
        setWidth(DisplayUtils.dpToPx(context,
            context.getResources().getConfiguration().screenWidthDp));
    }

    public void setBubbleContent(View content) {
        bubbleView = new BubbleView(context);
        bubbleView.setBackgroundColor(Color.TRANSPARENT);
        bubbleView.addView(content);
        setContentView(bubbleView);
    }

    public void showBubbleAt(View anchor, int position) {
        if (!isShowing()) {
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            bubbleView.setmBubblePosition(position);
            // The maximum height is the screen height in pixels minus the anchor's window top and
            // its height, so the bubble fits below the anchor.
            bubbleView.setMaxHeight(DisplayUtils.dpToPx(context,
                context.getResources().getConfiguration().screenHeightDp)
                - location[1] - anchor.getHeight());

            showAsDropDown(anchor, 0, 0);
        } else {
            dismiss();
        }
    }
}
