/*
 * Enumerates the two access modes, each storing its mode string, "r" or "rw".
 */
package unnamed;

public enum  AccessMode {
    /**
     * 只读权限
     */
    READ("r"),
    /**
     * 读写权限
     */
    WRITE("rw");

    public String value;

    AccessMode(String type) {
        this.value = type;
    }

    public String getValue() {
        return value;
    }
}
