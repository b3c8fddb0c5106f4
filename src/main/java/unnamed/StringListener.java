/*
 * Callback that receives one string value.
 */
package unnamed;

public interface StringListener {
    void accept(String s);
}
