/*
 * Applies the date chosen in the picker to the shared calendar. It then updates the date TextView
 * and afterwards the fragment's range.
 */
package app.reading;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import com.priretec.reading.ReadingPlanFragment;

import java.util.Calendar;

public final class ReadingPlanDateListener implements DatePickerDialog.OnDateSetListener {
    public final ReadingPlanFragment fragment;
    public final Calendar calendar;
    public final TextView dateView;
    public ReadingPlanDateListener(ReadingPlanFragment fragment, Calendar calendar, TextView dateView) {
        this.fragment = fragment;
        this.calendar = calendar;
        this.dateView = dateView;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int day) {
        ReadingPlanFragment fragment = this.fragment;
        Calendar calendar = this.calendar;
        TextView dateView = this.dateView;
        // set(year, month, day) changes only the date fields and keeps the time of day; the month
        // arrives zero-based, matching Calendar.
        calendar.set(year, month, day);
        fragment.setDateText(dateView, calendar);
        fragment.updateRange();
    }
}
