/*
 * Wraps numeric text as a Number, parsing it again on each conversion so the exact text is kept.
 * Equality and hash codes go by the text, so "1.0" and "1" are not equal. Java serialization
 * writes a BigDecimal in its place, and reading one directly is refused.
 */
package unnamed;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamException;
import java.math.BigDecimal;

public final class NumericString extends Number {
  public final String value;

  public NumericString(String value) {
    this.value = value;
  }

  private void readObject(ObjectInputStream in) throws IOException {
    throw new InvalidObjectException("Deserialization is unsupported");
  }

  /**
   * The stream holds a BigDecimal, so readers get a BigDecimal; text that isn't a valid decimal
   * throws NumberFormatException here.
   */
  private Object writeReplace() throws ObjectStreamException {
    return new BigDecimal(value);
  }

  public double doubleValue() {
    return Double.parseDouble(value);
  }

  public boolean equals(Object obj) {
    boolean result = true;
    if (this != obj) {
      if (!(obj instanceof NumericString)) {
        return false;
      }
      String thisValue = this.value;
      NumericString numericString = (NumericString) obj;
      String otherValue = numericString.value;
      if (thisValue != otherValue && !thisValue.equals(otherValue)) {
        result = false;
      }
    }
    return result;
  }

  public float floatValue() {
    return Float.parseFloat(this.value);
  }

  public int hashCode() {
    return this.value.hashCode();
  }

  /**
   * Text too large for an int is parsed as a long, and the cast keeps the low 32 bits
   * ("4294967297" gives 1). Fractions and exponents go through BigDecimal ("3.9" gives 3).
   */
  public int intValue() {
    try {
      return Integer.parseInt(this.value);
    } catch (NumberFormatException e) {
      long parsed;
      try {
        parsed = Long.parseLong(this.value);
      } catch (NumberFormatException e1) {
        return new BigDecimal(this.value).intValue();
      }
      return (int) parsed;
    }
  }

  public long longValue() {
    try {
      return Long.parseLong(this.value);
    } catch (NumberFormatException e) {
      return new BigDecimal(this.value).longValue();
    }
  }

  public String toString() {
    return this.value;
  }
}
