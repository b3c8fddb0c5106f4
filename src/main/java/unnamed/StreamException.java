/*
 * IOException subtype carrying only a message, so stream failures can be caught separately.
 */
package unnamed;

import java.io.IOException;

public class StreamException extends IOException {
   public static final long serialVersionUID = -3584600599376858820L;

   public StreamException(String msg) {
      super(msg);
   }

}
