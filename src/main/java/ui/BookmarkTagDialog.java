/*
 * Builds a single-choice list of tag names, pre-checks the tag matching fallbackTime, and records
 * the current choice in item; OK hands the dialog itself to listener, Delete appears only when
 * exists is true, and a cancel reports onCancelled. Callbacks read item from the dialog they
 * receive.
 */
package ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.priretec.bible.R;
import com.priretec.book.Tag;

import java.util.ArrayList;

import app.bible.ui.FragmentCallbacks;

/**
 * Bookmark dialog of a verse: pick a tag and save (onDetached), delete an existing bookmark
 * (onAttached) or cancel (onCancelled).
 */
public class BookmarkTagDialog extends DialogFragment {
    public FragmentCallbacks listener;
    public Tag item;
    public long fallbackTime;
    public String title;
    public boolean exists;
    public ArrayList tags = new ArrayList();

    public static BookmarkTagDialog newInstance(String title, boolean exists, long tag, ArrayList tags) {
        BookmarkTagDialog dialog = new BookmarkTagDialog();
        dialog.title = title;
        dialog.exists = exists;
        dialog.fallbackTime = tag;
        dialog.tags = tags;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] names = new String[tags.size()];
        int checked = -1;
        for (int i = 0; i < names.length; i++) {
            Tag tag = (Tag) tags.get(i);
            names[i] = tag.name;
            // fallbackTime is compared as a one-bit mask, tag id 1 as 1 and id 3 as 4; a value
            // with several bits or none checks nothing and leaves item null.
            if (1L << (tag.id - 1) == fallbackTime) {
                checked = i;
                item = tag;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setTitle(title)
                .setSingleChoiceItems(names, checked, (d, which) -> item = (Tag) tags.get(which))
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    // With no choice made and nothing pre-checked, the listener sees item still
                    // null.
                    if (listener != null) listener.onDialogPositiveClick(this);
                })
                .setNegativeButton(android.R.string.cancel, null);
        if (exists) {
            builder.setNeutralButton(R.string.reader_bookmark_delete, (d, which) -> {
                if (listener != null) listener.onDialogNeutralClick(this);
            });
        }
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The Cancel button only dismisses; this runs for back presses or touches outside the
        // dialog.
        if (listener != null) listener.onCancelled();
        super.onCancel(dialog);
    }
}
