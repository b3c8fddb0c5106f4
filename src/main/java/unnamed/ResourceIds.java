package unnamed;

/**
 * View id resources.
 */
public final class ResourceIds {

    /**
     * Compile-time constant, so users get the value copied in and must be rebuilt if it changes.
     */
    public static final int view_tree_saved_state_registry_owner = 2131363140;

}
