package unnamed;

import java.lang.reflect.Method;

/**
 * Calls a static method that the SDK at hand may not show.
 */
public class ReflectionUtil {
    public static Object invokeStaticMethod(String className, String methodName, Class<?>[] types, Object[] args)
            throws ReflectiveOperationException {
        Method method = Class.forName(className).getMethod(methodName, types);
        return method.invoke(null, args);
    }
}
