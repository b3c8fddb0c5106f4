/*
 * Holds one Android resource id as a plain int constant.
 */
package unnamed;

/**
 * 资源类
 *
 */
public final class ResourceIds2 {
    public static final int view_tree_view_model_store_owner = 2131363141;
}
