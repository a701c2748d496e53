/*
 * Moves a CalendarView's displayed month back one step (mode 0) or forward one step (any other
 * mode), redraws it, then asks the reading plan fragment behind the change listener to mark the
 * visible days again. The listener must be a ReadingPlanResultListener; any other
 * CalendarChangeListener throws ClassCastException.
 */
package app.calendar;

import android.view.View;

import app.reading.ReadingPlanResultListener;
import com.priretec.reading.ReadingPlanFragment;
import com.priretec.widget.CalendarView;

public final class CalendarNavListener implements View.OnClickListener {
    public final CalendarView calendar;
    public final int mode;

    public CalendarNavListener(CalendarView calendarView, int i) {
        this.mode = i;
        this.calendar = calendarView;
    }

    @Override
    public final void onClick(View view) {
        CalendarView calendarView = this.calendar;
        switch (this.mode) {
            case 0: {
                // Calendar.add rolls the year, so going back from January lands on December of the
                // year before.
                calendarView.displayedMonth.add(2, -1);
                // Refresh runs first so the listener works against the updated month.
                calendarView.refresh();
                CalendarChangeListener calendarChangeListener = calendarView.changeListener;
                if (calendarChangeListener != null) {
                    // Both results are discarded; only the calls themselves run.
                    calendarView.getFirstVisibleCalendar();
                    calendarView.getLastVisibleCalendar();
                    ReadingPlanResultListener readingPlanResultListener = (ReadingPlanResultListener) calendarChangeListener;
                    String str = ReadingPlanFragment.TAG;
                    readingPlanResultListener.fragment.markVisibleDays();
                    return;
                }
                return;
            }
            default: {
                // December rolls forward into January of the next year.
                calendarView.displayedMonth.add(2, 1);
                calendarView.refresh();
                CalendarChangeListener calendarChangeListener = calendarView.changeListener;
                if (calendarChangeListener != null) {
                    calendarView.getFirstVisibleCalendar();
                    calendarView.getLastVisibleCalendar();
                    ReadingPlanResultListener readingPlanResultListener = (ReadingPlanResultListener) calendarChangeListener;
                    String str = ReadingPlanFragment.TAG;
                    readingPlanResultListener.fragment.markVisibleDays();
                    return;
                }
                return;
            }
        }
    }
}
