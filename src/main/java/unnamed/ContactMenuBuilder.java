/*
 * Builds popup menu entries from string arrays; a null array gives an empty list, and the context
 * argument is never read.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * Turns menu texts into popup menu entries.
 */
public class ContactMenuBuilder {
    public ArrayList<MenuItemData> buildMenuItems(Context context, String[] items) {
        ArrayList<MenuItemData> menuItems = new ArrayList<>();
        if (items != null) {
            for (String item : items) {
                // A plain item serves as both fields of its entry.
                menuItems.add(new MenuItemData(item, item));
            }
        }
        return menuItems;
    }

    /**
     * Each item is "code;name" as TranslateUtil.getLanguageOptions gives it.
     */
    public ArrayList<MenuItemData> buildLanguageMenuItems(Context context, String[] items) {
        ArrayList<MenuItemData> menuItems = new ArrayList<>();
        if (items != null) {
            for (String item : items) {
                // Splits at the first semicolon, so "en;English" gives code "en" and name
                // "English"; an item with no semicolon uses itself for both.
                int split = item.indexOf(';');
                menuItems.add(split < 0 ? new MenuItemData(item, item)
                        : new MenuItemData(item.substring(0, split), item.substring(split + 1)));
            }
        }
        return menuItems;
    }
}
