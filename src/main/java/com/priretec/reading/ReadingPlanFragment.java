/*
 * Shows one reading plan from the repository: a spinner to pick the plan, its start date, a
 * calendar with day marks, a list of its days and a progress count. setPlan is the central path.
 * It installs or refreshes the spinner, builds the list adapter, writes the start date through
 * setDateText, then runs updateRange, scrollToDay and updateProgress in that order, and finally
 * reports the plan to the host. The plan and today fields are shared by these methods, and today
 * must be set by updateRange before markDay uses it. The host context must implement ReaderHost,
 * which onAttach enforces.
 */
package com.priretec.reading;

import app.util.Logger;

import app.calendar.CalendarDay;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priretec.bible.R;
import com.priretec.module.SelectionListener;
import com.priretec.widget.CalendarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Locale;

import app.bible.ui.ItemClickDispatcher;

import app.reading.ReadingPlanAdapter;
import app.reading.ReadingPlan;
import app.reading.ReadingPlanClickListener;
import app.reading.ReaderHost;
import app.reading.ReadingPlanRepository;
import app.reading.ReadingPlanResultListener;
import app.util.ColorSpinnerAdapter;
import app.reading.PlanRow;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement {@link ReaderHost}.
 */
public class ReadingPlanFragment extends Fragment {

    public static final String TAG = ReadingPlan.class.getSimpleName();

    public RecyclerView recyclerView;

    public CalendarView calendarView;
    public TextView progressText;
    public Spinner spinner;
    public TextView dateText;
    public ProgressBar progressBar;

    public ReadingPlan plan;
    public ReaderHost listener;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ReadingPlanFragment() {
    }

    /**
     * Parses a date text of the form year/month/day.
     * @param textView The dateText view we use
     * @return The parsed date, or null if the text is not in that form
     */
    public static Calendar parseDate(TextView textView) {
        // Expects exactly three slash-separated parts; any other count returns null, and a part
        // that is not a number throws NumberFormatException.
        String[] list = textView.getText().toString().split("/");
        Calendar cal = Calendar.getInstance();
        if (list.length == 3) {
            cal.set(Calendar.YEAR, Integer.parseInt(list[0]));
            // The text month is one-based, so a month part of 3 becomes Calendar.MONTH 2.
            cal.set(Calendar.MONTH, Integer.parseInt(list[1]) - 1);
            cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(list[2]));
            // Time fields are cleared so the result is local midnight of that day; the lenient
            // default calendar rolls values like day 32 into the next month.
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            return cal;
        }
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other context fails fast here, because setPlan calls listener.onPlanSelect.
        if (context instanceof ReaderHost) {
            this.listener = (ReaderHost) context;
        } else {
            throw new RuntimeException(context + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no detached activity; setPlan needs listener again and
        // must run while attached.
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reading_planlist, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        Context context = view.getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        calendarView = (CalendarView)view.findViewById(R.id.calendar);
        calendarView.setOnItemClickListener(new ItemClickDispatcher(6, this));
        calendarView.setOnMonthChangedListener(new ReadingPlanResultListener(this));

        view.findViewById(R.id.create).setOnClickListener(new ReadingPlanClickListener(this, 0));

        progressText = (TextView)view.findViewById(R.id.completed);
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);

        spinner = (Spinner) view.findViewById(R.id.plan_selector);

        dateText = (TextView) view.findViewById(R.id.date);

        dateText.setOnClickListener(new ReadingPlanClickListener(this, 1));

        ReadingPlanRepository repository = ReadingPlanRepository.instance;
        // An index at or past the end of the list, including any index on an empty list, selects
        // no plan.
        ReadingPlan rp = repository.selectedIndex < repository.contents.size() ?
            (ReadingPlan) repository.contents.get(repository.selectedIndex) : null;
        setPlan(rp);
    }

    public void setPlan(ReadingPlan readingPlan) {
        plan = readingPlan;
        SpinnerAdapter spadapter = spinner.getAdapter();
        // On the first call, the spinner gets its adapter over the repository's plan list.
        if (spadapter == null) {
            // install plan titles
            ReadingPlanRepository repository = ReadingPlanRepository.instance;
            ArrayList<ReadingPlan> contents = repository.contents;
            spadapter = new ColorSpinnerAdapter(requireContext(), contents);
            ((ArrayAdapter)spadapter).setDropDownViewResource(R.layout.dropdown_item);
            spinner.setAdapter((ArrayAdapter<?>) spadapter);
            // The listener is removed while the stored selectedIndex is applied and is attached
            // again only afterwards.
            spinner.setOnItemSelectedListener(null);
            if (spadapter.getCount() > 0)
                spinner.setSelection(repository.selectedIndex, false);
            spinner.setOnItemSelectedListener(new SelectionListener(this, 3));
        } else {
            // Titles may have changed or a plan been added: redraw and follow the selected plan.
            ((ArrayAdapter) spadapter).notifyDataSetChanged();
            spinner.setSelection(ReadingPlanRepository.instance.selectedIndex, false);
        }

        // With no plan the list gets a null adapter and is emptied.
        ReadingPlanAdapter adapter = (plan != null) ?
            new ReadingPlanAdapter(plan, listener) : null;
        if (adapter != null) {
            adapter.headerClickListener = new ReadingPlanClickListener(this, 2);
        }
        // A startDate of 0 means unset, so no Calendar is made and the text shows the not-set
        // prompt.
        Calendar date = (plan==null || plan.startDate == 0) ? null : Calendar.getInstance();
        if (date != null) date.setTimeInMillis(plan.startDate);
        // setDateText also writes plan.startDate back, so this must run before updateRange and
        // scrollToDay read it.
        setDateText(dateText, date);
        recyclerView.setAdapter(adapter);
        updateRange();
        // Positions the list on the row for today's date.
        scrollToDay(System.currentTimeMillis());
        updateProgress();

        listener.onPlanSelect(plan);
    }

    public void scrollToDay(long millis) {

        if (plan != null && recyclerView.getAdapter() != null) {
            long now = System.currentTimeMillis();
            // An unset start date is treated as starting now.
            final long day = plan.startDate > 0 ? plan.startDate : now;
            int offset = ReadingPlan.daysBetween(day,  millis);

            ReadingPlanAdapter adapter1 = (ReadingPlanAdapter) recyclerView.getAdapter();

            int index = 0;
            // Finds the first row whose day equals the offset, using the header's own day or the
            // item's day. With no match, index stays 0 and the list goes to the top.
            for (int i = 0; i < adapter1.items.size(); ++i) {
                PlanRow rowItem = (PlanRow) adapter1.items.get(i);
                int index2 = rowItem.isHeader() ? rowItem.day : rowItem.item.day;
                if (index2 == offset) {
                    index = i;
                    break;
                }
            }
            LinearLayoutManager llm = (LinearLayoutManager)recyclerView.getLayoutManager();
            if (llm != null) {
                llm.scrollToPositionWithOffset(index, 0);
            }
        }
    }

    public void setDateText(TextView textView, Calendar cal) {
        // Writes the start date into the plan as a side effect; a null Calendar resets it to 0.
        if (plan != null) plan.startDate = (cal == null) ? 0 : cal.getTimeInMillis();
        String text = (cal == null)
            ? getString(R.string.not_set) + ":" + getString(R.string.tap_to_set)
            : String.format(Locale.US, "%d/%d/%d", cal.get(Calendar.YEAR), (cal.get(Calendar.MONTH) + 1),
                cal.get(Calendar.DAY_OF_MONTH));

        textView.setText(text);
    }

    /**
     * Holds the plan's first day (or the current time when unset), set by updateRange; markDay
     * counts plan days from it.
     */
    public final GregorianCalendar today = new GregorianCalendar();

    /**
     * Updates the calendar mark of the given plan day
     * @param day one-based number of the plan day
     */
    public void markDay(int day) {
        // Progress is refreshed even when the checks below return early.
        updateProgress();
        if (plan == null) return;
        if (calendarView == null) return;
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTimeInMillis(today.getTimeInMillis());
        // Day 1 maps to the date in today, and day n to n - 1 days later.
        cal.add(Calendar.DAY_OF_MONTH, day - 1);
        HashSet<CalendarDay> marks = calendarView.marks;
        CalendarDay mark = new CalendarDay(cal);
        // drop any existing mark of this day
        marks.remove(mark);
        while (marks.remove(mark)) {
        }
        calendarView.adapter.notifyDataSetInvalidated();
        // A mark is added only when countChecked reports 0 for that day.
        if (plan.countChecked(day) == 0) {
            calendarView.marks.add(new CalendarDay(cal));
            calendarView.adapter.notifyDataSetInvalidated();
        }
    }

    public void updateRange() {
        if (plan == null) return;
        // The long cast before multiplying avoids int overflow: 86400000 * 25 already exceeds
        // Integer.MAX_VALUE, so any plan of 26 or more days would wrap. For 7 days, end is start
        // plus 6 days.
        long end = plan.startDate + ((long)(plan.days - 1)) * (1000 * 60 * 60 * 24);
        if (plan.startDate > 0)
            today.setTimeInMillis(plan.startDate);
        else {
            today.setTimeInMillis(System.currentTimeMillis());
            // With no start date, end so far holds only the span, and adding now measures the
            // range from the present moment.
            end += System.currentTimeMillis();
        }
        if (calendarView != null) {
            calendarView.setMinDate(today.getTimeInMillis());
            calendarView.setMaxDate(end);
            // Old marks are cleared before the visible days are marked again for the new range.
            calendarView.marks.clear();
            markVisibleDays();
        }

        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) adapter.notifyDataSetChanged();
        updateProgress();
    }

    public void markVisibleDays() {
        // mark the days visible in the calendar
        Calendar firstDay = calendarView.getFirstVisibleCalendar();
        Calendar lastDay = calendarView.getLastVisibleCalendar();
        // Requires non-null plan and calendarView; updateRange checks both before calling.
        final long day = plan.startDate != 0 ? plan.startDate : System.currentTimeMillis();
        // Plan days start at 1, so days before the start clamp to 1. A missing first visible day
        // also starts at 1, and a missing last visible day gives 0, so nothing is marked.
        int startingDay = firstDay != null ? Math.max(1, ReadingPlan.daysBetween(day, firstDay.getTimeInMillis())) : 1;
        int endDay = lastDay != null ? ReadingPlan.daysBetween(day, lastDay.getTimeInMillis()) : 0;

        for (int i = startingDay; i <= endDay; ++i) {
            // Stops at the plan's last day when the visible calendar runs past it.
            if (i > plan.days) {
                Logger.log(this, "Exception: out of days.");
                break;
            }
            markDay(i);
        }
    }

    public void updateProgress() {
        if (plan == null) return;
        int days = plan.days;
        int completed = plan.countCompletedDays();
        // Shows completed/total, for example 3/30, and the bar uses the same numbers as progress
        // and max.
        progressText.setText(String.format(Locale.US, "%d/%d", completed, days ));
        progressBar.setMax(days);
        progressBar.setProgress(completed);
    }
}
