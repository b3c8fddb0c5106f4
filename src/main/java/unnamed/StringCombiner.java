/*
 * Combines three strings into one string, in a way left to implementers.
 */
package unnamed;

public interface StringCombiner {
    public String combine(String first, String second, String third);
}
