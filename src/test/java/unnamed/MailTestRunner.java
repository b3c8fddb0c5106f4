package unnamed;

import android.os.SystemClock;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.lang.reflect.Method;

/**
 * Robolectric leaves com.sun.* (Jakarta Mail's providers) to the JVM's class loader but loads
 * jakarta.* itself, so an IMAPStore would not be a jakarta.mail.Store. This runner leaves jakarta.*
 * to the JVM's loader too; tests and runs that reach the mail server use it. Each test starts with
 * the device clock at the wall time, as on a phone.
 */
public class MailTestRunner extends RobolectricTestRunner {
    public MailTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("jakarta.")
                // Sandboxes are shared by equal configurations, and equality ignores packages:
                // naming one class of the package keeps this sandbox apart.
                .doNotAcquireClass("jakarta.mail.Store").build();
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return WallClock.class;
    }

    /** Robolectric's device clock starts each test at 1970; a phone's shows the wall time. */
    public static class WallClock extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
            super.beforeTest(method);
        }
    }
}
