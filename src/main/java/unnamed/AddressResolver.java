/*
 * Maps an address string to the DataContentHandler that handles it.
 */
package unnamed;

import jakarta.activation.DataContentHandler;

public interface AddressResolver {
    DataContentHandler resolve(String address);
}
