/*
 * Shows a MenuBuilder in a lazily created ListMenuPopup anchored to a view. Settings are kept on
 * the helper and copied into the popup when it is created; setCallback and setForceShowIcon also
 * update a popup that already exists, while gravity and anchor take effect only on the next
 * creation. The popup kind depends on the display's smallest side. When the popup dismisses, the
 * helper drops it so the next show builds a new one from the current settings, and then notifies
 * the caller's listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.MenuBuilder;

public class MenuPopupHelper implements MenuHelper {

    /**
     * Side of the square, in dp, used as the popup's animation epicenter around the touch point.
     */
    private static final int TOUCH_EPICENTER_SIZE_DP = 48;

    public final Context context;
    public final MenuBuilder menu;
    public final boolean overflowOnly;
    public final int popupStyleAttr;
    public final int popupStyleRes;

    public View anchorView;
    public ListMenuPopup popup;
    public int gravity = Gravity.START;
    public PopupWindow.OnDismissListener dismissListener;
    public PopupMenuPresenter.Callback2 callback;
    public boolean forceShowIcon;

    /**
     * Routes popup dismissal through onInternalDismiss so the helper forgets the popup before the
     * caller's listener runs.
     */
    public final PopupWindow.OnDismissListener
            internalDismissListener =
            new PopupWindow.OnDismissListener()  
            {
                @Override
                public void onDismiss() {
                    onInternalDismiss();
                }
            };

    public MenuPopupHelper(
            Context context, MenuBuilder menu, View anchorView, boolean overflowOnly, int popupStyleAttr) {
        this(context, menu, anchorView, overflowOnly, popupStyleAttr, 0);
    }

    public MenuPopupHelper(
            Context context,
            MenuBuilder menu,
            View anchorView,
            boolean overflowOnly,
            int popupStyleAttr,
            int popupStyleRes) {
        this.context = context;
        this.menu = menu;
        this.anchorView = anchorView;
        this.overflowOnly = overflowOnly;
        this.popupStyleAttr = popupStyleAttr;
        this.popupStyleRes = popupStyleRes;
    }

    public final ListMenuPopup createPopup() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point displaySize = new Point();

        if (Build.VERSION.SDK_INT >= 17) {
            // getRealSize includes the system bars; before API 17 only getSize exists and reports
            // the smaller app area.
            display.getRealSize(displaySize);
        } else {
            display.getSize(displaySize);
        }

        // Using the smaller side keeps the choice the same in both orientations: a 1080 x 2340 px
        // display compares 1080 against abc_cascading_menus_min_smallest_width.
        boolean isWide = Math.min(displaySize.x, displaySize.y)
                >= context.getResources().getDimensionPixelSize(DimenResources.abc_cascading_menus_min_smallest_width);

        ListMenuPopup popup =
                isWide
                        ? new CascadingPopup(context, anchorView, popupStyleAttr, popupStyleRes, overflowOnly)
                        : new StandardPopup(
                        context, menu, anchorView, popupStyleAttr, popupStyleRes, overflowOnly);

        popup.setMenu(menu);
        popup.setOnDismissListener(internalDismissListener);
        popup.setAnchorView(anchorView);
        popup.setCallback(callback);
        popup.setForceShowIcon(forceShowIcon);
        popup.setDropDownGravity(gravity);

        return popup;
    }

    /**
     * Read only when a popup is created and when offsets are computed; a popup that already exists
     * keeps its old drop-down gravity.
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * A popup that already exists keeps the anchor it was created with.
     */
    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setOnDismissListener(@Nullable PopupWindow.OnDismissListener listener) {
        dismissListener = listener;
    }

    
    public void setCallback(@Nullable PopupMenuPresenter.Callback2 callback) {
        this.callback = callback;

        if (popup != null) {
            popup.setCallback(callback);
        }
    }

    public void setForceShowIcon(boolean forceShowIcon) {
        this.forceShowIcon = forceShowIcon;
        if (popup != null) {
            popup.setForceShowIcon(forceShowIcon);
        }
    }

    /**
     * Returns true without moving a popup that is already showing, and false when there is no
     * anchor to show against.
     */
    public boolean tryShow(int x, int y) {
        if (isShowing()) {
            return true;
        }

        if (anchorView == null) {
            return false;
        }

        showPopupAt(x, y, true, true);
        return true;
    }

    public final void showPopupAt(int x, int y, boolean useOffsets, boolean willOverlapAnchor) {
        ListMenuPopup popup = getPopup();
        popup.setOverlapAnchor(willOverlapAnchor);

        if (useOffsets) {
            // Relative gravity is resolved with the anchor's layout direction; with END in a
            // left-to-right layout it becomes RIGHT, so x = 100 with a 40 px wide anchor gives an
            // offset of 60.
            int hgrav = GravityHelper.getAbsoluteGravity(gravity, ViewStyleHelper.getLayoutDirection(anchorView)) & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (hgrav == Gravity.RIGHT) {
                x -= anchorView.getWidth();
            }

            popup.setHorizontalOffset(x);
            popup.setVerticalOffset(y);

            // At a density of 2.0 this is 48 * 2 / 2 = 48 px, so the epicenter is a 96 px square
            // centered on the shifted x and on y.
            int halfSize = (int) (TOUCH_EPICENTER_SIZE_DP
                    * context.getResources().getDisplayMetrics().density
                    / 2);
            Rect epicenter = new Rect(x - halfSize, y - halfSize, x + halfSize, y + halfSize);
            popup.setEpicenterBounds(epicenter);
        }

        // Offsets, overlap and epicenter must be set before show so the first layout uses them.
        popup.show();
    }

    public void dismiss() {
        if (isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * Creates the popup on first use and after each dismissal, since onInternalDismiss clears it.
     */
    public ListMenuPopup getPopup() {
        if (popup == null) {
            popup = createPopup();
        }
        return popup;
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public void onInternalDismiss() {
        // Cleared first so isShowing reports false and a show from within the caller's listener
        // creates a new popup.
        popup = null;
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Shows the popup, or throws when none is showing and no anchor is set.
     */
    public void ensureAnchor() {
        if (!tryShow()) {
            throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
        }
    }

    public boolean tryShow() {
        if (isShowing()) {
            return true;
        }

        if (anchorView == null) {
            return false;
        }

        // Shows at the anchor's own position, with no offsets, no epicenter and no overlap of the
        // anchor.
        showPopupAt(0, 0, false, false);
        return true;
    }
}
