/*
 * Holds one ReadingPlanAdapter row's views, found by id in either the day layout or the chapter
 * layout. Views missing from the inflated layout stay null, so the adapter touches only the header
 * views on day rows and only the checkbox and markButton on chapter rows.
 */
package app.reading;

import com.priretec.bible.R;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
	public final Button markButton;
	public final View menuButton;
	public final CheckBox checkBox;
	public final View root;
	public final TextView titleView;
	public final TextView subtitleView;
	public final View nextUnreadButton;
	/**
	 * The row's ReadingPosition, set on each bind; null on day rows.
	 */
	public ReadingPosition range;

	public ItemViewHolder(View view) {
		super(view);
		this.root = view;
		this.markButton = view.findViewById(R.id.plan_item_button);
		this.menuButton = view.findViewById(R.id.plan_day_menu);
		this.checkBox = view.findViewById(R.id.plan_check);
		TextView unusedTitleView = view.findViewById(R.id.plan_item_title);
		this.subtitleView = view.findViewById(R.id.plan_item_date);
		this.titleView = view.findViewById(R.id.plan_day_title);
		this.nextUnreadButton = view.findViewById(R.id.plan_next_unread);
	}
}
