package com.priretec.module;

import androidx.appcompat.widget.q1;
import androidx.appcompat.widget.r1;

/**
 * Search query listener class for the word search in module search fragments.
 */
public final class SearchQueryListener implements r1, q1 {

	public final BibleModuleSearchFragment fragment;

	public SearchQueryListener(final BibleModuleSearchFragment parent) {
		this.fragment = parent;
	}

	@Override
	public boolean h(String query) {
		return false;
	}

	@Override
	public boolean q(String newText) {
		if (newText.isEmpty()) {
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
}
