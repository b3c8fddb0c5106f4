/*
 * Resolves the theme's material calendar style once and keeps, in final fields, item styles for
 * day and year cells and a paint for the selected range. Each style comes from a resource id read
 * out of that one TypedArray.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;

public final class CalendarStyles {

  public final CalendarItemStyle dayStyle;
  public final CalendarItemStyle dayInvalidStyle;
  public final CalendarItemStyle daySelectedStyle;
  public final CalendarItemStyle dayTodayStyle;
  public final CalendarItemStyle yearStyle;
  public final CalendarItemStyle yearSelectedStyle;
  public final CalendarItemStyle yearTodayStyle;
  public final Paint rangeFillPaint;

  public CalendarStyles(Context context) {
    // resolveOrThrow fails when the theme lacks the calendar style attribute, so construction
    // needs a material-calendar-capable theme.
    TypedArray typedArray =
        context.obtainStyledAttributes(
            ThemeResolver.resolveOrThrow(context, MaterialAttrs.materialCalendarStyle, MaterialCalendar.class.getCanonicalName()), MaterialCalendarStyleable.MaterialCalendar);

    // A missing attribute yields resource id 0, which is passed straight to
    // CalendarItemStyle.create.
    dayStyle = CalendarItemStyle.create(context,
        typedArray.getResourceId(MaterialCalendarStyleable.MaterialCalendar_dayStyle, 0));
    dayInvalidStyle = CalendarItemStyle.create(context,
        typedArray.getResourceId(MaterialCalendarStyleable.MaterialCalendar_dayInvalidStyle, 0));
    daySelectedStyle = CalendarItemStyle.create(context,
        typedArray.getResourceId(MaterialCalendarStyleable.MaterialCalendar_daySelectedStyle, 0));
    dayTodayStyle = CalendarItemStyle.create(context,
        typedArray.getResourceId(
                MaterialCalendarStyleable.MaterialCalendar_dayTodayStyle, 0));

    // Only the default color of this list is used: it becomes the single range fill paint color
    // below.
    ColorStateList rangeFillColor =
        TypedArrayUtils.getColorStateList(
                context, typedArray, MaterialCalendarStyleable.MaterialCalendar_rangeFillColor);

    yearStyle = CalendarItemStyle.create(context,
        typedArray.getResourceId(MaterialCalendarStyleable.MaterialCalendar_yearStyle, 0));
    yearSelectedStyle = CalendarItemStyle.create(context,
        typedArray.getResourceId(MaterialCalendarStyleable.MaterialCalendar_yearSelectedStyle, 0));
    yearTodayStyle = CalendarItemStyle.create(context,
        typedArray.getResourceId(MaterialCalendarStyleable.MaterialCalendar_yearTodayStyle, 0));

    rangeFillPaint = new Paint();
    rangeFillPaint.setColor(rangeFillColor.getDefaultColor());

    // Recycled after the last read; reading typedArray past this point is invalid.
    typedArray.recycle();
  }
}
