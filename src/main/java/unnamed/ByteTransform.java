/*
 * Contract for a byte-array transform that also reports a length and accepts data.
 */
package unnamed;

public interface ByteTransform {
    int getLength();

    byte[] transform(byte[] input);

    void write(byte[] data);
}
