/*
 * Handles long presses for two lists. Kind 0 toggles the pressed bookmark's selection in
 * BookmarkFragment. Any other kind treats target as a BookChooserAdapter and opens a dialog for
 * the pressed chapter, with a checkbox bound to its read state and a grid of verse numbers sized
 * from the first translation in the Bible list. Taps on the grid go to ChapterItemClickListener
 * together with the dialog.
 */
package app.passages.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import app.bible.BibleList;
import app.bible.BibleManager;
import app.bible.BibleTranslation;
import app.bible.storage.BookmarkStore;
import app.reader2.BookChooserAdapter;
import app.reader2.ChapterCheckListener;
import app.reader2.ChapterItemClickListener;
import com.priretec.bible.R;
import com.priretec.bookmark.BookmarkFragment;

public final class ItemLongClickListener implements AdapterView.OnItemLongClickListener
{
    public final int kind;
    public final Object target;

    public ItemLongClickListener(final int type, final Object host)
    {
        kind = type;
        target = host;
    }

    @Override
    public boolean onItemLongClick(final AdapterView parent,
                                   final View view,
                                   final int position,
                                   long id)
    {
        switch (kind)
        {
            case 0:
                ((BookmarkFragment)target).toggleItemSelection(position);
                break;
            default:
                // the id is the Book Id, position is the chapter index, view is the view
                final BookChooserAdapter adapter = (BookChooserAdapter) target;
                final Fragment owner = adapter.fragment;
                final View dialogView = View.inflate(owner.getContext(),
                        R.layout.layout_chapter_menu_item,
                        null);
                // read state of the chapter
                final int bookId = (int) id;
                final CompoundButton checkBox = dialogView.findViewById(R.id.checkBox);
                // The stored state is set before the listener is attached, so this initial
                // setChecked does not reach ChapterCheckListener.
                checkBox.setChecked(BookmarkStore.instance.isChapterRead(bookId, position));
                final CompoundButton.OnCheckedChangeListener l = new ChapterCheckListener(
                        adapter,
                        bookId,
                        position,
                        view);
                checkBox.setOnCheckedChangeListener(l);

                // verse count
                final GridView gv = dialogView.findViewById(R.id.verse_grid);
                final BibleList bibleList = BibleManager.INSTANCE.getBibleList(owner.requireContext());
                final BibleTranslation translation = (BibleTranslation) bibleList.items.get(0);
                // The missing testament is filled in first so that getVerseCount can read this
                // book.
                if (!translation.isReady())
                    translation.fillMissingTestament();
                final int count = translation.getVerseCount(bookId, position);
                final ArrayAdapter verseAdapter = new ArrayAdapter(owner.requireContext(),
                        R.layout.simple_grid_view_item);
                // Labels are 1-based: a count of 3 gives "1", "2" and "3", and a count of 0 leaves
                // the grid empty.
                for (int i = 0; i < count; i++)
                    verseAdapter.add((i + 1) + "");
                gv.setAdapter(verseAdapter);

                // Initializing a new Builder object
                final AlertDialog.Builder builder = new AlertDialog.Builder(owner.getContext());
                // Set the custom layout to the alert dialog
                String title = owner.getString(R.string.format_chapter_title);
                // position is 0-based, so the third chapter is titled with 3.
                title = String.format(title, position + 1);
                builder.setTitle(title);
                builder.setView(dialogView);

                // Create the alert dialog
                final AlertDialog dialog = builder.create();

                // Set an item click listener for grid view items
                gv.setOnItemClickListener(new ChapterItemClickListener(adapter, bookId, position, dialog));

                dialog.show();
                break;
        }
        // Returning true consumes the long press, so no ordinary item click follows it, whichever
        // kind ran.
        return true;
    }
}
