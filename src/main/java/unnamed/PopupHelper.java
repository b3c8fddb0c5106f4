/*
 * Holds one ShadowPopMenu, configures it through chained setters and shows it with showAsDropDown
 * at offsets derived from the anchor and the popup's measured content. Both constructors take
 * default offsets from the m_2_dp and m_5_dp dimensions through DisplayUtils.dpToPx, and the
 * offset setters replace them before showing. dismiss() drops the popup, after which the show
 * methods return without effect and isShowing reports false.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import java.util.ArrayList;

public class PopupHelper {
    public ShadowPopMenu popup;

    public int verticalOffset = 0;

    public int horizontalOffset = 0;

    public PopupHelper(Context context, ShadowPopMenu.OnMenuItemSelectedListener onItemClickListener) {
        this.horizontalOffset = DisplayUtils.dpToPx(context, context.getResources().getDimension(DimenRes.m_2_dp));
        this.verticalOffset = DisplayUtils.dpToPx(context, context.getResources().getDimension(DimenRes.m_5_dp));
        this.popup = new ShadowPopMenu(context, onItemClickListener);
    }

    public PopupHelper(Context context, ShadowPopMenu.OnMenuItemSelectedListener onItemClickListener, int type) {
        this.horizontalOffset = DisplayUtils.dpToPx(context, context.getResources().getDimension(DimenRes.m_2_dp));
        this.verticalOffset = DisplayUtils.dpToPx(context, context.getResources().getDimension(DimenRes.m_5_dp));
        this.popup = new ShadowPopMenu(context, onItemClickListener, type);
    }

    public PopupHelper resetContent() {
        this.popup.createPopWindow();
        return this;
    }

    public PopupHelper setSize(int width, int height) {
        this.popup.createSizedPopWindow(width, height);
        return this;
    }

    public PopupHelper setItems(ArrayList<MenuItemData> result) {
        this.popup.setMenuItems(result);
        return this;
    }

    public void setHorizontalOffset(int horizontalOff) {
        this.horizontalOffset = horizontalOff;
    }

    public void showAt(View anchor) {
        if (popup == null) {
            return;
        }
        // This placement ignores both stored offsets and shifts the popup a fixed 100 px left.
        this.popup.showAsDropDown(anchor, -100, 0);
    }

    public void setVerticalOffset(int verticalOff) {
        this.verticalOffset = verticalOff;
    }

    public void showAligned(View anchor, boolean showAbove) {
        if (popup == null) {
            return;
        }

        // Measuring with zero (unspecified) specs gives the content's natural size before it is
        // shown.
        popup.getPopupWindow().getContentView().measure(0, 0);
        int contentWith = popup.getPopupWindow().getContentView().getMeasuredWidth();
        int contentHeight = popup.getPopupWindow().getContentView().getMeasuredHeight();
        if (showAbove) {
            // Both branches use the same y offset, which puts the popup's bottom verticalOffset
            // above the anchor's top: anchor height 40, content 200 and offset 10 give −250. The
            // flag only picks the horizontal alignment; here the left edge sits horizontalOffset
            // right of the anchor's left edge.
            popup.showAsDropDown(anchor, horizontalOffset, -(verticalOffset + contentHeight + anchor.getHeight()));
        } else {
            // Right-aligned: anchor width 100, content 300 and offset 5 give x −205, putting the
            // popup's right edge 5 px inside the anchor's right edge.
            popup.showAsDropDown(anchor, -(horizontalOffset + contentWith - anchor.getWidth()),
                    -(verticalOffset + contentHeight + anchor.getHeight()));
        }
    }

    public void showBelowAnchor(View anchor) {
        if (popup == null) {
            return;
        }
        // The x offset starts at the width of the sender_recipient_tv child inside the anchor,
        // less horizontalOffset.
        View label = anchor.findViewById(IdRes.sender_recipient_tv);
        int labelWidth = label.getWidth();
        popup.showAsDropDown(anchor, labelWidth - horizontalOffset, -verticalOffset);
    }

    public void setOnDismissListener2(PopupWindow.OnDismissListener dismissListener) {
        popup.getPopupWindow().setOnDismissListener(dismissListener);
    }

    public void setFocusable(boolean focusable) {
        popup.setExpanded(focusable);
    }

    public PopupHelper setOutsideTouchable(boolean outsideTouchable) {
        popup.setExpandedFlag(outsideTouchable);
        return this;
    }

    public void dismiss() {
        if (popup == null) {
            return;
        }
        popup.dismiss();
        popup = null;
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }
}
