/*
 * Stores a plan's title, description, day count, start time and its ReadingPosition items. The
 * items are kept in day order because fillRows and countCompletedDays both walk the list with a
 * single cursor. The plan is the data behind both adapters and the source of progress counts:
 * completed days, open items of a day, and today's day number from the start date.
 */
package app.reading;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public final class ReadingPlan implements Serializable, Cloneable {
	public String title;
	public String description;
	public int days;
	public long startDate;
	/**
	 * ReadingPosition elements, expected in ascending day order starting at day 1.
	 */
	public ArrayList items;

	public ReadingPlan() {
		this.title = "untitled";
		this.description = "";
		this.days = 0;
		this.startDate = 0L;
		this.items = new ArrayList();
	}

	@Override
	public final ReadingPlan clone() {
		ReadingPlan readingPlan = null;
		try {
			readingPlan = (ReadingPlan) super.clone();
			// Each ReadingPosition is copied too, so edits of the copy leave this plan unchanged.
			readingPlan.items = new ArrayList();
			for (Object item : this.items) {
				readingPlan.items.add(((ReadingPosition) item).clone());
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return readingPlan;
	}

	/*
	 * Counts the days whose items are all checked.
	 */
	public final int countCompletedDays() {
		int totalDays = 0;
		int itemIndex = 0;
		for (int dayIndex = 1; dayIndex <= this.days; dayIndex++) {
			int nextTotal = totalDays + 1;
			while (true) {
				if (itemIndex < this.items.size()) {
					ReadingPosition readingPosition = (ReadingPosition) this.items.get(itemIndex);
					int day = readingPosition.day;
					// Trace with days=2 and items [day 1 checked, day 2 unchecked]. Day 1 skips
					// the checked item, meets a day-2 item and counts. Day 2 stops at its
					// unchecked item and does not count, so the result is 1. A day with no items
					// counts as completed. An unchecked item that blocked one day is skipped on
					// the next, since its day < dayIndex.
					if (day <= dayIndex) {
						if (day < dayIndex || readingPosition.checked) {
							itemIndex++;
							continue;
						}
						break;
					}
				}
				totalDays = nextTotal;
				break;
			}
		}
		return totalDays;
	}

	/*
	 * Counts the unchecked items of the given day; a day of 0 or less stands for today.
	 */
	public final int countChecked(int targetDay) {
		// With startDate 0 the given day is kept as it is.
		if (targetDay <= 0 && this.startDate != 0L) {
			targetDay = daysBetween(this.startDate, System.currentTimeMillis());
		}
		int checkedCount = 0;
		Iterator readingPositions = this.items.iterator();
		while (readingPositions.hasNext()) {
			ReadingPosition readingPosition = (ReadingPosition) readingPositions.next();
			if (targetDay == readingPosition.day && !readingPosition.checked) {
				checkedCount++;
			}
		}
		return checkedCount;
	}

	public static int daysBetween(long startTime, long endTime) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(startTime);
		// Calendar fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so the start
		// is cut back to local midnight.
		cal.set(11, 0);
		cal.set(12, 0);
		cal.set(13, 0);
		cal.set(14, 0);
		
		// Whole days by integer division, returned 1-based: the start day gives 1, 36 hours after
		// that midnight gives 2, and any time before it gives 0.
		long diffDays = (endTime - cal.getTimeInMillis()) / 1000L / 60L / 60L / 24L;
		if (endTime < cal.getTimeInMillis()) {
			return 0;
		}
		return 1 + (int) diffDays;
	}

	public final void fillRows(ArrayList rows) {
		rows.clear();
		int dayStart = 0;
		for (int day = 1; day <= this.days; day++) {
			rows.add(new PlanRow(day));
			// Items are taken from the cursor while their day matches. An item whose day is out of
			// sequence or above days ends the run, so it and the items after it may be left out.
			for (int i = dayStart; i < this.items.size(); i++) {
				ReadingPosition readingPosition = (ReadingPosition) this.items.get(i);
				if (day != readingPosition.day) {
					break;
				}
				rows.add(new PlanRow(readingPosition));
				dayStart = i + 1;
			}
		}
	}

	public final void setDays(int days) {
		int maxDay = 0;
		// Walks backward so that removing index i does not shift the items still to be visited.
		for (int i = this.items.size() - 1; i >= 0; i--) {
			maxDay = Math.max(maxDay, ((ReadingPosition) this.items.get(i)).day);
			if (((ReadingPosition) this.items.get(i)).day > days) {
				this.items.remove(i);
			}
		}
		this.days = days;
	}

	@Override
	public final String toString() {
		return this.title;
	}
}
