/*
 * One entry of a day list: either a day header, with no item and only a day number, or a chapter
 * row that wraps a ReadingPosition and takes its day. Both adapters build these through
 * ReadingPlan.fillRows and call formatLabel and formatDate to fill their text views.
 */
package app.reading;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class PlanRow {
	public final ReadingPosition item;
	public final int day;

	public PlanRow(int day) {
		this.item = null;
		this.day = day;
	}

	public PlanRow(ReadingPosition item) {
		this.item = item;
		this.day = item.day;
	}

	public final boolean isHeader() {
		return this.item == null;
	}

	public final String formatDate(long startDate) {
		if (startDate <= 0L) {
			startDate = System.currentTimeMillis();
		}
		// Day 1 falls on the start date itself; day 3, for example, adds 2 × 86,400,000 ms. A
		// start date of 0 or less counts from the current time instead.
		return new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH).format(startDate + 86400000L * ((isHeader() ? day : item.day) - 1));
	}

	public final String formatLabel(Context context) {
		String label;
		if (isHeader()) {
			label = "Day " + day;
		} else {
			ReadingPosition readingPosition = item;
			// Indexes are stored 0-based and shown 1-based. Chapter 2 with verses 0..4 gives
			// "Title 3:1-5". With endVerse -1 and startVerse 0 it gives "Title 3"; with startVerse
			// 4 it gives "Title 3:5-".
			if (readingPosition.endVerse >= 0) {
				Locale locale = Locale.US;
				label = readingPosition.formatTitle(context) + " " + (readingPosition.chapter + 1) + ":" + (readingPosition.startVerse + 1) + "-" + (readingPosition.endVerse + 1);
			} else if (readingPosition.startVerse <= 0) {
				Locale locale2 = Locale.US;
				label = readingPosition.formatTitle(context) + " " + (readingPosition.chapter + 1);
			} else {
				Locale locale3 = Locale.US;
				label = readingPosition.formatTitle(context) + " " + (readingPosition.chapter + 1) + ":" + (readingPosition.startVerse + 1) + "-";
			}
		}
		return label;
	}
}
