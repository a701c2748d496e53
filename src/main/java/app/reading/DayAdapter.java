/*
 * Feeds a RecyclerView that edits a reading plan day by day. Rows come from ReadingPlan.fillRows
 * as day headers and chapter rows. Each bound row gets ItemClickListener objects that call
 * insertNextItem or delete the row. The rows list and plan.items are kept in step by hand: every
 * insert or delete changes both and then calls notifyDataSetChanged, so all rows are rebound with
 * fresh positions.
 */
package app.reading;

import com.priretec.bible.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bible.BibleList;
import app.bible.BibleManager;
import app.bible.BibleTranslation;
import app.bible.InvalidBookIdException;
import app.view.ValueHolder;
import com.priretec.book.Book;

import java.util.ArrayList;

public final class DayAdapter extends RecyclerView.Adapter {
	public final ValueHolder host;
	/**
	 * Flat list of PlanRow: a header row for each day followed by that day's chapter rows; an
	 * index here is the adapter position.
	 */
	public final ArrayList rows = new ArrayList();
	public final ReadingPlan plan;
	/**
	 * -1 means no row is selected; the click listeners write the holder's position here before
	 * each change.
	 */
	public int selectedPosition = -1;

	public DayAdapter(ReadingPlan plan, ValueHolder host) {
		this.plan = plan;
		this.host = host;
		plan.fillRows(this.rows);
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		DayViewHolder holder = (DayViewHolder) viewHolder;
		holder.range = ((PlanRow) this.rows.get(i)).item;
		TextView titleView = holder.titleView;
		View addButton = holder.addButton;
		// Rows whose layout has an add button get the insert listener; rows without one get a
		// click listener on the title instead.
		if (addButton != null) {
			// The bind position i is stored in the listener; it stays correct because every change
			// calls notifyDataSetChanged, which rebinds all rows.
			addButton.setOnClickListener(new ItemClickListener(this, holder, i, 0));
		} else {
			titleView.setOnClickListener(new com.google.android.material.snackbar.ClickResultListener(6, this, holder));
		}
		ItemClickListener listener = new ItemClickListener(this, holder, i, 1);
		holder.deleteButton.setOnClickListener(listener);
		titleView.setText(((PlanRow) this.rows.get(i)).formatLabel(holder.root.getContext()));
		TextView subtitleView = holder.subtitleView;
		if (subtitleView != null) {
			subtitleView.setText(((PlanRow) this.rows.get(i)).formatDate(this.plan.startDate));
		}
	}

	/*
	 * Adds the chapter after the last item up to the given row at the end of that row's day.
	 */
	public final void insertNextItem(int position) throws InvalidBookIdException {
		ArrayList rows = this.rows;
		PlanRow planRow = (PlanRow) rows.get(position);
		ReadingPosition range = planRow.item;
		PlanRow prevRow = (PlanRow) rows.get(position);
		// The new entry joins the day of the clicked row, whether that row is a header or a
		// chapter.
		int day = prevRow.isHeader() ? prevRow.day : prevRow.item.day;
		int j = 0;
		// Walks from the top to the first header after position, so j ends at the slot before the
		// next day's header, or at rows.size() for the last day. range ends as the last chapter
		// row before j, which may belong to an earlier day or may stay the clicked header's null
		// item when no chapter row precedes it.
		while (j < rows.size()) {
			PlanRow row = (PlanRow) rows.get(j);
			if (row.isHeader()) {
				if (j >= position + 1) {
					break;
				}
			} else {
				range = ((PlanRow) rows.get(j)).item;
			}
			j++;
		}
		int book = 1;
		int chapter = -1;
		ReadingPosition prevRange = range;
		// With no earlier item, book 1 and chapter -1 make the new entry book 1, chapter 0.
		if (prevRange != null) {
			book = prevRange.book;
			chapter = prevRange.chapter;
		}
		BibleList bibleList = BibleManager.INSTANCE.bibleList;
		// Chapter counts come from the first translation in the list, which is first completed
		// with fillMissingTestament when it is not ready.
		BibleTranslation t = (BibleTranslation) bibleList.items.get(0);
		if (!t.isReady()) {
			t.fillMissingTestament();
		}
		int book2 = book;
		int chapter2 = chapter;
		Book b = t.getBook(book);
		// Example: a previous item at book 1, chapter 49 of 50 gives 50 >= 50, so the entry moves
		// to book 2, chapter 0; otherwise it is the previous chapter + 1. The min below keeps the
		// chapter inside the chosen book.
		if (chapter + 1 >= b.getChapterCount()) {
			book2 = book + 1;
			chapter2 = -1;
			b = t.getBook(book2);
		}
		ReadingPosition newRange = new ReadingPosition(day, book2, Math.min(b.getChapterCount() - 1, chapter2 + 1));
		// Inserting at j puts the row last in its day, just before the next header.
		rows.add(j, new PlanRow(newRange));
		ReadingPlan readingPlan = this.plan;
		// The same object goes into plan.items right after prevRange; indexOf returns -1 when
		// prevRange is null or absent, which puts it at index 0.
		readingPlan.items.add(readingPlan.items.indexOf(prevRange) + 1, newRange);
		this.notifyDataSetChanged();
	}

	@Override
	public final int getItemCount() {
		return this.rows.size();
	}

	@Override
	public final int getItemViewType(int viewType) {
		// Type 1 for header rows and 0 for chapter rows; onCreateViewHolder picks the layout by
		// this value.
		return ((PlanRow) this.rows.get(viewType)).isHeader() ? 1 : 0;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view;
		if (viewType == 1) {
			view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_plan_edit_day, viewGroup, false);
		} else {
			view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_plan_edit_chapter, viewGroup, false);
		}
		return new DayViewHolder(view);
	}
}
