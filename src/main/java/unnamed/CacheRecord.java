/*
 * A record holding a byte-array payload with its timestamp and version number, open both as public
 * fields and through plain getters and setters; setData keeps the given array reference as is.
 */
package unnamed;

public class CacheRecord extends BaseRecord {
    public byte[] data;
    public long timestamp;
    public int version;

    public void setVersion(int version) {
        this.version = version;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return this.data;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public int getVersion() {
        return this.version;
    }
}
