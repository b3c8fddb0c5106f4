package unnamed;

/**
 * The name of an exception that ended a request.
 */
public class ExceptionRecord {
    public final String exceptionName;

    public ExceptionRecord(String exceptionName) {
        this.exceptionName = exceptionName;
    }
}
