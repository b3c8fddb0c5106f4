package unnamed;

/**
 * A clock that gives the current time in milliseconds.
 */
public interface TimeSource {
    long currentMillis();
}
