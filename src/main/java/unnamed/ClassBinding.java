package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a class to the annotated type or field.
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.TYPE, ElementType.FIELD})
public @interface ClassBinding {
    /**
     * Required. The bound class.
     */
    Class<?> value();

    /**
     * Whether null values are to be handled safely.
     */
    boolean nullSafe() default true;
}
