package unnamed;

/**
 * Told when a phone contact's box is checked or unchecked.
 */
public interface MobileContactListener {
    void onCheckedChanged(int position, boolean isChecked);
}
