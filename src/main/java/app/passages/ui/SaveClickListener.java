/*
 * One dialog OK handler shared by two dialogs and chosen by kind; the three Object fields are cast
 * to the types that kind expects. Kind 0 writes the edited name into a tag, persists all tags and
 * redraws the adapter. Kind 1 copies the translation dialog's text fields and check boxes into the
 * BibleList, saves it to preferences, posts the three chosen indices to the parent and dismisses
 * the dialog. Any other kind does nothing.
 */
package app.passages.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import app.bible.BibleList;
import app.bible.BibleManager;
import app.bible.storage.BookmarkStore;
import app.bible.ui.VersionDialogFragment;
import com.priretec.book.Tag;

/**
 * OK button of a dialog. Kind 0 renames a tag (TagAdapter, Tag, EditText) and saves the tags.
 * Kind 1: the translation dialog (VersionDialogFragment, main-sub box, sub box) saves the chosen
 * translations and posts {"m","mm","mmm"} to its parent.
 */
public final class SaveClickListener implements DialogInterface.OnClickListener {
    public final Object owner;
    public final Object first;
    public final Object second;
    public final int kind;

    public SaveClickListener(Object owner, Object first, Object second, int kind) {
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                Tag tag = (Tag) first;
                // The name is stored exactly as typed, including an empty string.
                tag.name = ((EditText) second).getText().toString();
                BookmarkStore.instance.saveBookmarkTags();
                ((TagAdapter) owner).notifyDataSetChanged();
                break;
            }
            case 1:
                VersionDialogFragment fragment = (VersionDialogFragment) owner;
                Context context = fragment.requireContext();
                BibleList bibleList = fragment.bibleSource.getBibleList(context);
                // A name not in the list selects the first translation.
                bibleList.mainIndex = Math.max(0, bibleList.indexOfName(fragment.mainText.getText().toString()));
                bibleList.mainSubIndex = Math.max(0, bibleList.indexOfName(fragment.mainSubText.getText().toString()));
                bibleList.subIndex = Math.max(0, bibleList.indexOfName(fragment.subText.getText().toString()));
                // The check boxes only switch the extra panes on or off; their indices are stored
                // either way.
                bibleList.mainSubEnabled = ((CheckBox) first).isChecked();
                bibleList.subEnabled = ((CheckBox) second).isChecked();
                bibleList.replacementEnabled = fragment.replacementEnabled;
                // Saved before the result is posted, so a listener that reads the preferences sees
                // the new choice.
                bibleList.save(BibleManager.getPreferences(context));
                Bundle bundle = new Bundle();
                bundle.putInt("m", bibleList.mainIndex);
                bundle.putInt("mm", bibleList.mainSubIndex);
                bundle.putInt("mmm", bibleList.subIndex);
                // Keyed by VersionDialogFragment's class name; the parent must listen under that
                // key to get the indices.
                fragment.getParentFragmentManager().setFragmentResult(VersionDialogFragment.class.getName(), bundle);
                dialog.dismiss();
                return;
        }
    }
}
