/*
 * Mutable holder with one public text view field, assigned by its user.
 */
package app.bible.ui;

import android.widget.TextView;

/**
 * Caches the text view of a recycled book-grid row so findViewById runs only once per row.
 */
public final class BookCellHolder {
    public TextView textView;
}
