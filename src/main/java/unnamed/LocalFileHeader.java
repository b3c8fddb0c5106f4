/*
 * An entity tagged with the LOCAL_FILE_HEADER header type in its constructor, carrying a single
 * boolean flag.
 */
package unnamed;

public class LocalFileHeader extends MailEntityBase {
    public boolean flag;

    public LocalFileHeader() {
        setHeaderType(HeaderType.LOCAL_FILE_HEADER);
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return this.flag;
    }
}
