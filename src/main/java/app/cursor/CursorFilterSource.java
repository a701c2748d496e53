/*
 * Callbacks SearchFilter's cursor mode uses to query, swap the cursor and render a row as text.
 */
package app.cursor;

import android.database.Cursor;

public interface CursorFilterSource {
    public abstract String convertToString(Cursor cursor);
    public abstract void changeCursor(Cursor cursor);
    public abstract Cursor runQuery(CharSequence constraint);
}
