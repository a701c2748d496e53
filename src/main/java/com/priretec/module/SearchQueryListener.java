/*
 * Copies the search text into the fragment's query and reruns the search on every change. A tapped
 * suggestion is written back into the search view and submitted.
 */
package com.priretec.module;

import android.database.Cursor;

import androidx.appcompat.widget.SearchView;

/**
 * Search query listener class for the word search in module search fragments.
 */
public final class SearchQueryListener implements SearchView.OnQueryTextListener, SearchView.OnSuggestionListener {

	public final BibleModuleSearchFragment fragment;

	public SearchQueryListener(final BibleModuleSearchFragment parent) {
		this.fragment = parent;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false leaves submit handling to the SearchView default.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		if (newText.isEmpty()) {
			// Clearing the box reruns the search only when the previous query was non-empty, so
			// repeated empty changes start no new searches.
			if (!fragment.query.isEmpty()) {
				fragment.query = "";
				BibleModuleSearchFragment.runSearch(fragment);
			}
			return false;
		}
		fragment.query = newText;
		BibleModuleSearchFragment.runSearch(fragment);
		return false;
	}

	@Override
	public boolean onSuggestionSelect(int position) {
		return false;
	}

	// A tapped suggestion (column 1 = topic) becomes the query and is searched.
	@Override
	public boolean onSuggestionClick(int position) {
		final Cursor cursor = fragment.searchView.getSuggestionsAdapter().getCursor();
		// Returns false when there is no cursor or the position is out of range.
		if (cursor == null || !cursor.moveToPosition(position))
			return false;
		// setQuery changes the text, which reaches onQueryTextChange and reruns the search.
		// Returning true marks the click as handled.
		fragment.searchView.setQuery(cursor.getString(1), true);
		return true;
	}
}
