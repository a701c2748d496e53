/*
 * Search screen with a search fragment and a reader fragment in one layout, the reader hidden at
 * start. A back press steps from the reader back to the search list before it can leave the
 * activity, and one key code is swallowed while the search list shows.
 */
package com.priretec.bible;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.bible.BibleActivity;
import app.common.HtmlHelper;
import app.listener.TaskRunner;
import app.reader2.Marker;

import com.priretec.fragment.BibleReaderFragment;
import com.priretec.fragment.SearchFragment;

public class BibleSearchActivity extends BibleActivity implements Marker {
    public SearchFragment searchFragment;
    /**
     * Records whether the last return from the reader had to leave fullscreen mode.
     */
    public boolean systemUiHidden = false;
    public boolean searchEnabled = true;

    @Override
    public final void onBackPressed() {
        if (this.fragment.isVisible()) {
            // The reader gets the back press first; only when it declines is it cleared with a
            // null verse and swapped out for the search fragment.
            if (!this.fragment.handleBackPress()) {
                this.fragment.displayVerse(null);
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
                fragmentTransaction.show(this.searchFragment);
                fragmentTransaction.hide(this.fragment);
                fragmentTransaction.commit();
                this.systemUiHidden = false;
                // Leaving fullscreen clears the global flag and sets the decor flags to
                // LAYOUT_STABLE alone, which drops any other system UI flags set before.
                if (HtmlHelper.fullscreen) {
                    this.systemUiHidden = true;
                    Window window = getWindow();
                    View mDecorView = window.getDecorView();

                    HtmlHelper.fullscreen = false;
                    int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                    mDecorView.setSystemUiVisibility(uiOptions);
                }
                this.searchFragment.loadBibles();
            }
        } else {
            // With the reader hidden, back falls through to the default handling.
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bible_search);
        this.fragment = (BibleReaderFragment) getSupportFragmentManager().findFragmentById(R.id.bible_search_reader);
        this.searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_search);

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // The reader starts hidden, so the search fragment shows first.
        fragmentTransaction.hide(this.fragment);
        fragmentTransaction.commit();

        this.pendingNavigation = true;
        // pendingNavigation is raised first, then a TaskRunner is posted on this thread's handler
        // to run after 3000 ms.
        new Handler().postDelayed(new TaskRunner(4, this, null), 3000L);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 82 is consumed while the search fragment is visible, so the base class never
        // sees it.
        if (this.searchFragment.isVisible() && keyCode == 82)
            return true;
        return super.onKeyDown(keyCode, event);
    }
}
