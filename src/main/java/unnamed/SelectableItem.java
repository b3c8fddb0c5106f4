/*
 * Abstract item with a label and two selection indices that start at -1; subclasses supply getKey.
 */
package unnamed;

public abstract class SelectableItem {
    public String label;
    public int selectedIndex = -1;
    public int selectedSubIndex = -1;

    public abstract String getKey();

    public String getDescription() {
        return null;
    }
}
