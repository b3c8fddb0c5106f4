/*
 * Parses a response body's whole text as a decimal Integer; other text, including surrounding
 * whitespace, throws NumberFormatException.
 */
package unnamed;

import java.io.IOException;
import retrofit2.Converter;

public final class IntegerConverter implements Converter<ResponseBody, Integer> {
  public static final IntegerConverter INSTANCE = new IntegerConverter();

  @Override public Integer convert(ResponseBody value) throws IOException {
    return Integer.valueOf(value.string());
  }
}
