package unnamed;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric leaves com.sun.* (Jakarta Mail's providers) to the JVM's class loader but loads
 * jakarta.* itself, so an IMAPStore would not be a jakarta.mail.Store. This runner leaves jakarta.*
 * to the JVM's loader too; tests and runs that reach the mail server use it.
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
}
