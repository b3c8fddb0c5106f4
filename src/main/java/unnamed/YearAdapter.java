/*
 * Binds one TextView per year into a RecyclerView for a MaterialCalendar. Each position maps to a
 * year by adding it to calendar.c().e().d, and the item count comes from calendar.c().f(). Each
 * item is styled as a plain year, the current year, or a year that holds a selected day. Its click
 * listener passes that year back to the calendar.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.Month;

import java.util.Calendar;
import java.util.Locale;

public class YearAdapter extends RecyclerView.Adapter<YearAdapter.YearViewHolder> {

    public final MaterialCalendar<?> calendar;

    public YearAdapter(MaterialCalendar<?> calendar) {
        this.calendar = calendar;
    }

    public final View.OnClickListener createYearClickListener(final int year) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pairs the clicked year with the calendar's current e().c value, runs the result
                // through calendar.c().a and hands it to calendar.a, then passes
                // MaterialCalendar.k.DAY.
                Month currentMonth = Month.a(year, calendar.e().c);
                Month firstOfMonth =
                    calendar.c().a(currentMonth);
                calendar.a(firstOfMonth);
                calendar.a(MaterialCalendar.k.DAY);
            }
        };
    }

    /**
     * yearToPosition and positionToYear are inverses: if calendar.c().e().d is 1900, year 2024
     * sits at position 124.
     */
    public int yearToPosition(int year) {
        return year - calendar.c().e().d;
    }

    public int positionToYear(int position) {
        return calendar.c().e().d + position;
    }

    @Override
    public void onBindViewHolder(YearViewHolder holder, int position) {
        final int year = positionToYear(position);

        final TextView yearText = holder.yearText;

        final Context context = yearText.getContext();
        String yearDescriptionFormat = context.getString(StringRes.mtrl_picker_navigate_to_year_description);
        // Digits use the default locale, the same locale the content description below is
        // formatted with.
        yearText.setText(String.format(Locale.getDefault(), "%d", year));
        yearText.setContentDescription(String.format(yearDescriptionFormat, year));

        CalendarStyles styles = calendar.d();
        Calendar workingCal = CalendarUtils.getTodayCalendar();
        // The current-year style is chosen first, and any selected day from calendar.f().t() that
        // falls in this year then overrides it with the selected style.
        CalendarItemStyle itemStyle =
                workingCal.get(Calendar.YEAR) == year ? styles.yearTodayStyle : styles.yearStyle;

        for (Long selectedDay : calendar.f().t()) {
            // workingCal is reused after the today check, so inside this loop it no longer holds
            // today.
            workingCal.setTimeInMillis(selectedDay);
            if (workingCal.get(Calendar.YEAR) == year) {
                itemStyle = styles.yearSelectedStyle;
            }
        }
        itemStyle.a(yearText);

        yearText.setOnClickListener(createYearClickListener(year));
    }

    @Override
    public YearViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        TextView textView = (TextView) layoutInflater.inflate(LayoutResources.mtrl_calendar_year, viewGroup, false);

        return new YearViewHolder(textView);
    }

    @Override
    public int getItemCount() {
        return calendar.c().f();
    }

    public static class YearViewHolder extends RecyclerView.ViewHolder {
        public final TextView yearText;

        public YearViewHolder(TextView itemView) {
            super(itemView);
            yearText = itemView;
        }
    }
}
