package unnamed;

public class Crc32Random {

    public static final int[] crcTable = new int[256];

    static {
        int crc;
        for (int i = 0; i < crcTable.length; i++) {
            crc = i;
            for (int j = 0; j < 8; j++) {
                int b = crc & 1;
                crc = crc >>> 1;
                if (b == 1) {
                    crc = crc ^ 0xEDB88320;
                }
            }
            crcTable[i] = crc;
        }

    }

    // State of RNG
    public final int[] state = new int[3];

    public byte nextByte() {
        // Derive the next byte from the third state word
        int val2 = state[2];
        int temp = val2;
        temp |= 2;
        int decryptedByte = (temp * (temp ^ 1)) >>> 8;
        return (byte) decryptedByte;
    }

    public final int updateCrc(int crc, byte val) {
        int tableIndex = (crc ^ val) & 0xFF;
        return crcTable[tableIndex] ^ (crc >>> 8);
    }

    // Update state of RNG with 1 byte
    public void update(byte val) {
        // Uses CRC32 hash for updating RNG state
        state[0] = updateCrc(state[0], val);
        // Update other two numbers using algebraic formulas
        state[1] += state[0] & 0xff;
        state[1] = (state[1] * 134775813) + 1;
        state[2] = updateCrc(state[2], (byte) (state[1] >> 24));
    }

    public void seed(char[] password) {
        state[0] = 0x12345678;
        state[1] = 0x23456789;
        state[2] = 0x34567890;

        // Update keys with password bytes
        for (char ch : password) {
            update((byte) (ch & 0xff));
        }
    }

}
