/*
 * Caches a translation row's checkbox and install button so recycled rows skip view lookups.
 */
package app.bible.ui;

import android.widget.CheckBox;
import android.widget.ImageButton;

public final class RowHolder {
    public CheckBox checkBox;
    public ImageButton deleteButton;
}
