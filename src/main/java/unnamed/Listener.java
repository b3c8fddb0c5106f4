package unnamed;

/**
 * Listener.
 *
 */
public interface Listener<S> {
    /**
     * Notify that an entity is available.
     *
     * @param entity entity
     */
    void onAdded(S entity);

    /**
     * Notify that an entity is removed
     *
     * @param entity entity.
     */
    void onRemoved(S entity);
}
