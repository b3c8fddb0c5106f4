/*
 * Builds Calendar instances from an optional fixed instant and an optional default time zone. A
 * null instant keeps the current time, and a null zone uses the platform default.
 */
package unnamed;

import java.util.Calendar;
import java.util.TimeZone;

/**
 *
 * 日历工厂 用于构建{@link Calendar}
 */
public class CalendarFactory {

  public static CalendarFactory empty() {
    return EMPTY;
  }

  public Calendar calendar() {
    return calendar(zone);
  }

  /**
   * A non-null argument overrides the factory's own zone, while null falls back to the platform
   * default; e.g. EMPTY.calendar() gives the current time in the default zone.
   */
  public Calendar calendar(final TimeZone tz) {
    Calendar calendar;
    if (tz == null) {
      calendar = Calendar.getInstance();
    } else {
      calendar = Calendar.getInstance(tz);
    }

    if (timeInMillis != null) {
      calendar.setTimeInMillis(timeInMillis);
    }

    return calendar;
  }

  //日历基本构造
  public CalendarFactory(Long timeInMillis, TimeZone defaultTimeZone){
    this.timeInMillis = timeInMillis;
    this.zone = defaultTimeZone;
  }

  //空 日历构造
  public static final CalendarFactory EMPTY = new CalendarFactory(null, null);
  /**
   * 时区
   */
  public final TimeZone zone;
  /**
   * 毫秒级
   */
  public final Long timeInMillis;

}
