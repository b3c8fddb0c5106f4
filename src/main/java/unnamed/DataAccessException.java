package unnamed;

/**
 * Unchecked, so callers are not forced to catch or declare it.
 */
public class DataAccessException extends RuntimeException {

  /**
   * @param message error message
   */
  public DataAccessException(String message) {
    super(message);
  }

  /**
   * @param throwable throwable
   */
  public DataAccessException(Throwable throwable) {
    super(throwable);
  }

}
