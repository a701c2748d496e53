/*
 * Checks the reading-plan drawer and the badge under Robolectric: starting the bundled plan,
 * ticking chapters, keeping the ticks across a restart, the badge count rule, and calendar marks
 * for finished days. ReadingPlanRepository.instance is shared by the whole process, so
 * freshProcess empties it before each test, and again in the middle of a test so that the next
 * activity must load the plans again. tick lays the drawer's recycler view out at a fixed size
 * before it reaches a row. plan builds test plans from pairs of day and read flag.
 */
package com.priretec.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.calendar.CalendarDay;
import app.reading.ReadingPlan;
import app.reading.ReadingPlanRepository;
import app.reading.ReadingPosition;

import com.priretec.bible.MainActivity;
import com.priretec.bible.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Reading-plan drawer and badge (J6) and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ReadingPlanFragmentTest {

    @Before
    public void freshProcess() {
        // the repository is a process-wide singleton
        ReadingPlanRepository.instance.contents = new ArrayList();
        ReadingPlanRepository.instance.selectedIndex = 0;
    }

    static void settle() {
        // Runs every task due within the next second, which lets the drawer finish opening or
        // closing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static ReadingPlanFragment openDrawer(MainActivity main) {
        // Moves the clock past the click debounce before the badge button is pressed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        main.findViewById(R.id.badge_button).performClick();
        settle();
        return (ReadingPlanFragment) main.getSupportFragmentManager().findFragmentByTag(ReadingPlanFragment.TAG);
    }

    static void tick(ReadingPlanFragment drawer, int row) {
        drawer.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        drawer.recyclerView.layout(0, 0, 480, 1600);
        // Row numbers are adapter positions, and these include the day headers.
        RecyclerView.ViewHolder holder = drawer.recyclerView.findViewHolderForAdapterPosition(row);
        ((CheckBox) holder.itemView.findViewById(R.id.plan_check)).performClick();
    }

    @Test
    public void startTheBundledPlanTodayTickTwoChaptersAndKeepThemAcrossARestart() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertEquals("Beginning To End", ReadingPlanRepository.instance.contents.get(0).toString());
        // The badge stays at zero while no plan has a start date.
        assertEquals(0, main.badgeButton.count);   // no plan started

        ReadingPlanFragment drawer = openDrawer(main);
        assertEquals("Beginning To End", drawer.plan.title);
        // start date: the picker opens on today; OK sets it
        drawer.dateText.performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(drawer.plan.startDate > 0);
        Calendar today = Calendar.getInstance();
        // Expected format is year/month/day without zero padding, and the month gets one added
        // because Calendar months start at 0.
        assertEquals(today.get(Calendar.YEAR) + "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.DAY_OF_MONTH), drawer.dateText.getText().toString());

        // row 0 is the day-1 header; day 1 has four chapters
        tick(drawer, 1);
        tick(drawer, 2);
        // Two of day 1's four chapters are read, so no day is complete and progress stays at 0.
        assertEquals("0/" + drawer.plan.days, drawer.progressText.getText().toString());
        main.drawerLayout.closeDrawer(GravityCompat.END);
        settle();
        // The badge shows today's unread chapters: 4 - 2 = 2.
        assertEquals(2, main.badgeButton.count);

        // The activity is torn down completely and the singleton emptied, so the checks below only
        // pass if the start date and the ticks were saved and loaded again.
        controller.pause().stop().destroy();
        freshProcess();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReadingPlan restored = (ReadingPlan) ReadingPlanRepository.instance.contents.get(0);
        assertTrue(restored.startDate > 0);
        assertTrue(((ReadingPosition) restored.items.get(0)).checked);
        assertTrue(((ReadingPosition) restored.items.get(1)).checked);
        assertFalse(((ReadingPosition) restored.items.get(2)).checked);
        assertEquals(2, again.badgeButton.count);
    }

    /**
     * Takes (day, read) pairs, with read as 1 or 0. The plan's day count comes from the last
     * item's day, so the pairs must be given in day order. For example, plan(now, 1, 0, 2, 1)
     * gives an unread day-1 item, a read day-2 item and 2 days.
     */
    static ReadingPlan plan(long startDate, int... dayAndChecked) {
        ReadingPlan plan = new ReadingPlan();
        for (int i = 0; i < dayAndChecked.length; i += 2) {
            ReadingPosition item = new ReadingPosition(dayAndChecked[i], 1, i);
            item.checked = dayAndChecked[i + 1] == 1;
            plan.items.add(item);
        }
        plan.setDays(((ReadingPosition) plan.items.get(plan.items.size() - 1)).day);
        plan.title = "plan " + dayAndChecked.length;
        plan.startDate = startDate;
        return plan;
    }

    @Test
    public void theBadgeCountsTodaysUnreadChaptersOfStartedPlansOnly() {
        long now = System.currentTimeMillis();
        ArrayList plans = ReadingPlanRepository.instance.contents;
        plans.add(plan(now, 1, 0, 1, 0, 1, 1, 2, 0));          // today is day 1: two unread
        plans.add(plan(now - 86400000L, 1, 0, 2, 0, 3, 0));    // started yesterday: today is day 2
        plans.add(plan(0, 1, 0, 1, 0));                        // not started
        plans.add(plan(now + 86400000L, 1, 0));                // starts tomorrow: no day yet
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 2 unread chapters from the first plan plus 1 from the second plan's day 2 make 3. The
        // plan that has not started and the plan that starts tomorrow add nothing.
        assertEquals(3, main.badgeButton.count);
    }

    @Test
    public void theCalendarMarksADayOnceAllItsChaptersAreRead() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReadingPlanFragment drawer = openDrawer(main);
        // Setting today as the start date and refreshing the range makes today day 1 of the
        // calendar.
        drawer.setDateText(drawer.dateText, Calendar.getInstance());
        drawer.updateRange();
        CalendarDay today = new CalendarDay(Calendar.getInstance());
        // Rows 1 to 3 are the first three of day 1's four chapters.
        for (int row = 1; row <= 3; row++) {
            tick(drawer, row);
        }
        assertFalse(drawer.calendarView.marks.contains(today));
        tick(drawer, 4);
        // The fourth tick completes day 1, so today is marked.
        assertTrue(drawer.calendarView.marks.contains(today));
        // One finished day out of the plan's total.
        assertEquals("1/" + drawer.plan.days, drawer.progressText.getText().toString());
        tick(drawer, 4);   // unticked again
        assertFalse(drawer.calendarView.marks.contains(today));
    }
}
