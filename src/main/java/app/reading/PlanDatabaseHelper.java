/*
 * Opens the SQLite file reading_plan.db at schema version 1 and creates two tables.
 * reading_plan_contents holds plan headers, and reading_plan_items holds one row per reading,
 * linked by items_id to the header's _id. A version change in either direction just runs onCreate
 * again.
 */
package app.reading;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util.Logger;
import app.view.ValueHolder;

public final class PlanDatabaseHelper extends SQLiteOpenHelper {
	public final ValueHolder host;

	public PlanDatabaseHelper(ValueHolder host, Context context) {
		super(context, "reading_plan.db", null, 1);
		this.host = host;
	}

	@Override
	public final void onCreate(SQLiteDatabase sQLiteDatabase) {
		ValueHolder host = this.host;
		try {
			// Both statements share one try, so if the first one fails the second is not run. The
			// SQLException is logged through Logger and not rethrown, so opening the database
			// continues.
			sQLiteDatabase.execSQL("CREATE TABLE reading_plan_contents(_id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,description TEXT,start_date INTEGER,days INTEGER);");
			// The columns mirror ReadingPosition: day, book, 0-based chapter and verse indexes,
			// and checked stored as an integer.
			sQLiteDatabase.execSQL("CREATE TABLE reading_plan_items(_id INTEGER PRIMARY KEY AUTOINCREMENT,items_id INTEGER, day INTEGER,book_id INTEGER,chapter_index INTEGER,start_verse_index INTEGER,end_verse_index INTEGER,checked INTEGER,FOREIGN KEY(items_id) REFERENCES reading_plan_contents(_id));");
		} catch (SQLException sQLException) {
			Logger.log(host, " SQLException:" + sQLException.getMessage());
		}
	}

	@Override
	public final void onDowngrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
		this.onCreate(sQLiteDatabase);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
		this.onCreate(sQLiteDatabase);
	}
}
