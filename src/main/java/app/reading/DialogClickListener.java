/*
 * Handles the buttons of the reading-plan creation dialog, with mode choosing the action: 0 closes
 * the dialog, 1 scrolls the day list, and any other value opens a number picker for the day count.
 * The picker's changes come back through ValueChangeListener, which resizes the plan held by the
 * dialog's DayAdapter.
 */
package app.reading;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.bible.ui.NumberPickerDialog;
import app.common.HtmlHelper;
import com.priretec.reading.ReadingPlanCreationDialog;

import java.util.ArrayList;

public final class DialogClickListener implements View.OnClickListener {
	public final int mode;
	public final ReadingPlanCreationDialog dialog;

	public DialogClickListener(ReadingPlanCreationDialog dialog, int mode) {
		this.mode = mode;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		switch (mode) {
		case 0: {
			this.dialog.dismiss();
			break;
		}
		case 1: {
			// Scrolls to the next empty day, or else to the first chapter that appears twice.
			ReadingPlanCreationDialog dialog = this.dialog;
			LinearLayoutManager layoutManager = (LinearLayoutManager) dialog.recyclerView.getLayoutManager();
			if (layoutManager != null) {
				// The search begins at the first fully visible row, so rows above the screen are
				// never picked.
				int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
				DayAdapter adapter = dialog.adapter;
				ArrayList rows = adapter.rows;
				int testingItem = firstVisibleItem;
				int foundIndex = -1;
				while (true) {
					// The empty-day test stops at the second-to-last row because it reads
					// testingItem + 1.
					if (testingItem >= rows.size() - 1) {
						// Fallback: from the row after the first visible one, find a chapter row
						// whose book and chapter equal those of any other chapter row, above or
						// below it; j becomes -1 when there is none.
						int j = firstVisibleItem + 1;
						scan:
						while (true) {
							if (j >= rows.size()) {
								j = -1;
								break;
							}
							ReadingPosition item = ((PlanRow) rows.get(j)).item;
							if (item != null) {
								int existingIndex = 0;
								while (true) {
									if (existingIndex >= rows.size()) {
										break;
									}
									ReadingPosition existingItem = ((PlanRow) rows.get(existingIndex)).item;
									if (existingItem != null && j != existingIndex && item.book == existingItem.book && item.chapter == existingItem.chapter) {
										break scan;
									}
									existingIndex++;
								}
							}
							j++;
						}
						foundIndex = j;
						break;
					}
					// Two headers in a row mean the first day has no chapters; for rows Day 1, Day
					// 2, Gen 1, index 0 is found.
					if (((PlanRow) rows.get(testingItem)).isHeader() && ((PlanRow) rows.get(testingItem + 1)).isHeader()) {
						foundIndex = testingItem;
						break;
					}
					testingItem++;
				}
				// When both searches fail, foundIndex stays -1 and the list does not move.
				if (foundIndex >= 0) {
					LinearLayoutManager l2 = (LinearLayoutManager) dialog.recyclerView.getLayoutManager();
					if (l2 != null) {
						// An offset of 0 puts the found row at the top of the list.
						l2.scrollToPositionWithOffset(foundIndex, 0);
					}
				}
				break;
			}
			break;
		}
		default: {
			ReadingPlanCreationDialog dialog = this.dialog;

			if (HtmlHelper.isClickAllowed()) {
				Bundle bundle = new Bundle();
				// The picker starts from the current days text; parseInt throws
				// NumberFormatException if that text is not a whole number.
				bundle.putInt("initial", Integer.parseInt(dialog.daysText.getText().toString()));
				bundle.putInt("min", 0);
				// The picker receives an allowed range of 0 to 1825 days and a step of 100 as
				// arguments.
				bundle.putInt("max", 1825);
				bundle.putInt("step", 100);

				NumberPickerDialog numberPickerDialog3 = new NumberPickerDialog();
				numberPickerDialog3.setArguments(bundle);
				// ValueChangeListener writes each picked value back into the dialog and the plan.
				numberPickerDialog3.valueListener = new ValueChangeListener(dialog);
				numberPickerDialog3.show(dialog.getParentFragmentManager(), "number");
			}
			break;			
		}
		}
	}
}
