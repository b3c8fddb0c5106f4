/*
 * Base for popups that show a MenuBuilder as a list. Subclasses supply the anchor, gravity,
 * offsets and icon settings through the abstract setters, while this class gives width
 * measurement, adapter unwrapping and the click path into the menu. A tap on a row becomes
 * performItemAction on the menu held by the unwrapped adapter. The expand, collapse and id hooks
 * of the presenter interfaces do nothing here.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import androidx.appcompat.view.menu.MenuBuilder;

public abstract class ListMenuPopup implements MenuPresenter2, MenuPresenter, AdapterView.OnItemClickListener {
    public Rect epicenterBounds;

    /**
     * Measures each row with unspecified width and height and returns the widest, capped at
     * maxAllowedWidth. For example, widths 120 then 300 with a cap of 250 return 250 at the second
     * row, and an empty adapter returns 0.
     */
    public static int measureContentWidth(ListAdapter listAdapter, ViewGroup viewGroup, Context context, int maxAllowedWidth) {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int count = listAdapter.getCount();
        ViewGroup parent = viewGroup;
        int maxWidth = 0;
        int itemType = 0;
        View view = null;
        for (int index = 0; index < count; index++) {
            int itemViewType = listAdapter.getItemViewType(index);
            // A recycled view is passed back only for rows of the same view type; a type change
            // drops it so that getView creates a matching one.
            if (itemViewType != itemType) {
                view = null;
                itemType = itemViewType;
            }
            // Creates a FrameLayout parent lazily when the caller gives none, so getView always
            // receives a parent.
            if (parent == null) {
                parent = new FrameLayout(context);
            }
            view = listAdapter.getView(index, view, parent);
            view.measure(widthMeasureSpec, heightMeasureSpec);
            int measuredWidth = view.getMeasuredWidth();
            if (measuredWidth >= maxAllowedWidth) {
                return maxAllowedWidth;
            }
            if (measuredWidth > maxWidth) {
                maxWidth = measuredWidth;
            }
        }
        return maxWidth;
    }

    /**
     * Unwraps a header or footer wrapper; any other adapter that is not a MenuListAdapter2 fails
     * the cast with ClassCastException.
     */
    public static MenuListAdapter2 unwrapAdapter(ListAdapter listAdapter) {
        if (listAdapter instanceof HeaderViewListAdapter) {
            return (MenuListAdapter2) ((HeaderViewListAdapter) listAdapter).getWrappedAdapter();
        }
        return (MenuListAdapter2) listAdapter;
    }

    /**
     * Stops at the first visible item with an icon; hidden items do not count, and an empty menu
     * gives false.
     */
    public static boolean hasVisibleIcons(MenuBuilder menuBuilder) {
        int size = menuBuilder.size();
        boolean hasIcon = false;
        for (int i = 0; i < size; i++) {
            MenuItem item = menuBuilder.getItem(i);
            if (item.isVisible() && item.getIcon() != null) {
                hasIcon = true;
                break;
            }
        }
        return hasIcon;
    }

    @Override
    public void initForMenu(Context context, MenuBuilder menuBuilder) {
    }

    public void setEpicenterBounds(Rect rect) {
        this.epicenterBounds = rect;
    }

    @Override
    public boolean expandItem(MenuBuilder menuBuilder, MenuItemImpl menuItemImpl) {
        return false;
    }

    @Override
    public boolean collapseItem(MenuBuilder menuBuilder, MenuItemImpl menuItemImpl) {
        return false;
    }

    @Override
    public int getMenuId() {
        return 0;
    }

    /**
     * Returns true by default, so onItemClick passes flag 0 unless a subclass overrides this.
     */
    public boolean isAlignedLeft() {
        return true;
    }

    public Rect getEpicenterBounds() {
        return this.epicenterBounds;
    }

    public abstract void setAnchorView(View view);

    public abstract void setDropDownGravity(int i);

    public abstract void setForceShowIcon(boolean z);

    public abstract void setHorizontalOffset(int i);

    public abstract void setMenu(MenuBuilder menuBuilder);

    public abstract void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener);

    public abstract void setOverlapAnchor(boolean z);

    public abstract void setVerticalOffset(int i);

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The item is read from the adapter the list holds, so that wrapper accounts for header
        // rows in position, while the menu comes from the unwrapped adapter.
        ListAdapter listAdapter = (ListAdapter) adapterView.getAdapter();
        unwrapAdapter(listAdapter).menuBuilder.performItemAction((MenuItem) listAdapter.getItem(position), this, isAlignedLeft() ? 0 : 4);
    }
}
