/*
 * In-memory cursor over suggestion strings with two columns: _id, which is the row position, and
 * SUGGEST_COLUMN_TEXT_1, which is the string. suggestions must be set before the cursor is used,
 * because getCount reads it.
 */
package com.priretec.module;

import android.app.SearchManager;
import android.database.AbstractCursor;
import android.provider.BaseColumns;

import app.util.PathUtils;

import java.util.ArrayList;

public final class SuggestionCursor extends AbstractCursor {
	public ArrayList suggestions;

	/*
	 * ---------------------------- Inherited -----------------------------
	 */
	@Override
	public final String getString(int i) {
		// Column 0 is the position as text. Any other index returns the suggestion, so index 1
		// gives the text.
		if (i==0)
			return PathUtils.join(getPosition(), "");
		return (String) suggestions.get(getPosition());
	}

	@Override
	public final double getDouble(int column) {
		return 0;
	}

	@Override
	public final float getFloat(int column) {
		return 0f;
	}

	@Override
	public final int getInt(int column) {
		// The id equals the row position, so row 3 has id 3; every other numeric column reads 0.
		return column == 0 ? getPosition() : 0;
	}

	@Override
	public final long getLong(int column) {
		return column == 0 ? getPosition() : 0;
	}

	@Override
	public final short getShort(int column) {
		return 0;
	}

	@Override
	public final boolean isNull(int column) {
		// Always reports false, even for a null suggestion entry.
		return false;
	}

	@Override
	public final String[] getColumnNames() {
		return new String[] { BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1 };
	}

	@Override
	public final int getCount() {
		return suggestions.size();
	}
}
