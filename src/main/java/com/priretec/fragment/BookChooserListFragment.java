/*
 * Lists books in a ListFragment and scrolls to a chosen one. refresh loads the books for
 * BibleManager's current testament and hands them to the adapter when one exists. selectedItemId
 * remembers the requested book, so setBook may be called before the view exists; onViewCreated
 * builds the adapter and then replays that request.
 */
package com.priretec.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.ListFragment;

import com.priretec.book.BookLibrary;

import app.util.Logger;
import com.priretec.bible.R;
import app.bible.BibleManager;
import app.bible.ui.ReaderHost;
import app.reader2.BookChooserAdapter;

public class BookChooserListFragment extends ListFragment {

    public ReaderHost readerHost;
    public BookLibrary books;
    /**
     * -1 means no book has been requested yet.
     */
    public int selectedItemId = -1;

    /**
     * The id is stored first so it survives a call made before the adapter exists. The adapter is
     * then searched linearly for an item with that id. With ids [10, 20, 30], setBook(20) finds
     * position 1, clears the adapter's checked states and puts row 1 at the top.
     */
    public void setBook(int bookId) {
        selectedItemId = bookId;
        if (getListAdapter() != null) {
            BookChooserAdapter adapter = (BookChooserAdapter) getListAdapter();
            int position = -1;
            for (int i = 0; i < adapter.getCount(); i++) {
                if (bookId == adapter.getItemId(i)) {
                    position = i;
                    break;
                }
            }
            // An unknown id only logs a warning; the scroll position and checked states stay as
            // they were.
            if (position == -1) {
                Logger.warn(adapter, "getItemPositionById(id). id is invalid (" + bookId);
            }
            if (position >= 0) {
                adapter.checkedStates.clear();
                getListView().setSelectionFromTop(position, 0);
            }
        }
    }

    public void refresh() {
        BibleManager bible = BibleManager.instance;
        books = bible.getBook(bible.testament);
        BookChooserAdapter adapter = (BookChooserAdapter) getListAdapter();
        // Before onViewCreated there is no adapter, so the books are only kept in the field and
        // picked up when the adapter is built.
        if (adapter != null) {
            adapter.books = books;
        }
        if (adapter != null) adapter.notifyDataSetChanged();
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A fresh adapter comes with each new view, so the book list and selection are applied to
        // it again below.
        setListAdapter(new BookChooserAdapter(this, getContext()));

        if (getListAdapter() != null) {
            BookChooserAdapter adapter = (BookChooserAdapter) getListAdapter();
            adapter.books = books;
        }
        if (selectedItemId != -1) {
            setBook(selectedItemId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_book_chooser, parent, false);
    }

}
