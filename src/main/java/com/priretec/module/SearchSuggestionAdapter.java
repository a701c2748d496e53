/*
 * Feeds search suggestions to the module search view. runQuery asks ModuleManager.search for a
 * SuggestionCursor. swapCursor resolves the configured column names to indexes before passing the
 * cursor on. bindView shows column 1 as white text in a simple_list_item_1 row.
 */
package com.priretec.module;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.cursor.ViewInflatingCursorAdapter;

public final class SearchSuggestionAdapter extends ViewInflatingCursorAdapter {
	public final BibleModuleSearchFragment fragment;

	/**
	 * Every name must exist in each swapped-in cursor, or getColumnIndexOrThrow throws
	 * IllegalArgumentException.
	 */
	public final String[] columns;

	/**
	 * Null until a non-null cursor is swapped in, and reset to null when the cursor is swapped to
	 * null.
	 */
	public int[] columnIndexes;

	public SearchSuggestionAdapter(final BibleModuleSearchFragment host, final Context context,
			final String[] moduleColumns) {
		fragment = host;

		init(context, 1);
		extraFlags = android.R.layout.simple_list_item_1;
		layoutRes = android.R.layout.simple_list_item_1;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		columns = moduleColumns;
		columnIndexes = null;
	}

	/*
	 * ------------------------- Overriding of ViewInflatingCursorAdapter:
	 * -------------------------
	 */
	@Override
	public final String convertToString(final Cursor cursor) {
		final var index = cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1);
		// Falls back to column 1 when the cursor has no SUGGEST_COLUMN_TEXT_1 column; in
		// SuggestionCursor that column is index 1 in any case.
		return cursor.getString(index < 0 ? 1 : index);
	}

	@Override
	public final void bindView(final View view, final Cursor cursor) {
		// get a reference to the text view
		TextView textView = view.findViewById(android.R.id.text1);

		fragment.toolbar.getContext();

		textView.setTextColor(Color.WHITE);
		textView.setText(cursor.getString(1));
	}

	@Override
	public final Cursor runQuery(final CharSequence query) {
		// Null or empty text gives no cursor, so no suggestions are listed.
		if (query == null)
			return null;
		if (query.length() == 0)
			return null;
		try {
			return ModuleManager.INSTANCE.search(query.toString());
		} catch (final Exception e) {
			Toast.makeText(fragment.requireContext(), e.toString(), Toast.LENGTH_LONG).show();
			return null;
		}
	}

	@Override
	public final Cursor swapCursor(final Cursor newCursor) {
		// Columns are mapped before the superclass swaps. A missing column throws here and the old
		// cursor stays in place.
		mapColumns(newCursor, columns);
		return super.swapCursor(newCursor);
	}

	public final void mapColumns(final Cursor cursor, final String[] fromColumns) {
		if (cursor != null) {
			final int count = fromColumns.length;
			// The existing array is reused when its length already matches the column count.
			if ((columnIndexes == null) || (columnIndexes.length != count))
				columnIndexes = new int[count];
			for (int i = 0; i < count; ++i)
				columnIndexes[i] = cursor.getColumnIndexOrThrow(fromColumns[i]);
		} else {
			columnIndexes = null;
		}
	}
}
