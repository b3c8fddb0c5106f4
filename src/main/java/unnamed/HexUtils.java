package unnamed;

public class HexUtils {
    /**
     * Hexadecimal digits.
     */
    public static final char HEX_DIGITS[] = "0123456789ABCDEF".toCharArray();

    /**
     * Encodes the specified array of bytes into a hexadecimal string.
     *
     * @param b Bytes to encode.
     * @return Hexadecimal encoding of b (upper-case).
     */
    public static String toHexString(final byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (final byte element : b) {
            // The shift sign-extends the byte, and & 0xF keeps only the high nibble. For example,
            // byte -1 (0xFF) gives "FF".
            sb.append(HexUtils.HEX_DIGITS[(element >> 4) & 0xF]);
            sb.append(HexUtils.HEX_DIGITS[(element & 0xF)]);
        }
        return sb.toString();
    }

    /**
     * Decodes a hexadecimal string into an array of bytes.
     *
     * @param s Hex string to decode.
     * @return Bytes decoded from the hex string.
     * @throws IllegalArgumentException The string is not a well-formed hexadecimal encoding.
     */
    public static byte[] hexToBytes(final String s) {
        return HexUtils.hexCharsToBytes(s.toCharArray());
    }
    public static byte[] hexCharsToBytes(final char s[]) {
        byte bytes[];
        // Odd lengths are rejected up front so that s[j] after j++ stays in range. An empty input
        // gives an empty array.
        if ((s.length & 0x1) != 0) {
            throw new IllegalArgumentException("Odd number of characters.");
        }
        bytes = new byte[s.length >> 1];
        for (int i = 0, j = 0; j < s.length; i++) {
            // Character.digit accepts both cases, so "0a" and "0A" both give 10.
            int high = Character.digit(s[j], 16);
            if (high == -1) {
                throw new IllegalArgumentException(
                        "Illegal hexadecimal character at index " + j);
            }
            j++;
            int low = Character.digit(s[j], 16);
            if (low == -1) {
                throw new IllegalArgumentException(
                        "Illegal hexadecimal character at index " + j);
            }
            j++;
            // For example, high 0xA and low 0x5 give 0xA5, which is stored as byte -91.
            bytes[i] = (byte) (((high << 4) | low) & 0xFF);
        }
        return bytes;
    }
}
