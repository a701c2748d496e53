/*
 * Shows a list of title strings in rows of the given layout resource, one row per title, in list
 * order.
 */
package adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

// The 66 book titles of the book drawer.
public final class BookTitleAdapter extends ArrayAdapter<String> {
    public BookTitleAdapter(Context context, int layoutRes, ArrayList<String> titles) {
        super(context, layoutRes, titles);
    }
}
