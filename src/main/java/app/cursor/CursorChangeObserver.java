/*
 * Requeries a CursorAdapterBase's cursor on content changes, only while autoRequery is set and the
 * cursor is open, storing the result in requeried. Self notifications count, and callbacks arrive
 * through a Handler on the constructing thread.
 */
package app.cursor;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

public final class CursorChangeObserver extends ContentObserver {
	public final CursorAdapterBase adapter;

	public CursorChangeObserver(CursorAdapterBase adapter) {
		super(new Handler());

		this.adapter = adapter;
	}

	@Override
	public final boolean deliverSelfNotifications() {
		return true;
	}

	@Override
	public final void onChange(boolean selfChange) {
		if (this.adapter.autoRequery) {
			Cursor cursor = this.adapter.cursor;
			if (cursor != null && !cursor.isClosed()) {
				this.adapter.requeried = this.adapter.cursor.requery();
			}
		}
	}
}
