/*
 * Lists the recent verses that belong to the current testament and lets the user pick one, either
 * as a popup dialog with a cancel button or embedded as a plain view. In dialog mode,
 * onCreateDialog inflates the layout and fills it, and onCreateView returns null, so onViewCreated
 * never runs. Embedded, onCreateView inflates the layout and onViewCreated fills it, so
 * populateList runs once in either mode. Taps go to an ItemClickDispatcher, and the adapter draws
 * its text from the main translation.
 */
package app.bible.ui;

import com.priretec.bible.R;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

import app.bible.BibleList;
import app.bible.BibleManager;
import app.bible.RecentVerses;
import app.bible.SearchResultAdapter;
import app.bible.storage.BookReader;
import app.bible.storage.Testament;
import com.priretec.book.VerseRef;

public class BookListDialog
        extends DialogFragment {
    /**
     * Shared singleton that supplies both the testament filter and the translation list read in
     * populateList.
     */
    public final BibleManager bibleManager = BibleManager.INSTANCE;

    /**
     * Builds a new list and adapter on each call, so calling it again replaces the whole list
     * rather than appending.
     */
    public final void populateList(View dialogView) {
        Context context = this.getContext();
        RecentVerses recentVerses = RecentVerses.INSTANCE;
        Testament testament = bibleManager.testament;
        // newest matching verses end up first
        ArrayList<VerseRef> list = new ArrayList<>();
        for (VerseRef verse : (ArrayList<VerseRef>) recentVerses.recentVerses) {
            if (BookReader.testamentOf(verse.bookId) == testament) {
                // No copy is made, so this clears the text on the entries held by RecentVerses
                // itself; the adapter loads the book name and text again from the main translation.
                verse.text = "";
                // Inserting at index 0 reverses the order: recent entries A, B, C that are all in
                // the testament come out as C, B, A. Entries from the other testament are skipped.
                list.add(0, verse);
            }
        }
        SearchResultAdapter adapter = new SearchResultAdapter(context, list);
        BibleList bibleList = bibleManager.bibleList;
        // Rows use whichever translation sits at mainIndex when the list is built; a later change
        // of main translation is not picked up until the list is rebuilt.
        adapter.translation = bibleList.getItem(bibleList.mainIndex);
        ListView listView = dialogView.findViewById(R.id.list_books);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickDispatcher(2, this));
    }

    @Override // androidx.fragment.app.Fragment
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Dialog);
    }

    @Override // androidx.fragment.app.DialogFragment
    public final Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this.requireContext())
                        .setTitle(R.string.menu_most_recent_passages)
                        .setNegativeButton(android.R.string.cancel, new DismissClickListener(2));
        View dialogView = View.inflate(requireContext(), R.layout.dialog_book_list, null);
        this.populateList(dialogView);
        AlertDialog alertDialog = builder.create();
        alertDialog.setView(dialogView);
        return alertDialog;
    }


    // Embedded (the reader's history tab) it shows the list as its view.
    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return getShowsDialog() ? null : inflater.inflate(R.layout.dialog_book_list, container, false);
    }

    // Embedded, a tapped row leaves the list in place.
    @Override // androidx.fragment.app.DialogFragment
    public void dismiss() {
        if (getShowsDialog()) {
            super.dismiss();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.populateList(view);
    }
}
