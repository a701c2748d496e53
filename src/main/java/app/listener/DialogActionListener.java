/*
 * Dispatches a dialog click to one of several owners, chosen by the mode fixed at construction.
 * The target must have the type that mode casts to, or the click fails with a ClassCastException.
 * Most modes either pass a chosen index to a RangePickerView or send RESULT_OK with an empty
 * Bundle to a dialog fragment and dismiss it. Mode 2 deletes the bookmarks checked in a
 * BookmarkFragment list inside one database transaction, and refreshes the list only when that
 * transaction succeeds.
 */
package app.listener;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.SparseBooleanArray;

import app.bible.ui.BaseDialogFragment;
import app.bible.ui.InstallDialogFragment;
import app.bible.ui.VersionDialogFragment;
import app.bible.ui.ZipInstallerDialog;
import app.dictionary.DictionaryPropertiesDialog;

/**
 * DialogInterface.OnClickListener
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {

    public final Object target;
    public final int mode;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Modes 0 to 5 return from their case. Any other value falls through to the
        // DictionaryPropertiesDialog line after the switch, which does not dismiss the dialog.
        switch (mode) {
            // which is the index of the tapped single-choice item, and it becomes the picker
            // position directly.
            case 0:
                ((com.priretec.view.RangePickerView) target).setCurrentPosition(which);
                dialog.dismiss();
                return;
            case 1:
                ((com.priretec.module.AddonInstallDialog) target).sendResult(Activity.RESULT_OK, new Bundle());
                ((com.priretec.module.AddonInstallDialog) target).dismiss();
                return;
            case 2:
                SparseBooleanArray checkedItems = ((com.priretec.bookmark.BookmarkFragment) target).listView.getCheckedItemPositions();
                java.util.ArrayList<com.priretec.book.Bookmark> bookmarks = new java.util.ArrayList<>();
                // The array also keeps positions that were checked and later unchecked, with a
                // false value, so each entry is tested before its bookmark is collected.
                for (int i = 0; i < checkedItems.size(); i++) {
                    int position = checkedItems.keyAt(i);
                    if (checkedItems.get(position)) {
                        bookmarks.add(((com.priretec.bookmark.BookmarkFragment) target).adapter.getItem(position));
                    }
                }

                app.bible.storage.BookmarkStore instance = app.bible.storage.BookmarkStore.instance;
                SQLiteDatabase db = instance.helper.getWritableDatabase();
                // All deletes share one transaction. endTransaction in finally commits only if
                // setTransactionSuccessful ran, so an exception in any delete rolls back the
                // earlier ones.
                try {
                    db.beginTransaction();
                    for (com.priretec.book.Bookmark bookmark : bookmarks) {
                        com.priretec.book.BookStore.delete(db, bookmark);
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Nothing was deleted: the selection stays, and the error is shown.
                    android.widget.Toast.makeText(((com.priretec.bookmark.BookmarkFragment) target).getContext(), e.toString(), android.widget.Toast.LENGTH_LONG).show();
                    return;
                } finally {
                    db.endTransaction();
                }
                ((com.priretec.bookmark.BookmarkFragment) target).resetSelectionAndScroll();
                ((com.priretec.bookmark.BookmarkFragment) target).refreshBookmarks();
                return;
            case 3:
                ((VersionDialogFragment) target).showVersionDialog();
                return;
            case 4:
                ((InstallDialogFragment) target).sendResult(Activity.RESULT_OK, new Bundle());
                ((InstallDialogFragment) target).dismiss();
                return;
            case 5:
                BaseDialogFragment baseDialog = (ZipInstallerDialog) target;
                baseDialog.sendResult(Activity.RESULT_OK, new Bundle());
                // Here the DialogInterface passed in is dismissed, not the fragment.
                dialog.dismiss();
                return;
        }
        ((DictionaryPropertiesDialog) target).nameField.clearFocus();
    }

    public DialogActionListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }
}
