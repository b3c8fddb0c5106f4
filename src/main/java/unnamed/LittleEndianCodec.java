/*
 * Reads and writes little-endian 16-, 32- and 64-bit values through RandomAccessFile and
 * OutputStream, putting the least significant byte at the lowest index. The read and write methods
 * reuse three per-instance scratch buffers, so calls on one codec from several threads at once
 * would overwrite each other's bytes.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class LittleEndianCodec {

    public byte[] shortBuffer = new byte[2];

    public byte[] intBuffer = new byte[4];

    public byte[] longBuffer = new byte[8];

    public int readInt(RandomAccessFile randomAccessFile) throws IOException {
        randomAccessFile.readFully(intBuffer);
        return decodeInt(intBuffer);
    }

    public int decodeInt(byte[] bytes) {
        return decodeIntAt(bytes, 0);
    }

    public int decodeIntAt(byte[] bytes, int offset) {
        // Masking with 0xff stops sign extension, so bytes {0x01, 0x02, 0x00, 0x00} decode to
        // 0x0201 = 513.
        return (bytes[offset] & 0xff) | ((bytes[offset + 1] & 0xff) << 8) |
                ((bytes[offset + 2] & 0xff) << 16) | ((bytes[offset + 3] & 0xff) << 24);
    }

    public long readLongOfSize(RandomAccessFile randomAccessFile, int size) throws IOException {
        // Clearing first leaves the bytes past size at zero, so size 3 yields a value below 2^24.
        // size must be 0 to 8, or readFully throws.
        clearBytes(longBuffer);
        randomAccessFile.readFully(longBuffer, 0, size);
        return decodeLongAt(longBuffer, 0);
    }

    public void writeInt(OutputStream outputStream, int value) throws IOException {
        encodeInt(intBuffer, 0, value);
        outputStream.write(intBuffer);
    }

    public void writeLong(OutputStream outputStream, long value) throws IOException {
        encodeLong(longBuffer, 0, value);
        outputStream.write(longBuffer);
    }

    public void encodeInt(byte[] bytes, final int offset, final int value) {
        // The cast keeps only the low 8 bits of each shift, so encoding 513 writes {0x01, 0x02,
        // 0x00, 0x00}.
        bytes[offset + 3] = (byte) (value >>> 24);
        bytes[offset + 2] = (byte) (value >>> 16);
        bytes[offset + 1] = (byte) (value >>> 8);
        bytes[offset] = (byte) (value & 0xFF);
    }

    public void encodeLong(byte[] bytes, final int offset, final long value) {
        bytes[offset + 7] = (byte) (value >>> 56);
        bytes[offset + 6] = (byte) (value >>> 48);
        bytes[offset + 5] = (byte) (value >>> 40);
        bytes[offset + 4] = (byte) (value >>> 32);
        bytes[offset + 3] = (byte) (value >>> 24);
        bytes[offset + 2] = (byte) (value >>> 16);
        bytes[offset + 1] = (byte) (value >>> 8);
        bytes[offset] = (byte) (value & 0xFF);
    }

    public long readLong(RandomAccessFile randomAccessFile) throws IOException {
        randomAccessFile.readFully(longBuffer);
        return decodeLongAt(longBuffer, 0);
    }

    public long decodeLongAt(byte[] bytes, int offset) {
        if (bytes.length - offset < 8) {
            clearBytes(longBuffer);
        }
        // Fewer than 8 remaining bytes are read into the zeroed buffer, leaving the high bytes 0
        System.arraycopy(bytes, offset, longBuffer, 0, bytes.length - offset < 8 ? bytes.length - offset : 8);
        // Example: a 2-byte array {0x10, 0x27} copies two bytes over the zeroed buffer and decodes
        // to 0x2710 = 10000. Decoding overwrites longBuffer even when bytes is a different array.
        return (long) (longBuffer[7] & 0xff) << 56 | (long) (longBuffer[6] & 0xff) << 48 | (long) (longBuffer[5] & 0xff) << 40 | (long) (longBuffer[4] & 0xff) << 32 |
                (long) (longBuffer[3] & 0xff) << 24 | (long) (longBuffer[2] & 0xff) << 16 | (long) (longBuffer[1] & 0xff) << 8 | (long) (longBuffer[0] & 0xff);
    }

    public void writeShort(OutputStream outputStream, int value) throws IOException {
        encodeShort(shortBuffer, 0, value);
        outputStream.write(shortBuffer);
    }

    public final void clearBytes(byte[] bytes) {
        for (int i = 0; i < bytes.length; ++i) {
            bytes[i] = 0;
        }
    }

    public void encodeShort(byte[] bytes, final int offset, final int value) {
        // Only the low 16 bits are written, so 70000 (0x11170) encodes as {0x70, 0x11}.
        bytes[offset + 1] = (byte) (value >>> 8);
        bytes[offset] = (byte) (value & 0xFF);
    }

    public int readShort(RandomAccessFile randomAccessFile) throws IOException {
        randomAccessFile.readFully(shortBuffer);
        return decodeShortAt(shortBuffer, 0);
    }

    public int decodeShortAt(byte[] bytes, int offset) {
        // The result is unsigned, from 0 to 65535, so {0xff, 0xff} gives 65535, not -1.
        return (bytes[offset] & 0xff) | ((bytes[offset + 1] & 0xff) << 8);
    }
}
