/*
 * Base for the app's cursor adapters on AndroidX's CursorAdapter. The constructor passes no
 * context and no cursor, so init must run before the adapter is used. The public fields mirror the
 * superclass's protected state: swapCursor keeps cursor and dataValid in step with it. bindView
 * drops the context argument for subclasses. getFilter builds one SearchFilter on first use and
 * points it back at this adapter.
 */
package app.cursor;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.Filter;

import androidx.cursoradapter.widget.CursorAdapter;

/**
 * The app's cursor adapters on AndroidX's CursorAdapter (what SearchView takes), filtered by a
 * mode-0 SearchFilter through runQuery.
 */
public abstract class CursorAdapterBase extends CursorAdapter implements CursorFilterSource {
	public boolean autoRequery;
	public Cursor cursor;
	public boolean requeried;
	public boolean dataValid;
	public SearchFilter filter;

	public CursorAdapterBase() {
		super(null, null, 0);
	}

	public void init(Context context, int flags) {
		// Only the auto-requery bit of flags is kept, and mAutoRequery is then copied into the
		// public field.
		init(context, null, (flags & FLAG_AUTO_REQUERY) != 0);
		autoRequery = mAutoRequery;
	}

	@Override
	public Cursor swapCursor(Cursor newCursor) {
		Cursor old = super.swapCursor(newCursor);
		cursor = newCursor;
		// Read after the super call, because that call updates mDataValid for the new cursor.
		dataValid = mDataValid;
		return old;
	}

	@Override
	public abstract String convertToString(Cursor cursor);

	public abstract void bindView(View view, Cursor cursor);

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		bindView(view, cursor);
	}

	@Override
	public Filter getFilter() {
		// Created once and reused, so every caller shares the same filter and its target.
		if (filter == null) {
			filter = new SearchFilter();
			filter.target = this;
		}
		return filter;
	}
}
