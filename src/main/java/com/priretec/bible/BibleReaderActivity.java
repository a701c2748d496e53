/*
 * Reader screen that hosts the reader fragment and, on pause, writes the shared bookmarks to the
 * "bible" preferences when its launch intent asks for it.
 */
package com.priretec.bible;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

import app.bible.BibleActivity;
import app.bible.BibleManager;
import app.util.Logger;

import com.priretec.fragment.BibleReaderFragment;
import android.content.Context;

public class BibleReaderActivity extends BibleActivity {
	/**
	 * Taken from the "save" extra; while false, onPause never writes bookmarks.
	 */
	public boolean shouldSave = false;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Window window = getWindow();
		// The no-title feature must be requested before setContentView, or the window rejects it.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bible_reader);

		Intent intent = getIntent();
		if(intent != null) {
			this.shouldSave = intent.getBooleanExtra("save", this.shouldSave);
		}

		this.fragment = (BibleReaderFragment)this.getSupportFragmentManager().findFragmentById(R.id.bible_book_reader);
	}

	@Override
	public final void onPause() {
		super.onPause();

		if(this.shouldSave) {
			boolean isOk = true;
			Intent intent = getIntent();
			if(intent != null) {
				// Saving also needs an explicit "resultOk" extra of true; an intent without it
				// skips the write.
				isOk = intent.getBooleanExtra("resultOk", false);
			}

			if(isOk) {
				BibleManager bibleManager = BibleManager.INSTANCE;
				SharedPreferences preferences = getSharedPreferences("bible", Context.MODE_PRIVATE);
				try {
					BibleManager.INSTANCE.saveBookmarks(preferences);
				} catch (Exception e) {
					// A failed save is only logged, so pausing does not fail on it.
					Logger.log(this, e.toString());
				}
			}
		}
	}

}
