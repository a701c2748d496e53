/*
 * Feeds verse numbers to the verse grid and hides the cells before the chosen verse, reading the
 * verse through the listener's dialog.
 */
package app.bible.ui;

import com.priretec.bible.R;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

public final class VerseNumberAdapter extends ArrayAdapter {
    public final ChapterSelectListener listener;

    public VerseNumberAdapter(ChapterSelectListener listener, Context context) {
        super(context, R.layout.text_item);
        this.listener = listener;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Visibility is set on every call because reused cells keep it. A verse of 4 hides
        // positions 0 to 3, and -1 shows all cells.
        View view = super.getView(position, convertView, parent);
        // Verses before the already selected start verse are hidden
        view.setVisibility(position >= listener.dialog.verse ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
