/*
 * Saves a chapter's read mark when its check box changes and mirrors it in the on-screen chapter
 * grid. It writes to BookmarkStore first, then updates the matching grid cell, redraws the grid
 * and notifies the adapter so list rows rebind.
 */
package app.reader2;

import android.view.View;
import android.widget.CompoundButton;

import com.priretec.widget.ChapterGridView;

import app.bible.storage.BookmarkStore;
import app.calendar.TextRegion;

public final class ChapterCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final BookChooserAdapter adapter;
    public final int bookId;
    public final int chapterIndex;
    /**
     * Must be a ChapterGridView whose cells hold TextRegion items, since the update below casts it
     * that way.
     */
    public final View cellView;

    public ChapterCheckListener(BookChooserAdapter adapter, int bookId, int chapterIndex, View cellView) {
        this.adapter = adapter;
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
        this.cellView = cellView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        BookChooserAdapter adapter = this.adapter;
        BookmarkStore store = BookmarkStore.instance;
        int bookId = this.bookId;
        int chapterIndex = this.chapterIndex;
        store.setChapterRead(bookId, chapterIndex, isChecked);
        // chapterIndex also indexes the grid's cells, which populateChapterGrid builds one per
        // chapter in order, so index 0 is chapter 1.
        View cellView = this.cellView;
        ((TextRegion) ((ChapterGridView) cellView).cells.get(chapterIndex)).marked = isChecked;
        cellView.invalidate();
        adapter.notifyDataSetChanged();
    }
}
