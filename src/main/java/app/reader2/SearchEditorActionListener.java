/*
 * Runs the search when the query box reports an editor action, through the same
 * SearchClickListener of kind 0 that the search button uses.
 */
package app.reader2;

import android.view.KeyEvent;
import android.widget.TextView;

import com.priretec.fragment.SearchFragment;

/**
 * The query box's IME action (or Enter) runs the search like the search button.
 */
public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final SearchFragment fragment;

    public SearchEditorActionListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // A null event comes from an IME action; with a key event only the press runs, so Enter
        // does not search twice. Returning true consumes both press and release.
        if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
            new SearchClickListener(fragment, 0).onClick(view);
        }
        return true;
    }
}
