/*
 * Contract for loading and saving the cookie list kept per HTTP URL; EMPTY is a store that loads
 * nothing and discards every save.
 */
package unnamed;

import java.util.Collections;
import java.util.List;
import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface ItemRepository {

    ItemRepository EMPTY = new ItemRepository() {
        @Override
        public List<Cookie> load(HttpUrl key) {
            // Collections.emptyList is immutable, so callers must copy it before adding cookies.
            return Collections.emptyList();
        }

        @Override
        public void save(HttpUrl key, List<Cookie> list) {

        }
    };

    /**
     * 加载Item
     */
    List<Cookie> load(HttpUrl key);

    /**
     * 保存Item
     */
    void save(HttpUrl key, List<Cookie> list);
}
