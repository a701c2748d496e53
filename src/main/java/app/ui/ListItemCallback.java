/*
 * Callback for a long press on an adapter item, given the adapter, the view, the position and a
 * type, and returning a boolean.
 */
package app.ui;

import android.view.View;
import android.widget.BaseAdapter;

public interface ListItemCallback {

    boolean onItemLongPress(BaseAdapter adapter, View view, int pos, int type);
}
