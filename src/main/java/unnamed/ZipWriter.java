/*
 * EncryptingStream variant whose data encrypter does nothing: createOutputStream ignores the
 * stream, parameters and password and returns a PassThroughWriter.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public class ZipWriter extends EncryptingStream<ZipWriter.PassThroughWriter> {
   public ZipWriter(ZipEntrySink zipModel, ZipParameters parameters, char[] password) throws IOException, ZipException {
      super(zipModel, parameters, password);
   }

   @Override
   public ZipWriter.PassThroughWriter createOutputStream(OutputStream stream, ZipParameters parameters, char[] password) {
      return new ZipWriter.PassThroughWriter();
   }

   public static class PassThroughWriter implements DataEncrypter {
      @Override
      public int write(byte[] buff, int pos, int len) {
         // Leaves the buffer unchanged and reports all len bytes as processed.
         return len;
      }
   }
}
