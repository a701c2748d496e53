package com.priretec.module;

import android.content.Context;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import app.bible.BookTitles;
import app.cursor.SearchFilter;

import java.util.ArrayList;
import java.util.List;
import com.priretec.bible.R;

/**
 * Serves two row layouts from one class. Which constructor was used fixes kind, and each
 * variant casts owner and data to its own types, so those fields must hold what that
 * variant expects.
 */
public final class
ListItemAdapter
	extends ArrayAdapter {
	
	// Which variant this adapter serves (set by the constructor used):
	//   0 = book titles with commentary counts
	//   2 = three words per row
	public final int kind;
	
	// Owner: the DocumentFragment (variant 0) or the word field (variant 2).
	public Object owner;
	
	// Variant data: the count cache (0) or the word list (2).
	public Object data;


	/**
	 * Variant 2 reads its word list from data, which this constructor leaves unset, so
	 * data must be assigned before any row is drawn.
	 */
	public
	ListItemAdapter(
		final Context context,
		final int layout,
		final List list)
	{
		super(context, layout, list);
		this.kind = 2;
	}   // end ListItemAdapter
	
	
	@Override
	public
	Filter
	getFilter() {
		switch(kind) {
			case 2:
				return new SearchFilter(this, 2);
			default:
				return super.getFilter();
		}
	}   // end getFilter
	
	/**
	 * Returns the row text.
	 * Variant 0 appends "(count)" with the number of commentaries of the entry.
	 */
	@Override
	public
	Object
	getItem(int pos) {
		switch(kind) {
			case 0:
				String title = (String)super.getItem(pos);
				// Entries are numbered from 1, so position 0 asks for the commentaries of entry 1.
				int number = pos + 1;
				SparseArray<Integer> commCache = (SparseArray<Integer>)data;
				// Counts are cached per position and looked up once. While no database is loaded,
				// nothing is cached and the row reads "(null)", because a null Integer is joined
				// as text.
				if(commCache.get(pos) == null) {
					DocumentFragment docFrag = (DocumentFragment)owner;
					if(docFrag.viewModel.selectedModule.getValue() != null)
						commCache.append(pos, ((ModuleDatabase)docFrag.viewModel.selectedModule.getValue()).getCommentaries(number).size());
				}
				return title + " (" + commCache.get(pos) + ")";
			default:
				return super.getItem(pos);
		}
	}   // end getItem
	
	@Override
	public
	View
	getView(
		int pos,
		View convertView,
		ViewGroup parent)
	{
		switch(kind) {
			case 2:
				if(convertView == null)
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_word_row, parent, false);
				// Bind 3 TextViews to the current 3-item group
				int[] viewIds = new int[] {R.id.word_cell1,R.id.word_cell2,R.id.word_cell3};
				for(int i = 0; i < 3; i++) {
					// Each row shows three consecutive words, so row 2 shows indexes 6, 7 and 8.
					// Slots past the end are blanked because a recycled view keeps its old text.
					final int absPos = pos * 3 + i;
					TextView word = (TextView)convertView.findViewById(viewIds[i]);
					ArrayList<?> words = (ArrayList<?>)data;
					if(absPos < words.size())
						word.setText((CharSequence)words.get(absPos));
					else
						word.setText("");
					// A new listener is set on every bind and replaces the one from the view's
					// earlier use.
					word.setOnClickListener(new com.google.android.material.snackbar.ClickResultListener(4, this, word));
				}   // end 3-column loop
				break;
			default:
				return super.getView(pos, convertView, parent);
		}
		return convertView;
	} // end getView
	
	
	public
	ListItemAdapter(
		final DocumentFragment fragment,
		final Context context)
	{
		super(context, android.R.layout.simple_list_item_1, BookTitles.loadBookTitles(context));
		this.kind = 0;
		owner = fragment;
		data = new SparseArray<Integer>();
	}   // end ListItemAdapter
	
}   // end class ListItemAdapter
