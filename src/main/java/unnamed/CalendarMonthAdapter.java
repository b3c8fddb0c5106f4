/*
 * Supplies a RecyclerView with one page per month, each page holding a title and a
 * MaterialCalendarGridView of days. The constructor checks the order of the three months taken
 * from the constraints, computes a page size from the day width, and turns on stable ids. Binding
 * looks the month up by position, reuses the grid's DayGridAdapter when it already shows that
 * month, and routes taps on enabled days to the day click listener. In right-to-left layouts each
 * page is given a fixed height and keeps its title; otherwise the title is hidden.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.DateSelector;
import com.google.android.material.datepicker.MaterialCalendarGridView;
import com.google.android.material.datepicker.Month;

public class CalendarMonthAdapter extends RecyclerView.Adapter<CalendarMonthAdapter.MonthViewHolder> {

    public final CalendarConstraints calendarConstraints;//日历选择范围
    public final CalendarDimens.OnDayClickListener dayClickListener;//点击事件监听
    public final int itemWidth;
    public final DateSelector<?> dateSelector;


    public CalendarMonthAdapter(Context context, DateSelector<?> dateSelector, CalendarConstraints calendarConstraints,
                                CalendarDimens.OnDayClickListener dayClickListener) {

        Month firstMonth = calendarConstraints.e();
        Month lastMonth = calendarConstraints.b();
        Month currentMonth = calendarConstraints.d();
        // The constraint months must satisfy e() <= d() <= b() under Month.compareTo; any other
        // order fails here, before a field is set.
        if (firstMonth.compareTo(currentMonth) > 0) {
            throw new IllegalArgumentException("firstPage cannot be after currentPage");
        } else if (currentMonth.compareTo(lastMonth) > 0) {
            throw new IllegalArgumentException("currentPage cannot be after lastPage");
        } else {
            // Seven days of 48 px each would give 336, plus one more day width (384) in
            // right-to-left layouts; onCreateViewHolder uses this as the page height in that case.
            itemWidth = DayGridAdapter.daysInWeek
                    * CalendarDimens.getDayWidth(context) +
                    (LayoutDirectionUtils.isRtl(context) ? CalendarDimens.getDayWidth(context) : 0);
            this.calendarConstraints = calendarConstraints;
            this.dateSelector = dateSelector;
            this.dayClickListener = dayClickListener;
            // Stable ids come from getItemId, which takes them from the month at each position.
            setHasStableIds(true);
        }
    }

    public int getPositionForMonth(Month month) {
        return calendarConstraints.e().b(month);
    }

    @Override
    public long getItemId(int position) {
        return calendarConstraints.e().b(position).c();
    }

    @Override
    public void onBindViewHolder(MonthViewHolder holder, int position) {
        Month month = calendarConstraints.e().b(position);
        holder.monthTitle.setText(month.b());
        final MaterialCalendarGridView gridView = holder.monthGrid.findViewById(IdResources.month_grid);
        DayGridAdapter monthAdapter = gridView.getAdapter();
        // A grid already bound to the same month only needs a redraw, for example after the
        // selection changes; a recycled grid showing another month gets a new adapter and its
        // column count set from month.e.
        if (monthAdapter != null && month.equals(monthAdapter.month)) {
            monthAdapter.notifyDataSetChanged();
        } else {
            DayGridAdapter dpa = new DayGridAdapter(month, dateSelector, calendarConstraints);
            gridView.setNumColumns(month.e);
            gridView.setAdapter(dpa);
        }
        // The listener is set again on each bind and reads the grid's current adapter at tap time,
        // so it follows whichever month the grid shows by then; taps on days that are not enabled
        // are dropped.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                DayGridAdapter monthAdapter = gridView.getAdapter();
                if (monthAdapter.isDayEnabled(position)) {
                    dayClickListener.onDayClick(monthAdapter.getItem(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return calendarConstraints.c();
    }

    @Override
    public MonthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout linearLayout = (LinearLayout)LayoutInflater.from(parent.getContext())
                .inflate(LayoutResources.mtrl_calendar_month_labeled, parent, false) ;
        if (LayoutDirectionUtils.isRtl(parent.getContext())) {
            // -1 is MATCH_PARENT for the width; the height is the precomputed itemWidth.
            linearLayout.setLayoutParams(new RecyclerView.LayoutParams(-1, itemWidth));
            return new MonthViewHolder(linearLayout, true);
        } else {
            return new MonthViewHolder(linearLayout, false);
        }
    }

    public Month getMonth(int position) {
        return calendarConstraints.e().b(position);
    }


    public CharSequence getPageTitle(int position) {
        return getMonth(position).b();
    }

    public static class MonthViewHolder extends RecyclerView.ViewHolder {

        public final TextView monthTitle;
        public final MaterialCalendarGridView monthGrid;

        /**
         * When monthNameDisplayed is false the title view stays in the layout but is GONE; the
         * title is marked as an accessibility heading either way.
         */
        public MonthViewHolder(LinearLayout linearLayout, boolean monthNameDisplayed) {
            super(linearLayout);
            monthTitle = linearLayout.findViewById(IdResources.month_title);
            ViewStyleHelper.setAccessibilityHeading(monthTitle, true);
            monthGrid = linearLayout.findViewById(IdResources.month_grid);
            if (!monthNameDisplayed) {
                monthTitle.setVisibility(View.GONE);
            }
        }
    }

}
