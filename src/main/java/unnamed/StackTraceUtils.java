package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The stack trace of a throwable as text, for crash reports.
 */
public class StackTraceUtils {
    public static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
