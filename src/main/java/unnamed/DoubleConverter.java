/*
 * Retrofit converter that parses a response body's whole text as a Double; text that is not
 * numeric makes Double.valueOf throw NumberFormatException.
 */
package unnamed;

import java.io.IOException;
import retrofit2.Converter;

public final class DoubleConverter implements Converter<ResponseBody, Double> {
  public static final DoubleConverter INSTANCE = new DoubleConverter();

  @Override
  public Double convert(ResponseBody value) throws IOException {
    return Double.valueOf(value.string());
  }
}
