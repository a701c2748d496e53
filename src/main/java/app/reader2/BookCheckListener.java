/*
 * Reacts to a book row's check box in the book chooser. It records the checked state per book id
 * in the adapter, then either fills and shows the row's chapter grid or hides it. When the row
 * expands, it posts a ScrollToChapterTask to the list view's handler, so the scroll runs after
 * this callback has returned.
 */
package app.reader2;

import android.widget.CompoundButton;

import androidx.fragment.app.ListFragment;

import com.priretec.book.Book;

import app.bible.BookViewHolder;
import android.view.View;

public final class BookCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final BookChooserAdapter adapter;
    public final Book book;
    public final BookViewHolder holder;
    /**
     * This is not the box state; it is passed on as populateChapterGrid's addMargin flag.
     */
    public final boolean checked;
    public final int position;

    public BookCheckListener(BookChooserAdapter adapter, Book book, BookViewHolder holder, boolean checked, int position) {
        this.adapter = adapter;
        this.book = book;
        this.holder = holder;
        this.checked = checked;
        this.position = position;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        BookChooserAdapter adapter = this.adapter;
        Book book = this.book;
        BookViewHolder holder = this.holder;
        // The state is keyed by book id, not by list position.
        adapter.checkedStates.put(book.id, isChecked);
        if (isChecked) {
            BookChooserAdapter.populateChapterGrid(holder.chapterGrid, book, this.checked);
            holder.chapterGrid.setVisibility(View.VISIBLE);
            ListFragment fragment = adapter.fragment;
            fragment.getListView().getHandler().post(new ScrollToChapterTask(adapter, holder, position, book));
        } else {
            holder.chapterGrid.setVisibility(View.GONE);
        }
    }
}
