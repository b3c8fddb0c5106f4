/*
 * Looks up SysSetting entries by key, stores them, and reports an entry's index.
 */
package unnamed;

public interface ObjectStore {
    SysSetting findByKey(String key);
    void store(SysSetting object);
    int indexOf(SysSetting object);
}
