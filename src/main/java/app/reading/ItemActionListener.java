/*
 * Handles clicks on ReadingPlanAdapter rows. Mode 0 passes a header click on to the adapter's
 * headerClickListener; any other mode opens the reader at the row's passage. To do that it sets a
 * bookmark and the testament on BibleManager.INSTANCE before starting BibleReaderActivity, so the
 * reader starts with both in place.
 */
package app.reading;

import android.content.Intent;
import android.view.View;

import app.bible.BibleManager;
import app.bible.storage.BookReader;
import app.bible.storage.Testament;
import com.priretec.bible.BibleReaderActivity;
import com.priretec.bible.MainActivity;

public final class ItemActionListener implements View.OnClickListener {
	public final int mode;
	public final ReadingPlanAdapter adapter;
	public final ItemViewHolder holder;

	public ItemActionListener(ReadingPlanAdapter adapter, ItemViewHolder holder, int mode) {
		this.mode = mode;
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public final void onClick(View view) {
		switch (this.mode) {
			case 0: {
				ReadingPlanAdapter adapter = this.adapter;
				View.OnClickListener listener = adapter.headerClickListener;
				if (listener != null) {
					// Passes the row's root view, not the clicked button; nothing happens when no
					// header listener is set.
					listener.onClick(this.holder.root);
				}
				break;
			}
			default: {
				ReadingPlanAdapter adapter = this.adapter;
				ReadingPosition current = this.holder.range;
				ReaderHost listener = adapter.listener;
				// The adapter's ReaderHost must be a MainActivity here, or the cast throws
				// ClassCastException.
				MainActivity activity = (MainActivity) listener;
				int book = current.book;
				int chapter = current.chapter;
				int startVerse = current.startVerse;
				Testament testament = BookReader.testamentOf(book);
				BibleManager manager = BibleManager.INSTANCE;
				manager.setBookmark(testament, book, chapter, startVerse);
				manager.testament = testament;
				// Request code 3 identifies this launch when the result comes back to the
				// activity.
				activity.startActivityForResult(new Intent(activity, BibleReaderActivity.class), 3);
				break;
			}
		}
	}
}
