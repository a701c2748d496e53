/*
 * One reading in a plan: a book id, a 0-based chapter and verse range, the plan day it belongs to,
 * and whether it has been checked off. endVerse -1 marks no end verse, and PlanRow.formatLabel
 * then shows the whole chapter or an open range.
 */
package app.reading;

import android.content.Context;

import java.io.Serializable;

import app.bible.BibleList;
import app.bible.BibleManager;
import app.bible.InvalidBookIdException;
import app.bible.BookTitles;

public final class ReadingPosition implements Serializable, Cloneable {
	public int book;
	public int chapter;
	public int startVerse = 0;
	public int endVerse = -1;
	public final int day;
	public boolean checked;

	public ReadingPosition(int day, int book, int chapter) {
		this.day = day;
		this.book = book;
		this.chapter = chapter;
		this.checked = false;
	}

	@Override
	public final ReadingPosition clone() {
		try {
			// Every field is a primitive, so the shallow Object.clone is a full copy.
			return (ReadingPosition) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	public final String formatTitle(Context context) {
		String str = "none";
		try {
			BibleList bibleList = BibleManager.INSTANCE.bibleList;
			// The book name comes from the main translation. When that lookup throws, the
			// localized title from BookTitles is used instead, and "none" is kept if that title is
			// empty.
			str = (String) bibleList.getBible(bibleList.mainIndex).getBook(book).info.primary;
		} catch (InvalidBookIdException e) {
			e.printStackTrace();
			String bookTitle = BookTitles.getBookTitle(context, book);
			if (!bookTitle.isEmpty()) {
				str = bookTitle;
			}
		}
		return str;
	}
}
