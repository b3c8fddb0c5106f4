package unnamed;

import java.util.Collections;
import java.util.List;

public interface ItemRepository {

    /**
     * No-op repository: load always returns an immutable empty list and save discards its input.
     */
    ItemRepository EMPTY = new ItemRepository() {
        @Override
        public List<ItemData> load(ItemKey key) {
            return Collections.emptyList();
        }

        @Override
        public void save(ItemKey key, List<ItemData> list) {

        }
    };

    /**
     * 加载Item
     */
    List<ItemData> load(ItemKey key);

    /**
     * 保存Item
     */
    void save(ItemKey key, List<ItemData> list);
}
