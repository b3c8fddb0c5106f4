package unnamed;

public class TimeUtils {
    /**
     * Truncates milliseconds toward zero: 12345 becomes 12000 and -1500 becomes -1000.
     */
    public static long toWholeSeconds(long j) {
        return (j / 1000) * 1000;
    }

    /**
     * A time written as a decimal string, or defaultValue when there is none or it doesn't parse.
     */
    public static long parseLongOrDefault(String value, long defaultValue) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
