package unnamed;

import java.lang.reflect.Type;
import com.google.gson.JsonElement;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonParseException;

/**
 * Json Decoder interface.
 */
public interface Decoder<T> {
    /**
     * Deserialize a String to T
     * @param json the string.
     * @param typeOfT the type of T
     * @return an instance of T
     * @throws JsonParseException deserialize failed.
     */
    T deserialize(final JsonElement json, Type typeOfT,
                  JsonDeserializationContext context) throws JsonParseException;
}
