/*
 * Handles the add and delete buttons of DayAdapter rows: kind 0 appends the next chapter to the
 * row's day and any other kind deletes the row. Both paths first record the holder's current
 * position in selectedPosition, then change the adapter's rows and the plan's items together.
 */
package app.reading;

import android.view.View;
import android.widget.Toast;

import app.bible.InvalidBookIdException;
import app.view.ValueHolder;
import com.priretec.reading.ReadingPlanCreationDialog;

import java.util.ArrayList;

public final class ItemClickListener implements View.OnClickListener {
	public final int kind;
	public final DayAdapter adapter;
	public final DayViewHolder holder;
	public final int position;

	public ItemClickListener(DayAdapter adapter, DayViewHolder holder, int position, int kind) {
		this.kind = kind;
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		switch (this.kind) {
			case 0: {
				int j = this.position;
				DayAdapter adapter = this.adapter;
				adapter.selectedPosition = this.holder.getBindingAdapterPosition();
				ValueHolder host = adapter.host;
				try {
					adapter.insertNextItem(j);
				} catch (InvalidBookIdException exception) {
					(Toast.makeText(((ReadingPlanCreationDialog) host.owner).requireContext(), exception.getMessage(), Toast.LENGTH_LONG)).show();
					exception.printStackTrace();
				}
				break;
			}
			default: {
				DayAdapter adapter = this.adapter;
				adapter.selectedPosition = this.holder.getBindingAdapterPosition();
				ArrayList planRows = adapter.rows;
				int p = this.position;
				PlanRow item = (PlanRow) planRows.get(p);
				// The row and its ReadingPosition are removed separately. remove(Object) matches
				// by equals, which ReadingPosition does not override, so the exact object the row
				// shares is removed from plan.items.
				planRows.remove(p);
				ReadingPosition range = item.item;
				ReadingPlan plan = adapter.plan;
				plan.items.remove(range);
				adapter.notifyDataSetChanged();
				// Cleared once the rebind has been requested.
				adapter.selectedPosition = -1;
			}
		}
	}
}
