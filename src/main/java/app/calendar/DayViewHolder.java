/*
 * Caches a day cell's label and shade views so recycled cells skip the lookups.
 */
package app.calendar;

import android.widget.ImageView;
import android.widget.TextView;

public final class DayViewHolder {
    public TextView label;
    public ImageView selectedShade;
}
