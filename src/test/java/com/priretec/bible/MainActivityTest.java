/*
 * Starts MainActivity under Robolectric and checks the home screen's two testament entries and
 * what each toolbar entry opens. The tap helper idles a second before every click, then runs what
 * the click posted. The dialog helper fetches the fragment tagged "dialog" and removes it, so the
 * next tap's dialog is the one found under that tag. Started activities are read back from the
 * shadow's queue in the order they were started.
 */
package com.priretec.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.fragment.app.Fragment;
import app.bible.ui.AboutDialogFragment;
import app.bible.ui.HelpFragment;
import com.priretec.bookmark.BookmarkFragment;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static void tap(MainActivity activity, int id) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a second tap within 500 ms is refused
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static Fragment dialog(MainActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("dialog");
        // commitNow removes the fragment synchronously; a plain commit would leave it in place
        // until the looper ran.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        return fragment;
    }

    @Test
    public void startShowsBothTestamentsFromTheBundledTranslations() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each title holds the testament and, on a second line, the bundled translation's name;
        // the text shows the first verse of that testament.
        assertEquals("Old Testament\nkjv", activity.oldTestamentItem.title.getText().toString());
        assertEquals("Genesis 1:1", activity.oldTestamentItem.text.getText().toString());
        assertEquals("New Testament\nkjv", activity.newTestamentItem.title.getText().toString());
        assertEquals("Matthew 1:1", activity.newTestamentItem.text.getText().toString());
        // A clean start shows no badge count and no toast.
        assertEquals(0, activity.badgeButton.count);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachEntryOpensWhatItNames() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The entry is clicked directly here, so the same one-second wait that tap does comes
        // first.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.oldTestamentItem.findViewById(R.id.bible_item_layout).performClick();
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(BibleReaderActivity.class.getName(), reader.getComponent().getClassName());
        tap(activity, R.id.menu_about);
        assertTrue(dialog(activity) instanceof AboutDialogFragment);
        tap(activity, R.id.menu_help);
        assertTrue(dialog(activity) instanceof HelpFragment);
        tap(activity, R.id.menu_bookmarks);
        Fragment bookmarks = activity.getSupportFragmentManager().findFragmentByTag("BookmarkFragment");
        assertTrue(bookmarks instanceof BookmarkFragment);
        // The bookmarks fragment is added under its own tag into the nav_bookmarks container, not
        // as a dialog.
        assertEquals(R.id.nav_bookmarks, bookmarks.getId());
        tap(activity, R.id.menu_search);
        assertEquals(BibleSearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
