/*
 * A BaseRecord subclass that adds no fields or methods of its own.
 */
package unnamed;

public class DefaultStateHolder extends BaseRecord {
}
