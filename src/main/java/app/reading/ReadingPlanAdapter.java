/*
 * Shows a reading plan as rows built by ReadingPlan.fillRows. Day headers carry a date, a menu and
 * a next-unread button; chapter rows are checkboxes with a button that opens the reader.
 * ItemActionListener hands header clicks to headerClickListener and opens passages through the
 * ReaderHost. The checkbox and menu use listeners from other packages that are built with this
 * adapter. headerClickListener is set from outside and may be null.
 */
package app.reading;

import com.priretec.bible.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import app.passages.ui.ItemClickListener;
import com.priretec.module.CheckedChangeListener;

import java.util.ArrayList;

public final class ReadingPlanAdapter extends RecyclerView.Adapter {
	public final ReadingPlan plan;
	public View.OnClickListener headerClickListener;
	/**
	 * Same shape as DayAdapter.rows: a header for each day, then that day's chapter rows.
	 */
	public final ArrayList items = new ArrayList();
	public final ReaderHost listener;

	public ReadingPlanAdapter(ReadingPlan plan, ReaderHost listener) {
		this.plan = plan;
		plan.fillRows(this.items);
		this.listener = listener;
	}

	@Override
	public final int getItemCount() {
		return this.items.size();
	}

	@Override
	public final int getItemViewType(int viewType) {
		// 1 for header rows and 0 for chapter rows; onCreateViewHolder picks the layout by this
		// value.
		return ((PlanRow) this.items.get(viewType)).isHeader() ? 1 : 0;
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		ItemViewHolder holder = (ItemViewHolder) viewHolder;
		holder.range = ((PlanRow) this.items.get(position)).item;
		// Header rows bind next unread, menu, title and subtitle; item rows bind only the checkbox
		// and markButton.
		if (((PlanRow) this.items.get(position)).isHeader()) {
			ItemActionListener clickListener = new ItemActionListener(this, holder, 0);
			holder.nextUnreadButton.setOnClickListener(clickListener);
			// This ItemClickListener is the one from app.passages.ui, not the DayAdapter listener
			// in this package.
			ItemClickListener itemClickListener = new ItemClickListener(position, 2, this);
			holder.menuButton.setOnClickListener(itemClickListener);
			Context context = holder.root.getContext();
			String label = ((PlanRow) this.items.get(position)).formatLabel(context);
			holder.titleView.setText(label);
			String date = ((PlanRow) this.items.get(position)).formatDate(this.plan.startDate);
			holder.subtitleView.setText(date);
		} else {
			Context context = holder.root.getContext();
			String itemText = ((PlanRow) this.items.get(position)).formatLabel(context);
			CheckBox checkBox = holder.checkBox;
			checkBox.setText(itemText);
			// The old listener is removed before setChecked so that setting the state of a reused
			// holder does not fire the previous row's listener; the new one is attached
			// afterwards.
			checkBox.setOnCheckedChangeListener(null);
			ItemViewHolder viewHolder2 = (ItemViewHolder) viewHolder;
			checkBox.setChecked(viewHolder2.range.checked);
			CheckedChangeListener itemListener = new CheckedChangeListener(4, this, viewHolder2);
			checkBox.setOnCheckedChangeListener(itemListener);
			ItemActionListener clickListener = new ItemActionListener(this, viewHolder2, 1);
			holder.markButton.setOnClickListener(clickListener);
		}
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view;
		if (viewType == 1) {
			view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_plan_day, viewGroup, false);
		} else {
			view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_plan_chapter, viewGroup, false);
		}
		return new ItemViewHolder(view);
	}
}
