/*
 * Applies a new day count from the number picker. It updates the dialog's text and trims the plan
 * with setDays, which drops items past the last day. It then rebuilds the adapter's rows with
 * fillRows and redraws the list, so the rows and plan.items end up matching.
 */
package app.reading;

import android.widget.NumberPicker;

import com.priretec.reading.ReadingPlanCreationDialog;

public final class ValueChangeListener implements NumberPicker.OnValueChangeListener {
	public final ReadingPlanCreationDialog dialog;

	public ValueChangeListener(ReadingPlanCreationDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		ReadingPlanCreationDialog dialog = this.dialog;
		dialog.daysText.setText(String.valueOf(newVal));
		DayAdapter adapter = dialog.adapter;
		ReadingPlan readingPlan = adapter.plan;
		readingPlan.setDays(newVal);
		readingPlan.fillRows(adapter.rows);
		adapter.notifyDataSetChanged();
	}
}
