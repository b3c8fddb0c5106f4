/*
 * Callback interface that receives an integer code together with an address string.
 */
package unnamed;

public interface ItemCallback {

    void accept(int code, String address);
}
