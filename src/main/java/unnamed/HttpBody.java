/*
 * Collects response bytes by appending chunks into an array that grows as needed.
 */
package unnamed;

import java.util.Arrays;

/**
 * A growable byte buffer holding a response body.
 */
public class HttpBody {
    public byte[] bytes;
    public int length;

    public HttpBody(int capacity) {
        bytes = new byte[Math.max(capacity, 16)];
    }

    public void append(byte[] data, int count) {
        if (length + count > bytes.length) {
            // Example: 16 slots holding 10 bytes, then appending 20, grows the array to max(32,
            // 30) = 32 slots.
            bytes = Arrays.copyOf(bytes, Math.max(bytes.length * 2, length + count));
        }
        System.arraycopy(data, 0, bytes, length, count);
        length += count;
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(bytes, length);
    }

    /**
     * Returns the live array. Only the first length bytes are data.
     */
    public byte[] getBytes() {
        return bytes;
    }

    public int getLength() {
        return length;
    }
}
