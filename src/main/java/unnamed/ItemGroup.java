/*
 * Holds a titled group of Message2 items: a list that ObjectUtils reports empty is replaced by a
 * fresh empty list, and any other list is stored itself and shared with the caller.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ItemGroup {
    public List<Message2> items;
    public String title;

    public ItemGroup(List<Message2> list, String str) {
        this.items = new ArrayList();
        this.title = str;
        if (!ObjectUtils.isEmpty(list)) {
            this.items = list;
        }
    }

    public String getTitle() {
        return this.title;
    }

    public List<Message2> getItems() {
        return this.items;
    }
}
