/*
 * Groups the row layout, icon and label views of one file list entry.
 */
package app.reader2;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class FileItemViewHolder {
    public LinearLayout row;
    public ImageView icon;
    public TextView label;
}
