/*
 * Name-value pair whose setter normalizes the name with EmailUtils.normalizeAddress before storing
 * it.
 */
package unnamed;

public class NameValuePair {
    public String name;
    public String value;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = EmailUtils.normalizeAddress(name);
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
