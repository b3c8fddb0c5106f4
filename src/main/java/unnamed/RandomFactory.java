package unnamed;

import java.security.SecureRandom;

/**
 * The app's source of random numbers.
 */
public class RandomFactory {
    public static SecureRandom getSecureRandom() {
        return new SecureRandom();
    }
}
