/*
 * Drives a bookmark tag chip built by TagAdapter through a rename, and checks how the tag list
 * measures. The rename test builds one chip and long-presses it. It then fills the first EditText
 * found in the resulting dialog, confirms, and checks both the in-memory Tag and its bookmark_tags
 * row. The layout test sets two tags on the TagListView from layout_marker and measures it at a
 * width that can't hold the long tag and the gap after it. Both tests start MainActivity before
 * reading BookmarkStore.instance or inflating views.
 */
package app.passages.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import app.bible.storage.BookmarkStore;
import com.priretec.bible.MainActivity;
import com.priretec.book.Tag;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A bookmark's tag chip: long press, type a new name, OK → the tag is renamed and saved. */
@RunWith(RobolectricTestRunner.class)
public class TagRenameTest {
    /**
     * Borrows the reset from TranslationsTest by building a throwaway instance of that test class
     * only to call it after every test here.
     */
    @org.junit.After
    public void resetClickDebounce() throws Exception {
        new app.bible.ui.TranslationsTest().resetClickDebounce();
    }

    @Test
    public void longPressOnATagChipRenamesTheTag() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The store's first tag is the one renamed; the query below reads the row with _id 1, so
        // the test expects that first tag to be row 1.
        Tag tag = (Tag) BookmarkStore.instance.getBookmarkTags().get(0);
        ArrayList<Tag> chips = new ArrayList<>();
        chips.add(tag);
        TagAdapter adapter = new TagAdapter(activity, 0, chips);
        // A null convertView makes the adapter build a new chip; the FrameLayout only serves as
        // the parent argument.
        View chip = adapter.getView(0, null, new FrameLayout(activity));

        chip.performLongClick();
        // Idling runs what the long press posted, so the dialog exists before getLatestDialog
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's views are searched for the first EditText rather than looked up by id.
        EditText name = findEditText(dialog.getWindow().getDecorView());
        name.setText("Family");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The Tag object handed to the adapter is checked itself, so the rename must change it in
        // place as well as in the database.
        assertEquals("Family", tag.name);
        try (Cursor cursor = BookmarkStore.instance.helper.getReadableDatabase()
                .rawQuery("select title from bookmark_tags where _id = 1", null)) {
            cursor.moveToFirst();
            assertEquals("Family", cursor.getString(0));
        }
    }

    @Test
    public void aLastTagTooWideForItsRowStillCountsInTheListHeight() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArrayList<Tag> chips = new ArrayList<>();
        chips.add(new Tag(1, "Joy", 0));
        chips.add(new Tag(2, "Promises and prayers", 0));
        View row = android.view.LayoutInflater.from(activity).inflate(com.priretec.bible.R.layout.layout_marker, null);
        com.priretec.view.TagListView tagList = row.findViewById(com.priretec.bible.R.id.tagList);
        tagList.setAdapter(new TagAdapter(activity, 0, chips));
        // Child 2 is the view this test treats as the last tag. measure(0, 0) is UNSPECIFIED in
        // both directions, because that mode's value is 0, so the view gets its natural width.
        View last = tagList.getChildAt(2);
        last.measure(0, 0);

        // the row is as wide as the long tag, too narrow for it and the gap after it: it takes a row of its own
        tagList.measure(View.MeasureSpec.makeMeasureSpec(last.getMeasuredWidth() + 1, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // No layout() runs, so these positions can only come from TagListView placing its children
        // while measuring; y > 0 means the long tag went to a second row.
        assertTrue(last.getY() > 0);
        // The measured height must reach the wrapped tag's bottom edge, not stop at the first row.
        assertTrue(tagList.getMeasuredHeight() >= last.getY() + last.getMeasuredHeight());
    }

    /**
     * Searches depth-first in child order and returns the first EditText: the view itself if it is
     * one, otherwise the first found under it, or null when there is none.
     */
    static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
