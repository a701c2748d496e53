/*
 * Routes item clicks from several list screens to their owners, choosing the branch by kind and
 * casting target to the matching type. Branches handle book loading in the intro screen and verse
 * range picking in the chapter picker. Others publish a fragment result from two list dialogs,
 * jump the reader to a chapter while recording the previous position, browse files and offer zip
 * extraction, and scroll a reading plan to a day. The kind and the target's type must agree, or
 * the cast fails.
 */
package app.bible.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.bible.RecentVerses;
import app.reader2.BookChooserAdapter;
import app.reader2.FileChooserMode;
import app.util.FileUtils2;
import app.util.TextUtil;

import com.priretec.book.VerseRef;
import com.priretec.fragment.BibleReaderFragment;
import com.priretec.fragment.FileChooserDialog;
import com.priretec.reading.ReadingPlanFragment;

import java.io.File;
import java.util.Locale;
import android.view.Gravity;

public final class ItemClickDispatcher implements AdapterView.OnItemClickListener {
    public final int kind;
    public final Object target;

    public ItemClickDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        switch (kind) {
            case 0:
                BookIntroDialogFragment fragment = (BookIntroDialogFragment) target;
                // Positions start at 0 while book ids start at 1, so tapping row 0 loads book 1;
                // the end drawer is closed only if it was open.
                fragment.loadBook(i + 1);
                if (fragment.drawerLayout.isDrawerOpen(Gravity.END)) {
                    fragment.drawerLayout.closeDrawer(Gravity.END);
                    return;
                }
                return;
            case 1:
                ChapterPickerDialog dialog = (ChapterPickerDialog) target;
                // If range selection is off, one tap picks the verse and confirms at once. If it
                // is on, the first tap records the start verse, refreshes the grid and returns
                // without confirming. The second tap sets lastVerse and confirms. A negative verse
                // marks "no start chosen yet".
                if (!dialog.selectable) {
                    dialog.verse = i;
                } else if (dialog.verse < 0) {
                    dialog.verse = i;
                    ((ArrayAdapter) dialog.verseGrid.getAdapter()).notifyDataSetChanged();
                    TextView textView = dialog.verseLabel;
                    Locale locale = Locale.US;
                    // Chapter and verse are 0-based internally, so the label adds 1 to each:
                    // chapter 2 and position 4 show "3:5-", with the trailing dash waiting for the
                    // end verse.
                    textView.setText(dialog.chapter + 1 + ":" + (i + 1) + "-");
                    return;
                } else {
                    dialog.lastVerse = i;
                }
                // Confirming goes through the OK button's own click handler, so both single and
                // range picks leave by the same path.
                dialog.okButton.callOnClick();
                return;
            case 2:
                BookListDialog dialog2 = (BookListDialog) target;
                VerseRef verseRef = (VerseRef) adapterView.getItemAtPosition(i);
                // A result is published only for a non-null item when a parent fragment exists. It
                // is keyed by this dialog's class name, so the listener must register under that
                // name. The dialog closes in every case.
                if (verseRef != null && dialog2.getParentFragment() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("verse", verseRef);
                    dialog2.getParentFragmentManager().setFragmentResult(dialog2.getClass().getName(), bundle);
                }
                dialog2.dismiss();
                return;
            case 3:
                VersionPickerDialogFragment dialog3 = (VersionPickerDialogFragment) target;
                VerseRef verseRef2 = (VerseRef) adapterView.getItemAtPosition(i);
                if (verseRef2 != null && dialog3.getParentFragment() != null) {
                    Bundle bundle2 = new Bundle();
                    bundle2.putSerializable("verse", verseRef2);
                    dialog3.getParentFragmentManager().setFragmentResult(dialog3.getClass().getName(), bundle2);
                }
                dialog3.dismiss();
                return;
            case 4:
                Object obj3 = ((BookChooserAdapter) target).fragment.readerHost;
                if (obj3 != null) {
                    BibleReaderFragment bibleReaderFragment = (BibleReaderFragment) obj3;
                    // The current book, chapter and verse are saved to the recent list before
                    // jumping, so the spot being left can be returned to. The jump uses the row id
                    // j as the book id and the position i as the chapter, with verse -1.
                    RecentVerses.INSTANCE.add(new VerseRef(bibleReaderFragment.currentBook.id, bibleReaderFragment.currentChapter(), bibleReaderFragment.reader.currentVerse, ""));
                    bibleReaderFragment.displayVerse(new VerseRef((int) j, i, -1, ""));
                    DrawerLayout drawerLayout = bibleReaderFragment.drawerLayout;
                    if (drawerLayout != null) {
                        drawerLayout.closeDrawers();
                        return;
                    }
                    return;
                }
                return;
            case 5:
                FileChooserDialog fileChooserDialog = (FileChooserDialog) target;
                File file = fileChooserDialog.files.get(i);
                // Directories are opened in place. In save-as mode a file tap only copies its name
                // into the name field; otherwise the file is opened, unless it is a zip and zip
                // viewing is on.
                if (file.isDirectory()) {
                    fileChooserDialog.navigateTo(file.getAbsolutePath());
                    return;
                } else if (fileChooserDialog.mode == FileChooserMode.MODE_SAVE_AS) {
                    fileChooserDialog.fileNameField.setText(file.getName());
                    return;
                } else {
                    // Zip archives are offered for extraction instead of being opened
                    if (fileChooserDialog.viewZipArchives) {
                        String extension = FileUtils2.getExtension(file.getName());
                        if (extension != null && extension.equalsIgnoreCase("zip")) {
                            File parentFile = file.getParentFile();
                            if (parentFile != null) {
                                // The extraction target is a folder next to the archive, named
                                // after the archive's base name. If the archive has no parent
                                // directory, the tap does nothing.
                                File file2 = new File(parentFile, FileUtils2.getBaseNameFromPath(file.getName()));
                                // When the target already exists, a red warning line is put above
                                // the path and file details, so the user sees an overwrite risk
                                // before confirming.
                                String spannedHtml = (file2.exists() ? "<font color='red'>" + String.format(Locale.US, fileChooserDialog.getString(com.priretec.bible.R.string.filechooser_file_already_exists_message), file2.getName()) + "</font><br>" : "")
                                        + file2.getPath() + "<br>------------<br>" + FileChooserDialog.buildFileInfo(fileChooserDialog, file);
                                String string = fileChooserDialog.getString(com.priretec.bible.R.string.filechooser_unzip_to_title);
                                String string2 = fileChooserDialog.getString(com.priretec.bible.R.string.filechooser_unzip_to_confirm);
                                new AlertDialog.Builder(fileChooserDialog).setTitle(string).setMessage(TextUtil.toSpannedHtml(spannedHtml)).setPositiveButton(string2, new ButtonActionListener(fileChooserDialog, file2, fileChooserDialog, file, 1)).setNegativeButton(fileChooserDialog.getString(android.R.string.cancel), null).setCancelable(true).create().show();
                                return;
                            }
                            return;
                        }
                    }
                    fileChooserDialog.openFile(file);
                    return;
                }
            default:
                String str = ReadingPlanFragment.TAG;
                ((ReadingPlanFragment) target).scrollToDay(j);
                return;
        }
    }
}
