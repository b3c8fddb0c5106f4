package unnamed;

import com.google.gson.JsonParseException;

/**
 * All three constructors only forward their arguments to JsonParseException.
 */
public final class FaqException extends JsonParseException {
   public static final long serialVersionUID = 1L;

   public FaqException(String message) {
      super(message);
   }

   public FaqException(String message, Throwable cause) {
      super(message, cause);
   }

   public FaqException(Throwable cause) {
      super(cause);
   }
}
