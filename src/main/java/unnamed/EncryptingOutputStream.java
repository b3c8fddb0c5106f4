/*
 * Stream that hands data to its superclass only in whole 16-byte blocks and holds any remainder in
 * buffer between calls. createHeader builds an EncryptionHeader from the password and the
 * parameters' key strength, then writes its salt and password verifier at once. finish must come
 * last: it passes on the buffered partial block, then writes the header's authentication code,
 * then lets the superclass finish.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public class EncryptingOutputStream extends AbstractEncryptingOutputStream<EncryptionHeader> {

    // holds data until a full 16-byte block can be written
    public byte[] buffer = new byte[16];

    public int bufferedCount = 0;

    public EncryptingOutputStream(ZipOutput output,
                                  ZipParameters ZipParameters,
                                  char[] password)
            throws IOException, StreamException {
        super(output, ZipParameters, password);
    }

    @Override
    public EncryptionHeader createHeader(
            OutputStream output,
            ZipParameters ZipParameters,
            char[] password)
            throws IOException, StreamException {

        EncryptionHeader encryptionHeader = new EncryptionHeader(
                password,
                ZipParameters.getKeyStrength());

        writeHeader(encryptionHeader);

        return encryptionHeader;
    }

    public final void writeHeader(EncryptionHeader header) throws IOException {
        writeBytes(header.getSalt());
        writeBytes(header.getPasswordVerifier());
    }

    @Override
    public void finish() throws IOException {
        // The final partial block is the only write shorter than 16 bytes, and it goes out before
        // the authentication code so that the code follows all data.
        if (bufferedCount != 0) {
            super.write(buffer, 0, bufferedCount);
            bufferedCount = 0;
        }
        writeBytes(getHeader().getAuthenticationCode());

        super.finish();
    }

    @Override
    public void write(int onebyte) throws IOException {
        write(new byte[] {(byte) onebyte});
    }

    @Override
    public void write(byte[] input) throws IOException {
        write(input, 0, input.length);
    }

    @Override
    public void write(byte[] input, int offset, int length) throws IOException {

        // Example with 10 bytes buffered and 30 written: 6 bytes complete the buffer and go out as
        // one block, 24 remain, the last 8 become the new buffer and the middle 16 are written, so
        // 32 bytes go out and 8 wait.
        if (length >= 16 - bufferedCount) {
            System.arraycopy(input, offset, buffer, bufferedCount, 16 - bufferedCount);
            super.write(buffer, 0, buffer.length);
            int processed = 16 - bufferedCount;
            int remaining = length - processed;
            bufferedCount = 0;

            if (remaining != 0 && remaining % 16 != 0) {
                int to_save = remaining % 16;
                System.arraycopy(input, offset + processed + remaining - to_save, buffer, 0, to_save);
                bufferedCount = to_save;
                remaining -= bufferedCount;
            }

            super.write(input, offset + processed, remaining);
        } else {
            // Input too short to complete a block is only appended to the buffer.
            System.arraycopy(input, offset, buffer, bufferedCount, length);
            bufferedCount += length;
        }
    }
}
