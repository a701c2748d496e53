/*
 * Row view references cached on each row's tag by AudioListAdapter.getView, so recycled rows skip
 * findViewById.
 */
package app.bible.ui;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ItemViewHolder {
    public LinearLayout container;
    public ImageButton actionButton;
    public TextView nameView;
}
