/*
 * Rebuilds selectedVersions from the checked flags, clears each result's text and calls search on
 * the existing results list.
 */
package ui;

import android.content.DialogInterface;

import com.priretec.book.VerseRef;
import com.priretec.fragment.SearchFragment;

/**
 * OK of the search screen's translation choice: the checked names become the translations shown
 * with each result, and the results are shown again.
 */
public final class TranslationSelectionListener implements DialogInterface.OnClickListener {
    public final SearchFragment fragment;
    public final boolean[] checked;
    public final CharSequence[] items;
    public final int kind;

    public TranslationSelectionListener(SearchFragment fragment, boolean[] checked, CharSequence[] items, int kind) {
        this.fragment = fragment;
        this.checked = checked;
        this.items = items;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.selectedVersions.clear();
        // checked and items are parallel; checked true, false, true with items A, B, C yields A
        // then C, in item order. The list was cleared first, so unticking all leaves it empty.
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                fragment.selectedVersions.add(items[i].toString());
            }
        }
        // each row loads its text again, with the new translations
        for (Object result : fragment.results) {
            ((VerseRef) result).text = "";
        }
        fragment.search(fragment.results);
    }
}
