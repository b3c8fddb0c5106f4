/*
 * Builds a popup menu from an inflated layout whose ListView is fed by the inner MenuAdapter over
 * menuItems. createPopWindow or createSizedPopWindow must build the PopupWindow before
 * showAsDropDown can show anything, and dismiss discards the window, so each showing needs a new
 * create call. setMenuItems measures the rows and sizes the list. The expanded state switches the
 * list between wrap-content height and the measured height of the first four rows. Clicking a row
 * closes the popup and then reports the row's position to the listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 一个带阴影可呼出的菜单
 *
 */
public class ShadowPopMenu implements AdapterView.OnItemClickListener {

    /**
     * 菜单监听接口
     */
    public interface OnMenuItemSelectedListener {
        /**
         * Receives the position of the clicked row after the popup has already been dismissed.
         */
        void onItemSelected(int position);
    }

    private static final String TAG = "ShadowPopWindow";

    public Context context;

    /**
     * List the adapter reads; setMenuItems replaces the reference rather than copying the items.
     */
    public ArrayList<MenuItemData> menuItems;

    public MenuAdapter menuAdapter;

    public PopupWindow popupWindow;

    public ListView listView;

    public OnMenuItemSelectedListener menuListener;

    public View contentView;

    /**
     * When expanded the list wraps all its rows; when collapsed it is limited to menuHeight.
     */
    public boolean expanded;
    /**
     * Filled by measureContent: menuHeight covers at most four rows plus their dividers, and
     * menuWidth is the widest row plus a margin.
     */
    public int menuHeight;
    public int menuWidth;

    /**
     * Applied as both focusable and outside-touchable on each showAsDropDown.
     */
    public boolean focusable = true;

    /**
     * 构造ShadowPopMenu
     *
     * @param context      上下文
     * @param itemListener 菜单item点击监听接口
     */
    public ShadowPopMenu(Context context, OnMenuItemSelectedListener itemListener) {
        // Both constructors build the same view tree and differ only in the row layout the adapter
        // inflates.
        this.context = context;
        this.menuListener = itemListener;
        contentView = LayoutInflater.from(context).inflate(LayoutRes2.shadow_pop_menu, null);
        menuItems = new ArrayList<>();
        listView = contentView.findViewById(IdRes.shadow_pop_menu_list);
        // 禁用过度滚动模式
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setOnItemClickListener(this);
        menuAdapter = new MenuAdapter();
        listView.setAdapter(menuAdapter);
    }

    /**
     * 构造ShadowPopMenu
     *
     * @param context      上下文
     * @param itemListener 菜单item点击监听接口
     * @param subMenuRes   内部菜单样式
     */
    public ShadowPopMenu(Context context, OnMenuItemSelectedListener itemListener,
                         int subMenuRes) {
        this.context = context;
        this.menuListener = itemListener;
        contentView = LayoutInflater.from(context).inflate(LayoutRes2.shadow_pop_menu, null);
        menuItems = new ArrayList<>();
        listView = contentView.findViewById(IdRes.shadow_pop_menu_list);
        // 禁用过度滚动模式
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setOnItemClickListener(this);
        // subMenuRes replaces the default row layout and has to contain the ids that getView looks
        // up.
        menuAdapter = new MenuAdapter(subMenuRes);
        listView.setAdapter(menuAdapter);
    }

    public static ArrayList getMenuItems(ShadowPopMenu menu) { return menu.menuItems; }

    public static Context getContext(ShadowPopMenu menu) { return menu.context; }

    /**
     * 创建popWindow，必须在show之前调用
     *
     * @return 当前菜单对象
     */
    public ShadowPopMenu createPopWindow() {
        // The window wraps its content, so the list's layout params set by applyLayoutParams
        // decide the size.
        popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        /* 设置弹出窗口特征 */
        // 设置背景
        ColorDrawable dw = new ColorDrawable(0);
        // Color 0 is fully transparent, so only the content view is drawn.
        popupWindow.setBackgroundDrawable(dw);
        return this;
    }

    /**
     * 创建popWindow，必须在show之前调用
     *
     * @param width  popwindow内容区域宽
     * @param height popwindow内容区域高
     * @return 当前菜单对象
     */
    public ShadowPopMenu createSizedPopWindow(int width, int height) {
        // Fixed window size; the list fills the width and takes menuHeight unless expanded, until
        // setMenuItems or setExpanded apply menuWidth again.
        popupWindow = new PopupWindow(contentView, width, height);

        /* 设置弹出窗口特征 */
        // 设置背景
        ColorDrawable dw = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(dw);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = expanded ? LinearLayout.LayoutParams.WRAP_CONTENT : menuHeight;
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        listView.setLayoutParams(params);
        return this;
    }

    /**
     * 设置菜单内容
     *
     * @param items 菜单项
     * @return 当前菜单对象
     */
    public ShadowPopMenu setMenuItems(ArrayList<MenuItemData> items) {
        // Measuring must come before applyLayoutParams, which uses menuHeight and menuWidth;
        // notifying the adapter last redraws the rows from the new list.
        menuItems = items;

        measureContent();
        applyLayoutParams();
        menuAdapter.notifyDataSetChanged();
        return this;
    }

    /**
     * 展示菜单，请在{@link #createPopWindow()}后调用
     *
     * @param anchor 依附的View
     * @param xOff   水平方向偏移
     * @param yOff   竖直方向偏移
     */
    public void showAsDropDown(View anchor, int xOff, int yOff) {
        // Without a window or an anchor, nothing is shown and the call only logs.
        if (popupWindow == null) {
            Logger3.error(TAG, "popupwindow is null", true);
            return;
        }
        if (anchor == null) {
            Logger3.error(TAG, "target view cannot be null", true);
            return;
        }
        try {
            popupWindow.showAsDropDown(anchor, xOff, yOff);
        } catch (Exception e) {
            Logger3.error(TAG, "popupWindow showAsDropDown Exception", true);
        }

        // 设置PopUpwindow周边可触可点击
        popupWindow.setFocusable(focusable);
        // Focus and outside touch are set after showing, so update() is needed to apply them to
        // the window already on screen; they are set even if showing threw.
        popupWindow.setOutsideTouchable(focusable);
        // 刷新状态
        popupWindow.update();
    }

    /**
     * 设置菜单是否展开
     *
     * @param expand 是否展开
     */
    public void setExpanded(boolean expand) {
        // Resizes the list at once, unlike setExpandedFlag.
        expanded = expand;
        applyLayoutParams();
    }

    /**
     * 关闭菜单
     */
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            // Clearing the field means a create method has to run again before the next
            // showAsDropDown.
            popupWindow = null;
        }
    }

    /**
     * 设置菜单是否展开
     *
     * @param expand 是否展开
     */
    public void setExpandedFlag(boolean expand) {
        // Only records the state; it takes effect at the next applyLayoutParams or
        // createSizedPopWindow.
        this.expanded = expand;
    }

    /**
     * 获取PopupWindow
     *
     * @return 当前对象{@link PopupWindow}
     */
    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * 菜单是否正在显示
     *
     * @return 显示返回true，否则返回false
     */
    public boolean isShowing() {
        if (popupWindow == null) {
            return false;
        }
        return popupWindow.isShowing();
    }

    /**
     * 测量pop view大小
     */
    public final void measureContent() {
        // Each row is inflated afresh and measured with 0, 0, which is unspecified in both
        // directions. For example, six 48px rows with 1px dividers give menuHeight 4 × 49 = 196.
        // Widths of 120 and 150 give 150 plus the margin dimension, with the float sum truncated
        // to int. With no adapter, the previous sizes are kept.
        ListAdapter mAdapter = listView.getAdapter();
        if (mAdapter != null) {
            menuHeight = 0;
            menuWidth = 0;
            for (int i = 0, count = mAdapter.getCount(); i < count; i++) {
                View childView = mAdapter.getView(i, null, listView);
                childView.measure(0, 0);
                if (i < 4) {
                    // 展示最高高度,最多只展示4个item
                    menuHeight += childView.getMeasuredHeight();
                    menuHeight += listView.getDividerHeight();
                }
                // 记录最大宽度
                int width = childView.getMeasuredWidth();
                if (width > menuWidth) {
                    menuWidth = width;
                }
            }
            menuWidth += context.getResources().getDimension(R.dimen.shadow_popwindow_poprecevice_l);
        }
    }

    /**
     * 根据状态更新size
     */
    public void applyLayoutParams() {
        // 展开时高度取WRAP_CONTENT，折叠时取测量计算的高度，宽度取测量的最大宽度
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = expanded ? LinearLayout.LayoutParams.WRAP_CONTENT : menuHeight;
        params.width = menuWidth;
        listView.setLayoutParams(params);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismiss runs first, so the popup is gone and popupWindow is null before the listener is
        // called.
        dismiss();
        menuListener.onItemSelected(position);
    }

    public final class MenuAdapter extends BaseAdapter {
        /**
         * 子菜单样式
         */
        public int layoutRes;

        public MenuAdapter() {
            layoutRes = LayoutRes2.shadow_popwindow_menu_list_item;
        }

        /**
         * 构造MenuAdapter
         *
         * @param menuRes 样式文件资源ID
         */
        public MenuAdapter(int menuRes) {
            layoutRes = menuRes;
        }

        @Override
        public int getCount() {
            // Reads the outer menu's current list, so setMenuItems changes what the adapter
            // returns.
            return ShadowPopMenu.getMenuItems(ShadowPopMenu.this).size();
        }

        @Override
        public MenuItemData getItem(int position) {
            // The accessor returns a raw list, so each element is cast back to MenuItemData.
            return (MenuItemData) ShadowPopMenu.getMenuItems(ShadowPopMenu.this).get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuItemViewHolder holder;
            // A new row stores its views in a holder set as the tag; a recycled view without such
            // a holder is returned unchanged.
            if (convertView == null) {
                holder = new MenuItemViewHolder();
                convertView = LayoutInflater.from(ShadowPopMenu.getContext(ShadowPopMenu.this)).inflate(layoutRes, null);
                holder.nameView = (TextView) convertView.findViewById(IdRes.menu_item_tv);
                holder.redTipView = (ImageView) convertView.findViewById(IdRes.menu_item_redtip);
                holder.container = convertView.findViewById(IdRes.menu_item_container);
                holder.dividerView = (ImageView)convertView.findViewById(IdRes.diliver_line);
                convertView.setTag(holder);
            } else {
                if (convertView.getTag() instanceof MenuItemViewHolder) {
                    holder = (MenuItemViewHolder) convertView.getTag();
                } else {
                    Logger3.error(TAG, "Unknown View Holder", true);
                    return convertView;
                }
            }
            // The last row hides its divider with INVISIBLE, which keeps the divider's space in
            // the layout.
            if (position == this.getCount()-1){
                holder.dividerView.setVisibility(View.INVISIBLE);
            }
            else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            holder.redTipView.setVisibility(getItem(position).hasRedTip() ? View.VISIBLE : View.GONE);
            holder.nameView.setText(getItem(position).getName());
            holder.container.setBackgroundResource(DrawableResources.shadow_pop_window_sub_menu_normal_selector);
            // Only a masked form of the item name reaches the log.
            Logger3.info(TAG, "menuNameTv " + AddressMasker.mask(getItem(position).getName()) + " " + holder.nameView.getWidth(), true);
            Logger3.info(TAG, "menuNameTv " + holder.nameView.getMeasuredWidth() + " " + holder.nameView.getMaxWidth(), true);
            return convertView;
        }

        public class MenuItemViewHolder {
            public View container;
            public TextView nameView;
            public ImageView redTipView;
            public ImageView dividerView;
        }
    }
}
