/*
 * Shows one month as a 42-cell grid with an "MMM yyyy" title. refresh does the work: it clamps
 * displayedMonth between the optional minDate and maxDate, rebuilds the adapter's day list of six
 * weeks, notifies the adapter and resets the title; the constructor and both date setters call it.
 * The prev and next buttons get a CalendarNavListener with this view and 0 or 1, and item clicks
 * go straight to the grid. The adapter receives this view and holds the days list that the
 * visible-range getters read.
 */
package com.priretec.widget;

import app.calendar.CalendarAdapter;
import app.calendar.CalendarDay;
import app.calendar.CalendarNavListener;
import app.calendar.CalendarChangeListener;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priretec.bible.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Locale;

/**
 * Display a month of the specified year.
 */
public class CalendarView extends LinearLayout
{
    /**
     * Captured once at construction and not updated by this class.
     */
    public final Calendar                  today;
    public final TextView                  titleView;
    public final GridView                  gridView;
    public final GregorianCalendar         displayedMonth;
    public       GregorianCalendar         minDate, maxDate;
    public       CalendarChangeListener    changeListener;
    /**
     * A set, so marking the same day twice keeps one entry.
     */
    public final HashSet<CalendarDay>      marks;
    public int                             pastMonthColor, futureMonthColor, defaultTextColor;
    public final CalendarAdapter           adapter;

    public CalendarView(Context context, AttributeSet attributes)
    {
        super(context, attributes, 0);

        marks = new HashSet<CalendarDay>();
        today = Calendar.getInstance();
        displayedMonth = new GregorianCalendar();
        defaultTextColor = Color.BLACK;
        pastMonthColor = Color.argb(128, 128, 128, 128);
        futureMonthColor = Color.argb(128, 128, 128, 128);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflates into this layout, so the ids below are found only after this call.
        layoutInflater.inflate(R.layout.calendar_layout, this);
        titleView = findViewById(R.id.calendar_title);

        // button click listeners
        findViewById(R.id.calendar_prev_button).setOnClickListener(new CalendarNavListener(this, 0));
        findViewById(R.id.calendar_next_button).setOnClickListener(new CalendarNavListener(this, 1));

        gridView = findViewById(R.id.calendar_GridView);

        // Built after titleView and gridView are assigned, because refresh at the end of the
        // constructor uses all three.
        adapter = new CalendarAdapter(this, context);

        setAdapter(adapter);
        refresh();
    }

    private void setAdapter(CalendarAdapter adapter)
    {
        gridView.setAdapter(adapter);
    }

    public final void refresh()
    {
        // clamp the displayed month to the min/max date allowed
        if (minDate != null && minDate.after(displayedMonth))
        {
            // Moves to the bound's exact time, not to the start of its month.
            displayedMonth.setTime(minDate.getTime());
        }
        if (maxDate != null && maxDate.before(displayedMonth))
        {
            displayedMonth.setTime(maxDate.getTime());
        }

        // fill six weeks, starting on the first day of the week that holds the 1st of the month
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(adapter.calendar.displayedMonth.getTime());
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK is 1 for Sunday, so if the 1st falls on a Wednesday (4) the calendar steps
        // back 3 days; the grid therefore starts on a Sunday.
        calendar.add(Calendar.DAY_OF_MONTH, -(calendar.get(Calendar.DAY_OF_WEEK) - 1));

        ArrayList<CalendarDay> days = adapter.days;

        days.clear();
        // 42 cells make six full weeks, enough for any month whatever weekday it starts on.
        while (days.size() < 42)
        {
            days.add(new CalendarDay(calendar));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Without this the grid keeps showing the previous cells.
        adapter.notifyDataSetChanged();

        // The English locale keeps the three-letter month name independent of the device language.
        SimpleDateFormat formatter     = new SimpleDateFormat("MMM yyyy", Locale.ENGLISH);
        String           headerTitle = formatter.format(displayedMonth.getTime());

        titleView.setText(headerTitle);
    }

    /**
     * Get first calendar visible in view of the current month
     */
    public Calendar getFirstVisibleCalendar()
    {
        // The same adapter object set in the constructor.
        CalendarAdapter adapter = (CalendarAdapter) gridView.getAdapter();
        ArrayList<CalendarDay> days = adapter.days;

        // Returns null only for an empty list; after any refresh it holds 42 days, so index 0 is
        // the cell that starts the grid.
        if (days.size() > 0)
        {
            Calendar calendar = Calendar.getInstance();

            // A fresh Calendar built from stored millis, so the caller can change it without
            // touching the grid's days.
            calendar.setTimeInMillis(days.get(0).timeInMillis);

            return calendar;
        }
        else return null;
    }

    /**
     * Get last calendar visible in view of the current month
     */
    public Calendar getLastVisibleCalendar()
    {
        CalendarAdapter adapter = (CalendarAdapter) gridView.getAdapter();
        ArrayList<CalendarDay> days = adapter.days;

        if (days.size() > 0)
        {
            Calendar calendar = Calendar.getInstance();

            // The last of the 42 cells, 41 days after the first.
            calendar.setTimeInMillis(days.get(days.size() - 1).timeInMillis);

            return calendar;
        }
        else return null;
    }

    public void setOnMonthChangedListener(CalendarChangeListener listener)
    {
        changeListener = listener;
    }

    public void setMaxDate(long timeInMillis)
    {
        // Creates the bound on first use and reuses that instance afterwards.
        if (maxDate == null)
        {
            maxDate = new GregorianCalendar();
        }
        // Zero or a negative value removes the upper bound.
        if (timeInMillis <= 0)
        {
            maxDate = null;
        }
        else
        {
            maxDate.setTime(new Date(timeInMillis));
        }
        // Re-clamps and redraws at once, so a new bound can move the displayed month.
        refresh();
    }

    public void setMinDate(long timeInMillis)
    {
        if (minDate == null)
        {
            minDate = new GregorianCalendar();
        }
        if (timeInMillis <= 0)
        {
            // Same rule as setMaxDate: zero or below clears the lower bound.
            minDate = null;
        }
        else
        {

            minDate.setTime(new Date(timeInMillis));
        }
        refresh();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
    {
        // Positions reported to the listener run from 0 to 41, matching the adapter's days list.
        gridView.setOnItemClickListener(listener);
    }
}
