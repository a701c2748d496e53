/*
 * Holds one plan-editor row's views, found by id in the day or the chapter layout. A view missing
 * from the inflated layout stays null, which is why DayAdapter checks addButton and subtitleView.
 */
package app.reading;

import com.priretec.bible.R;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class DayViewHolder extends RecyclerView.ViewHolder {
	public final TextView titleView;
	public final TextView subtitleView;
	public final View addButton;
	public final View deleteButton;
	public final View root;
	/**
	 * Set at each bind to the row's item; null on day headers.
	 */
	public ReadingPosition range;

	public DayViewHolder(View root) {
		super(root);
		this.root = root;
		this.addButton = root.findViewById(R.id.plan_item_button);
		this.titleView = root.findViewById(R.id.plan_item_title);
		this.deleteButton = root.findViewById(R.id.plan_item_delete);
		this.subtitleView = root.findViewById(R.id.plan_item_date);
	}
}
