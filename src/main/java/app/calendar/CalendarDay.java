/*
 * Captures one date's year, month, day and weekday from a Calendar, plus its own copy truncated to
 * midnight. Equality and hashing use only year, month and day.
 */
package app.calendar;

import java.util.Calendar;

public final class CalendarDay {
    public final Calendar calendar;
    public final int dayOfMonth;
    public final int month;
    public final long timeInMillis;
    public final int weekday;
    public final int year;

    public CalendarDay(Calendar calendar) {
        this.calendar = Calendar.getInstance();
        this.year = calendar.get(1);
        this.month = calendar.get(2);
        this.dayOfMonth = calendar.get(5);
        this.weekday = calendar.get(7);
        this.timeInMillis = calendar.getTimeInMillis();
        this.calendar.setTime(calendar.getTime());
        this.calendar.set(11, 0);
        this.calendar.set(12, 0);
        this.calendar.set(13, 0);
        this.calendar.set(14, 0);
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof CalendarDay) && this.year == ((CalendarDay) obj).year && this.month == ((CalendarDay) obj).month && this.dayOfMonth == ((CalendarDay) obj).dayOfMonth;
    }

    @Override
    public final int hashCode() {
        // For 15 March 2024 this is (2024<<8) | (2<<4) | 15 = 518191; month and day bits overlap,
        // so different days can share a hash while equals still tells them apart.
        return (this.year << 8) | ((this.month << 4) | 0) | this.dayOfMonth;
    }
}
