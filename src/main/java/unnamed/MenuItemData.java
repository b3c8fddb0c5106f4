package unnamed;

/**
 * One entry of a popup menu: the text shown and, for language menus, the code behind it.
 */
public class MenuItemData {
    private final String key;

    private final String title;

    public MenuItemData(String key, String title) {
        this.key = key;
        this.title = title;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return title;
    }

    public boolean hasRedTip() {
        return false;
    }
}
