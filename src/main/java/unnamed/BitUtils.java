/*
 * Static helpers that test, set or clear one bit of a byte, where index 0 is the lowest bit.
 */
package unnamed;

public class BitUtils {
    public static boolean testBit(byte b, int index) {
        return ((1L << index) & ((long) b)) != 0;
    }

    public static byte setBit(byte b, int index) {
        return (byte) (b | (1 << index));
    }

    public static byte clearBit(byte b, int index) {
        return (byte) (b & (~(1 << index)));
    }
}
