/*
 * Supplies items as a Set, so equal items appear only once.
 */
package unnamed;

import java.util.Set;

public interface ItemSource {
    Set<Item> getItems();
}
