package unnamed;

import java.lang.reflect.Type;

/**
 * Json Decoder interface.
 */
public interface Decoder<T> {
    /**
     * Deserialize a String to T
     * @param json the string.
     * @param typeOfT the type of T
     * @return an instance of T
     * @throws BaseException deserialize failed.
     */
    T deserialize(final ValueNode json, Type typeOfT,
                  DecodeContext context) throws BaseException;
}
