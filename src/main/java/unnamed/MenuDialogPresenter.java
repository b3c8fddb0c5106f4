/*
 * Shows a MenuBuilder's items as a list in an AlertDialog and wires the dialog back to the menu.
 * show builds a MenuListAdapter and hands it to both the menu and the dialog builder, and
 * registers this object as the adapter callback and as the dialog's click, key and dismiss
 * listener. show must run before the other methods, since they use mDialog and mListAdapter. A
 * click passes the chosen MenuItemImpl to the menu, dismissal tells the adapter to close the menu,
 * and close and submenu events go on to mPresenterCallback when it is set.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;

/**
 * 以对话框形式展示菜单
 */
public class MenuDialogPresenter implements
        DialogInterface.OnKeyListener, DialogInterface.OnClickListener,
        DialogInterface.OnDismissListener, MenuPresenter.Callback2 {
    public AlertDialog mDialog;
    public MenuBuilder mMenu;
    public MenuListAdapter mListAdapter;
    public MenuPresenter.Callback2 mPresenterCallback;

    public MenuDialogPresenter(MenuBuilder menu) {
        mMenu = menu;
    }

    public void show(IBinder windowToken) {
        MenuBuilder menu = mMenu;
        AlertDialog.Builder builder = new AlertDialog.Builder(menu.e());

        mListAdapter = new MenuListAdapter(builder.b(), R.layout.abc_list_menu_item_layout);
        mListAdapter.setCallback(this);
        menu.a(mListAdapter);
        builder.a(mListAdapter.getAdapter(), this);

        View headerView = menu.i();
        if (headerView != null) {
            builder.a(headerView);
        } else builder.a(menu.g()).a(menu.h());

        builder.a(this);

        mDialog = builder.a();
        mDialog.setOnDismissListener(this);

        // Window parameters are changed before show so the dialog attaches to the given window
        // token when there is one, and FLAG_ALT_FOCUSABLE_IM lets it be placed independently of an
        // active soft keyboard.
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        if (windowToken != null) lp.token = windowToken;

        lp.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;

        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null) mDialog.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mListAdapter.onCloseMenu(mMenu, true);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        mMenu.a((MenuItemImpl) mListAdapter.getAdapter().getItem(which), 0);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_MENU) || (keyCode == KeyEvent.KEYCODE_BACK)) {
            // MENU and BACK are handled as tracked pairs: a first down event starts tracking on
            // the decor view, and only an uncanceled up event that was tracked closes the menu and
            // dismisses the dialog; repeats and untracked events fall through to shortcut
            // handling.
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getRepeatCount() == 0)) {
                Window win = mDialog.getWindow();
                if (win != null) {
                    View decor = win.getDecorView();
                    if (decor != null) {
                        KeyEvent.DispatcherState ds = decor.getKeyDispatcherState();
                        if (ds != null) {
                            ds.startTracking(event, this);
                            return true;
                        }
                    }
                }
            } else if ((event.getAction() == KeyEvent.ACTION_UP) && !event.isCanceled()) {
                Window win = mDialog.getWindow();
                if (win != null) {
                    View decor = win.getDecorView();
                    if (decor != null) {
                        KeyEvent.DispatcherState ds = decor.getKeyDispatcherState();
                        if ((ds != null) && ds.isTracking(event)) {
                            mMenu.a(true);
                            dialog.dismiss();
                            return true;
                        }
                    }
                }
            }
        }

        return mMenu.performShortcut(keyCode, event, 0);
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        // The dialog closes only when every menu is closing or when the closing menu is this
        // presenter's own, but the callback hears about every close.
        if (allMenusAreClosing || (menu == mMenu)) dismiss();
        if (mPresenterCallback != null)
            mPresenterCallback.onCloseMenu(menu, allMenusAreClosing);
    }

    @Override
    public boolean onOpenSubMenu(MenuBuilder subMenu) {
        return (mPresenterCallback != null) && mPresenterCallback.onOpenSubMenu(subMenu);
    }
}
