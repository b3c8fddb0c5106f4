/*
 * Callback that turns a float value into display text.
 */
package unnamed;

public interface FloatFormatter {
    String format(float value);
}
