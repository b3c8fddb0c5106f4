/*
 * Maps ZIP compression method codes to constants; fromCode does a linear scan of values() and
 * throws ZipException for any unlisted code.
 */
package unnamed;

public enum CompressionMethod {
   STORE(0),
   DEFLATE(8),
   AES_INTERNAL_ONLY(99);

   public int code;

   private CompressionMethod(int code) {
      this.code = code;
   }

   public int getCode() {
      return this.code;
   }

   public static CompressionMethod fromCode(int code) throws ZipException {
      CompressionMethod[] methods = values();
      int count = methods.length;

      for(int index = 0; index < count; ++index) {
         CompressionMethod method = methods[index];
         if (method.getCode() == code) {
            return method;
         }
      }

      // An unlisted code such as 12 ends up here instead of returning null.
      throw new ZipException("Unknown compression method", ZipException.Type.UNKNOWN_COMPRESSION_METHOD);
   }
}
