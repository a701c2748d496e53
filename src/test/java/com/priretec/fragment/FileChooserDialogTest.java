/*
 * Robolectric tests for the FileChooserDialog activity. Each open builds a fresh temp folder
 * holding a subfolder with a .db file, an empty .sqlite file and a .txt file. It then starts the
 * activity with the base directory, an allowed-extension list and a mode. Tests tap rows by
 * looking files up in the activity's own files list, and confirm prompts through the newest
 * dialog's positive button. They then check the result Uri and whether the activity is finishing.
 * Browsing, back navigation, creating a folder, deleting from the context menu, type refusal, each
 * mode's ending and the default with no mode are covered.
 */
package com.priretec.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import app.reader2.FileChooserMode;
import com.google.android.material.navigation.NavigationView;
import com.priretec.bible.R;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileChooserDialogTest {
    /**
     * Holds the folder from the latest open call; a test that opens twice works on the second
     * folder.
     */
    private File dir;

    private FileChooserDialog open(FileChooserMode mode) throws Exception {
        dir = Files.createTempDirectory("fc").toFile();
        new File(dir, "sub").mkdir();
        new File(dir, "sub/inner.db").createNewFile();
        new File(dir, "bible.sqlite").createNewFile();
        new File(dir, "notes.txt").createNewFile();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileChooserDialog.class);
        intent.putExtra("base_directory", dir);
        // Extensions are given comma-separated, without dots.
        intent.putExtra("file_type", "sqlite,sqlite3,db");
        intent.putExtra("mode", mode);
        FileChooserDialog a = Robolectric.buildActivity(FileChooserDialog.class, intent).setup().get();
        // Runs work posted during setup before the test reads the list.
        ShadowLooper.idleMainLooper();
        return a;
    }

    private static void tap(FileChooserDialog a, File file) {
        // The row index follows the activity's own order of files, so the tap hits the intended
        // row whatever order the listing uses.
        int i = a.files.indexOf(file);
        a.fileList.performItemClick(null, i, i);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Confirms whichever dialog was shown last, such as a create, delete or overwrite prompt.
     */
    private static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void browsesFoldersCreatesDeletesAndReturnsTheChosenFile() throws Exception {
        FileChooserDialog a = open(FileChooserMode.MODE_CHOOSE_FILE);
        ListView list = a.fileList;
        // Three rows are shown: sub, bible.sqlite and notes.txt. inner.db sits inside sub and so
        // is not listed here.
        assertEquals(3, list.getAdapter().getCount());
        // Row 0 is bible.sqlite. Its label begins with the name and then its size, "0 B", because
        // the file is empty.
        assertTrue(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.file_label)).getText().toString().startsWith("bible.sqlite\n0 B\n"));

        // Tapping a folder enters it, and only inner.db is listed.
        tap(a, new File(dir, "sub"));
        assertEquals(new File(dir, "sub").getAbsolutePath(), a.currentPath);
        assertEquals(1, list.getAdapter().getCount());
        // The back key climbs to the parent instead of closing the chooser.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(dir.getPath(), a.currentPath);

        a.showCreateDialog();
        AlertDialog create = (AlertDialog) ShadowDialog.getLatestDialog();
        // The create dialog's text field is found by walking its view tree.
        find(create).setText("made");
        ok();
        assertTrue(new File(dir, "made").isDirectory());
        assertTrue(a.files.contains(new File(dir, "made")));

        File notes = new File(dir, "notes.txt");
        // The context item's id is the file's index in files, which tells the activity which file
        // to delete. The deletion is then confirmed.
        a.onContextItemSelected(new RoboMenu().add(0, a.files.indexOf(notes), 1, "Delete..."));
        ShadowLooper.idleMainLooper();
        ok();
        assertFalse(notes.exists());
        assertFalse(a.files.contains(notes));

        // Tapping a file of an allowed type ends the chooser with RESULT_OK and the file's Uri.
        tap(a, new File(dir, "bible.sqlite"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(Uri.fromFile(new File(dir, "bible.sqlite")), shadowOf(a).getResultIntent().getData());
        assertTrue(a.isFinishing());
    }

    @Test
    public void eachModeEndsItsOwnWay() throws Exception {
        FileChooserDialog file = open(FileChooserMode.MODE_CHOOSE_FILE);
        tap(file, new File(dir, "notes.txt")); // a file of another type is refused
        assertEquals(file.getString(R.string.folder_file_type_mismatch), ShadowToast.getTextOfLatestToast());
        assertFalse(file.isFinishing());

        FileChooserDialog folder = open(FileChooserMode.MODE_CHOOSE_FOLDER);
        // In folder mode the floating button returns the current folder.
        folder.findViewById(R.id.fab).performClick();
        assertEquals(Uri.fromFile(dir), shadowOf(folder).getResultIntent().getData());

        FileChooserDialog save = open(FileChooserMode.MODE_SAVE_AS);
        tap(save, new File(dir, "notes.txt")); // a tap copies the name; an existing file asks first
        save.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper();
        // Saving over an existing file waits for a confirmation instead of finishing.
        assertFalse(save.isFinishing());
        ok();
        assertEquals(Uri.fromFile(new File(dir, "notes.txt")), shadowOf(save).getResultIntent().getData());
        save = open(FileChooserMode.MODE_SAVE_AS);
        // A bare name comes back as out.txt.
        save.fileNameField.setText("out");
        save.findViewById(R.id.fab).performClick();
        assertEquals(Uri.fromFile(new File(dir, "out.txt")), shadowOf(save).getResultIntent().getData());
    }

    @Test
    public void withoutAModeItPicksAFolderAndReselectingItsFolderListsItAgain() throws Exception {
        File downloads = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileChooserDialog.class);
        intent.putExtra("base_directory", downloads);
        FileChooserDialog a = Robolectric.buildActivity(FileChooserDialog.class, intent).setup().get();
        // Without a mode the chooser picks a folder, and its title says so.
        assertEquals(a.getString(R.string.menu_import_folder), a.getTitle().toString());

        new File(downloads, "new.db").createNewFile();
        // The file is created after the activity opened, so only re-selecting the downloads item
        // rereads the folder and shows it.
        a.onNavigationItemSelected(((NavigationView) a.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_downloads));
        assertEquals(1, a.files.size());
        assertEquals(1, a.fileList.getCount());
    }

    private static EditText find(AlertDialog d) {
        return find(d.getWindow().getDecorView());
    }

    /**
     * Searches depth-first and returns the first EditText found, or null when the tree holds none.
     */
    private static EditText find(android.view.View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = find(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }
}
