/*
 * Wall-clock TimeSource returning System.currentTimeMillis, shared through INSTANCE.
 */
package unnamed;

public class SystemTimeSource implements TimeSource {
    public static final SystemTimeSource INSTANCE = new SystemTimeSource();

    @Override
    public long currentMillis() {
        return System.currentTimeMillis();
    }
}
