package unnamed;

/**
 * Implementations expose a key, an item count and a change listener.
 */
public interface DataSource2 {
    String getKey();

    void setListener(final ChangeListener listener);

    int getCount();
}
