package unnamed;

/**
 * Base of a record that is filled from the raw bytes it was read from.
 */
public abstract class BaseRecord {
    public abstract void setRawData(byte[] data);
}
