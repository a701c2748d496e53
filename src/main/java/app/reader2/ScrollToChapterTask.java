/*
 * Scrolls the chooser list so an expanded book row comes into view, posted as a Runnable after the
 * row expands. It does nothing if the row lies before the last visible position. Books with fewer
 * than 80 chapters scroll smoothly to the row; larger ones jump there with setSelectionFromTop,
 * which sets the row's top offset so the grid fits above the list's bottom edge.
 */
package app.reader2;

import androidx.fragment.app.ListFragment;

import com.priretec.book.Book;

import app.bible.BookViewHolder;

public final class ScrollToChapterTask implements Runnable {
    public final BookChooserAdapter adapter;
    public final BookViewHolder holder;
    public final int position;
    public final Book book;

    public ScrollToChapterTask(BookChooserAdapter adapter, BookViewHolder holder, int position, Book book) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.book = book;
    }

    @Override
    public final void run() {
        BookViewHolder holder = this.holder;
        Book book = this.book;
        ListFragment fragment = adapter.fragment;
        try {
            // Offset from the list top that leaves room for the grid below, floored at 0: a
            // 1000-pixel list and a 300-pixel grid give 700, and a grid taller than the list gives
            // 0.
            int selection = Math.max(0, fragment.getListView().getHeight() - holder.chapterGrid.getHeight());
            int lastVisible = fragment.getListView().getLastVisiblePosition();
            int position = this.position;
            // A row strictly before the last visible one is left alone; equal or later positions
            // scroll.
            if (lastVisible > position) {
                return;
            }
            if (book.getChapterCount() < 80) {
                fragment.getListView().smoothScrollToPosition(position);
            } else {
                fragment.getListView().setSelectionFromTop(position, selection);
            }
        } catch (IllegalStateException e) {
            e.toString();
        }
    }
}
