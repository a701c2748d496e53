/*
 * One spinner listener serving four hosts, chosen by kind. For kind 0, choosing a book in a
 * DocumentFragment renders the selected module's info together with either its dictionary table or
 * the book's commentaries as HTML. Kind 1 applies a font family from the reader settings dialog.
 * Kind 2 switches the translation shown in a SearchFragment. Any other kind selects a reading
 * plan. The host must match the kind, or the cast throws ClassCastException.
 */
package com.priretec.module;

import android.view.View;
import android.widget.AdapterView;

import app.bible.BibleManager;
import app.bible.InvalidBookIdException;
import app.bible.SearchResultAdapter;
import app.bible.storage.SqliteBible;
import app.bible.ui.ReaderSettingsDialogFragment;
import app.reading.ReadingPlan;
import app.reading.ReadingPlanRepository;

import com.priretec.book.VerseRef;
import com.priretec.fragment.BibleReaderFragment;
import com.priretec.fragment.SearchFragment;
import com.priretec.reading.ReadingPlanFragment;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public final class SelectionListener implements AdapterView.OnItemSelectedListener {

	public final androidx.fragment.app.Fragment host;

	public final int kind;

	private final void onSelectionCleared(AdapterView parent) {}

	private final void onSelectionUpdated(AdapterView parent) {}

	private final void onSelectionChanged(AdapterView parent) {}

	private final void onSelectionReset(AdapterView parent) {}

	public SelectionListener(final androidx.fragment.app.Fragment host, final int kind) {
		this.kind = kind;
		this.host = host;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		switch (this.kind) {
		case 0: {
			// The position selects the book; book indexes passed on start at 1.
			var bookNumber = pos + 1;
			var fragment = (DocumentFragment) host;
			// Returns without rendering until the page has loaded and a module is selected.
			if (!fragment.documentView.pageLoaded)
				return;
			if (fragment.viewModel.selectedModule.getValue() == null)
				return;
			// The spinner text is the fallback label, replaced by the book's primary name from the
			// main Bible. An InvalidBookIdException keeps the spinner text.
			var commentaryName = fragment.spinner.getAdapter().getItem(pos).toString();
			try {
				var bibleList = BibleManager.instance.bibleList;
				var primaryBible = bibleList.getItem(bibleList.mainIndex);
				var book = primaryBible.getBook(bookNumber);
				commentaryName = (String) book.info.primary;
			} catch (final InvalidBookIdException e) {
			}
			final var commentsHtml = new StringBuilder();
			final var module = (ModuleDatabase) fragment.viewModel.selectedModule.getValue();
			final var metadata = module.metadata;
			// description, detailed_info and origin are added as raw HTML in this fixed order,
			// each only if present.
			if (metadata.containsKey("description")) {
				commentsHtml.append("<h2>Description</h2><div>");
				commentsHtml.append(metadata.get("description"));
				commentsHtml.append("</div>");
			}
			if (metadata.containsKey("detailed_info")) {
				commentsHtml.append("<h2>Info</h2><div>");
				commentsHtml.append(metadata.get("detailed_info"));
				commentsHtml.append("</div>");
			}
			if (metadata.containsKey("origin")) {
				commentsHtml.append("<div>");
				commentsHtml.append(metadata.get("origin"));
				commentsHtml.append("</div>");
			}
			final var topics = module.dictionary;
			// A module with a dictionary shows that instead of commentaries. The default_topic
			// definition comes first, and only when that key exists. The table then follows
			// HashMap iteration order, which is not sorted.
			if (!topics.isEmpty()) {
				if (metadata.containsKey("default_topic") && topics.containsKey(metadata.get("default_topic")))
					commentsHtml.append(topics.get(metadata.get("default_topic")));
				final Set<Map.Entry> entrySet = topics.entrySet();
				commentsHtml.append("<table width='100%'><tr><th width='30%'>Topic</th><th>Definition</th></tr>");
				for (final Map.Entry entry : entrySet) {
					commentsHtml.append("<tr><td>");
					commentsHtml.append(entry.getKey());
					commentsHtml.append("</td><td>");
					commentsHtml.append(entry.getValue());
					commentsHtml.append("</td></tr>");
				}
				commentsHtml.append("</table>");
			} else {
				// The indexes returned are 0-based, so the reference adds 1 back to each.
				ArrayList<VerseRef> commentaries = module.getCommentaries(bookNumber);
				for (final var c : commentaries) {
					int chapter = c.chapterIndex;
					int verse = c.verseIndex;
					// Left-to-right evaluation adds the int 1 before any string is joined, so
					// chapter index 2 and verse index 15 give "3:16", and the link becomes
					// "B:<book number> 3:16".
					String reference = chapter + 1 + ":" + (verse + 1);
					commentsHtml.append("<a href='B:").append(SqliteBible.toBookNumber(pos + 1)).append(" ")
						.append(reference).append("'>").append(commentaryName).append(" ").append(reference)
						.append("</a><br>");
					// Commentary text is appended as HTML without escaping.
					commentsHtml.append(c.getText()).append("<br>");
				}
			}
			var html = commentsHtml.toString();
			fragment.documentView.setHtml(html);
			break;
		}
		case 1: {
			var fragment = (ReaderSettingsDialogFragment) host;
			// Spinner items are expected to be font family strings, and readerHost must be a
			// BibleReaderFragment.
			var fontFamily = (String) parent.getItemAtPosition(pos);
			((BibleReaderFragment)fragment.readerHost).applyFontSettings(0, fontFamily);
			break;
		}
		case 2: {
			var fragment = (SearchFragment) host;
			var adapter = (SearchResultAdapter) fragment.getListAdapter();
			// The adapter can be null before any results exist; otherwise it switches to the newly
			// selected Bible.
			if (adapter != null)
				adapter.translation = fragment.getSelectedBible();
			fragment.updateResultCount();
			// Each result's cached text is blanked before invalidateViews redraws the rows, and
			// the word adapter is rebuilt for the new Bible.
			for (final Object result : fragment.results)
				((VerseRef) result).text = "";
			fragment.getListView().invalidateViews();
			fragment.queryView.setAdapter(fragment.createWordAdapter(fragment.getSelectedBible()));
			break;
		}
		default: {
			ReadingPlanFragment f = (ReadingPlanFragment) host;
			var instance = ReadingPlanRepository.instance;
			instance.selectPlan(pos);
			ReadingPlan selectedPlan;
			// If selectPlan leaves selectedIndex at or past the end of contents, the fragment gets
			// null instead of a plan.
			if (instance.selectedIndex >= instance.contents.size())
				selectedPlan = null;
			else
				selectedPlan = (ReadingPlan) instance.contents.get(instance.selectedIndex);
			f.setPlan(selectedPlan);
			break;
		}
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
