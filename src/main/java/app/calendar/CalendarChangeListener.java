package app.calendar;

// Told by CalendarView when the shown month changes (CalendarNavListener).
public interface CalendarChangeListener {
}
