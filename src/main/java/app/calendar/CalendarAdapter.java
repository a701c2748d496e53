/*
 * Turns a list of CalendarDay objects into grid cells for a CalendarView, styling each cell from
 * that view's displayed month, date bounds, marks and today. Cells are recycled through a
 * DayViewHolder kept in the view tag. Each bind resets the cell, chooses a text colour, hides days
 * outside the bounds, shades marked days and highlights today.
 */
package app.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priretec.bible.R;
import com.priretec.widget.CalendarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public final class CalendarAdapter extends BaseAdapter {
    public final CalendarView calendar;
    public final ArrayList days = new ArrayList();
    public final LayoutInflater inflater;

    public CalendarAdapter(CalendarView calendarView, Context context) {
        this.calendar = calendarView;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return this.days.size();
    }

    @Override
    public final Object getItem(int i) {
        return (CalendarDay) this.days.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The id is the instant the day was built from, not the midnight copy held in its
        // calendar.
        return ((CalendarDay) this.days.get(i)).timeInMillis;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        DayViewHolder dayViewHolder;
        CalendarView calendarView = this.calendar;
        if (view == null) {
            view = this.inflater.inflate(R.layout.cal_day, viewGroup, false);
            DayViewHolder newHolder = new DayViewHolder();
            TextView textView = (TextView) view.findViewById(R.id.calDayLabel);
            newHolder.label = textView;
            newHolder.selectedShade = (ImageView) view.findViewById(R.id.calDayImage);
            // Each fresh inflation writes the label's default colour onto the shared CalendarView,
            // where every bind reads it for ordinary days.
            calendarView.defaultTextColor = textView.getTextColors().getDefaultColor();
            view.setTag(newHolder);
            dayViewHolder = newHolder;
        } else {
            dayViewHolder = (DayViewHolder) view.getTag();
        }
        int beforeMin = 0;
        // Recycled cells keep the last position's visibility, background and shade, so all three
        // are cleared before restyling.
        view.setVisibility(View.VISIBLE);
        view.setBackgroundColor(0);
        dayViewHolder.selectedShade.setBackground(null);
        CalendarDay calendarDay = (CalendarDay) this.days.get(i);
        int textColor = calendarView.defaultTextColor;
        Calendar displayMonth = calendarView.displayedMonth;
        int displayYear = displayMonth.get(1);
        int month = calendarDay.month;
        int year = calendarDay.year;
        int pastColor = calendarView.pastMonthColor;
        int futureColor = calendarView.futureMonthColor;
        // Later months take futureColor and earlier months take pastColor; inside the displayed
        // month, Sundays (weekday 1) and Saturdays (weekday 7) get fixed colours and other days
        // keep the default.
        if (!(year == displayYear ? month > displayMonth.get(2) : year > displayMonth.get(1))) {
            textColor = (year == displayMonth.get(1) ? month < displayMonth.get(2) : year < displayMonth.get(1)) ? pastColor : calendarDay.weekday == 1 ? -65536 : calendarDay.weekday == 7 ? -16776961 : textColor;
        } else {
            textColor = futureColor;
        }
        GregorianCalendar minDate = calendarView.minDate;
        Calendar calendar = calendarDay.calendar;
        if (minDate != null) {
            // Hides a day whose following midnight is at or before minDate: with minDate at noon
            // on 10 March, 9 March is hidden and 10 March shows. The step is undone at once
            // because this Calendar belongs to the CalendarDay and is read again on later binds.
            calendar.add(5, 1);
            if (calendar.compareTo(minDate) <= 0) {
                beforeMin = 1;
            }
            calendar.add(5, -1);
            if (beforeMin != 0) {
                view.setVisibility(View.INVISIBLE);
            } else {
                // pastColor and futureColor are reused as carriers, so the computed textColor
                // reaches the label only for a day inside both bounds.
                futureColor = textColor;
            }
        } else {
            futureColor = textColor;
        }
        GregorianCalendar maxDate = calendarView.maxDate;
        if (maxDate != null && calendar.after(maxDate)) {
            view.setVisibility(View.INVISIBLE);
        } else {
            pastColor = futureColor;
        }
        if (calendarView.marks.contains(calendarDay)) {
            dayViewHolder.selectedShade.setBackgroundResource(R.drawable.cal_selected);
        }
        dayViewHolder.label.setTextColor(pastColor);
        Calendar today = calendarView.today;
        if (year == today.get(1) && month == today.get(2) && calendarDay.dayOfMonth == today.get(5)) {
            view.setBackgroundColor(Color.argb(128, 150, 188, 220));
        }
        dayViewHolder.label.setText(String.valueOf(calendarDay.dayOfMonth));
        return view;
    }
}
