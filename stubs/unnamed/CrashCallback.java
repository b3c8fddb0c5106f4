/*
 * Stand-in for the crash-protection library's callback (the library is not identifiable and not
 * served on any registry): told of a crash the guard caught.
 */
package unnamed;

public interface CrashCallback {
    void onUncaughtException(Thread thread, Throwable throwable);

    void onBandageException(Throwable throwable);
}
