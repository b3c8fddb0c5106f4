package unnamed;

import android.content.Context;
import android.os.Parcelable;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.SubMenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;

/**
 * Presenter for a {@link MenuBuilder}.
 */
public interface MenuPresenter {
	/**
	 * Receives open/close events of menus.
	 */
	interface Callback {
		/**
		 * Called when a menu is closing.
		 * @param menu Menu that is closing
		 * @param allMenusAreClosing <code>true</code> if the whole menu system is closing.
		 */
		void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);

		/**
		 * Called when a submenu is to be opened.
		 * @param subMenu SubMenu being opened
		 * @return <code>true</code> if the <code>subMenu</code> can be opened.
		 */
		boolean onOpenSubMenu(MenuBuilder subMenu);
	}

	/**
	 * Initialize this menu presenter with the given context for the given menu.
	 * @param context Context to initialize for
	 * @param menu Menu to initialize
	 */
	void initForMenu(Context context, MenuBuilder menu);
	/**
	 * Reports whether this presenter has items it is not currently showing.
	 */
	boolean hasHiddenItems();
	/**
	 * Update the menu UI in response to a change.
	 * @param cleared <code>true</code> if the menu was cleared
	 */
	void updateMenuView(boolean cleared);
	/**
	 * 设置该{@link MenuPresenter}的回调函数。
	 */
	void setCallback(Callback cb);
	/**
	 * Called when a submenu is selected; returns true if this presenter handled it.
	 */
	boolean onSubMenuSelected(SubMenuBuilder subMenu);
	/**
	 * 通知呈现者{@link MenuBuilder}正在关闭。
	 *
	 * @param menu the menu
	 * @param allMenusAreClosing 如果菜单系统关闭的话，则为“true”。
	 */
	void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);
	/**
	 * @return 要保存的状态。
	 */
	Parcelable saveState();
	/**
	 * 应恢复之前通过 {@link #saveState()} 保存的状态。
	 * @param state 要恢复的状态。
	 */
	void restoreState(Parcelable state);
	/**
	 * 告诉{@link MenuPresenter}展开项目。
	 *
	 * @param menu 扩展项所在的菜单。
	 * @param item 要扩展的项目。
	 * @return 如果项目已展开，则为“true”；如果未展开项目，则为“false”。
	 */
	boolean expandItem(MenuBuilder menu, MenuItemImpl item);
	/**
	 * 告诉{@link MenuPresenter}折叠该项。
	 *
	 * @param menu 折叠项所在的菜单。
	 * @param item 要折叠的项目。
	 * @return 如果项目已折叠，则为“true”；如果项目未折叠，则为“false”。
	 */	
	boolean collapseItem(MenuBuilder menu, MenuItemImpl item);
	/**
	 * Identifies the menu this presenter serves.
	 */
	public int getMenuId();
}
