/*
 * A cursor adapter base whose newView inflates layoutRes through inflater, using parent for layout
 * parameters without attaching. Both fields must be set before any row is created.
 */
package app.cursor;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewInflatingCursorAdapter extends CursorAdapterBase {
	public int layoutRes;
	public LayoutInflater inflater;
	public int extraFlags;

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return this.inflater.inflate(this.layoutRes, parent, false);
	}
}
