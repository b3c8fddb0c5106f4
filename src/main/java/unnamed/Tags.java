/*
 * Declares an empty nested marker interface, Tag, inside Tags.
 */
package unnamed;

public interface Tags {

    interface Tag {
    }
}
