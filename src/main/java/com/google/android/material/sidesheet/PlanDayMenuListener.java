/*
 * Handles the popup menu of a reading-plan day header. It looks up the plan fragment by tag and
 * sets the checked flag of every row after the header until the next header. It then redraws the
 * whole list and passes the header's day to markDay.
 */
package com.google.android.material.sidesheet;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import app.reading.PlanRow;
import app.reading.ReadingPlanAdapter;
import com.priretec.bible.MainActivity;
import com.priretec.bible.R;
import com.priretec.reading.ReadingPlanFragment;

// Day header menu of the reading plan list: check or uncheck every chapter of the day at position.
public final class PlanDayMenuListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * The adapter index of the day's header row; that day's chapter rows follow it directly.
     */
    public final int position;
    public final MainActivity activity;

    public PlanDayMenuListener(int position, MainActivity activity) {
        this.position = position;
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        ReadingPlanFragment fragment = (ReadingPlanFragment) activity.getSupportFragmentManager().findFragmentByTag(ReadingPlanFragment.TAG);
        // Returning false leaves the click unhandled when the plan fragment is gone or its list
        // has no adapter yet.
        if (fragment == null || fragment.recyclerView.getAdapter() == null) return false;
        ReadingPlanAdapter adapter = (ReadingPlanAdapter) fragment.recyclerView.getAdapter();
        // Any menu item other than the check action clears the rows.
        boolean checked = item.getItemId() == R.id.action_check_day;
        // Example: with headers at 0 and 4 and position 0, rows 1, 2 and 3 change; for the last
        // day the loop runs to the end of the list.
        for (int i = position + 1; i < adapter.items.size() && !((PlanRow) adapter.items.get(i)).isHeader(); i++) {
            ((PlanRow) adapter.items.get(i)).item.checked = checked;
        }
        adapter.notifyDataSetChanged();
        // markDay runs after the rows have changed and receives the day stored on the header row.
        fragment.markDay(((PlanRow) adapter.items.get(position)).day);
        return true;
    }
}
