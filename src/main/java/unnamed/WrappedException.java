package unnamed;

/**
 * Adds no state to JsonParseException. Each constructor passes its message and cause straight through.
 */
public final class WrappedException extends com.google.gson.JsonParseException {

  public static final long serialVersionUID = 1L;

  /**
   * @param message error text describing the exception
   */
  public WrappedException(String message) {
    super(message);
  }

  /**
   * @param message error text describing the exception
   * @param cause exception causing this exception
   */
  public WrappedException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * @param cause exception causing this exception
   */
  public WrappedException(Throwable cause) {
    super(cause);
  }

}
