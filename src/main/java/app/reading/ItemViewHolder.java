package app.reading;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Serves both header and item layouts of the plan list, so views absent from a layout come back
 * null; the adapter touches only the views of the row kind it binds.
 */
public final class ItemViewHolder extends RecyclerView.ViewHolder {
	public final Button markButton;
	public final View toggleButton;
	public final CheckBox checkBox;
	public final View root;
	public final TextView titleView;
	public final TextView subtitleView;
	public final View deleteButton;
	public ReadingPosition range;

	public ItemViewHolder(View view) {
		super(view);
		this.root = view;
		this.markButton = view.findViewById(2131230822);
		this.toggleButton = view.findViewById(2131231179);
		this.checkBox = view.findViewById(2131230940);
		TextView unusedTitleView = view.findViewById(2131230964);
		this.subtitleView = view.findViewById(2131230976);
		this.titleView = view.findViewById(2131231477);
		this.deleteButton = view.findViewById(2131231018);
	}
}
