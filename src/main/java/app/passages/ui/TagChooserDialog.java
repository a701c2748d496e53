/*
 * Lists tags as check boxes, pre-checked from tagMask. tagMask is updated as boxes are toggled, so
 * OK can pass the final mask to listener. Cancel closes without calling listener, so the stored
 * tags stay as they were.
 */
package app.passages.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.priretec.book.Tag;

import java.util.ArrayList;

// Tag chooser dialog: one check box per tag; OK hands the checked tags as a bit mask to listener.
public final class TagChooserDialog extends DialogFragment implements DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnClickListener {
    public String title;
    public long tagMask;
    public ArrayList<Tag> tags = new ArrayList<>();
    public BookmarkTagsListener listener;

    public static TagChooserDialog newInstance(String title, boolean multiChoice, long tagMask, ArrayList<Tag> tags) {
        TagChooserDialog dialog = new TagChooserDialog();
        dialog.title = title;
        dialog.tagMask = tagMask;
        dialog.tags = tags;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] names = new String[tags.size()];
        boolean[] checked = new boolean[tags.size()];
        // Bit i of the mask stands for the tag at list index i.
        for (int i = 0; i < tags.size(); i++) {
            names[i] = tags.get(i).name;
            // For example, mask 5 (binary 101) checks the first and third tags.
            checked[i] = (tagMask & (1L << i)) != 0;
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setMultiChoiceItems(names, checked, this)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which is the list index; checking index 1 on mask 5 gives 7, and unchecking it again
        // gives 5.
        tagMask = isChecked ? tagMask | (1L << which) : tagMask & ~(1L << which);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only OK reports the mask; with no listener the choice is dropped.
        if (listener != null) listener.onTagsChanged(tagMask);
    }
}
