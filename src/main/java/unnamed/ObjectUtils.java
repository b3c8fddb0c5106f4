package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Null and emptiness checks for any value: text, collections, maps and arrays are empty when they
 * hold nothing; any other value is empty only when it is null. EmptyUtils, EmptyChecks and
 * StringUtils2 are the same checks under the names other callers use.
 */
public class ObjectUtils {
    protected ObjectUtils() {
    }

    public static boolean isNull(Object value) {
        return value == null;
    }

    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        return value.getClass().isArray() && Array.getLength(value) == 0;
    }

    public static boolean isNullOrEmpty(Object value) {
        return isEmpty(value);
    }

    public static boolean isNotEmpty(Object value) {
        return !isEmpty(value);
    }
}
