package unnamed;

/**
 * A contact from the phone's address book with a mail address.
 */
public class MobileContact {
    private final String name;
    private final String address;
    private final String index;
    private boolean checked;

    public MobileContact(String name, String address, String index) {
        this.name = name;
        this.address = address;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    /**
     * The letter the contact is listed under.
     */
    public String getIndex() {
        return index;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
