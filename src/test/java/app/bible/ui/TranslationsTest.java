/*
 * Drives the translation manager reached from the reader's translation dialog. It installs and
 * deletes translation zips found in Downloads, refuses broken or missing zips, imports a SQLite
 * module picked in the file chooser, and unzips a chosen zip beside itself. The test data is built
 * on the spot: a nested zip copied from the bundled KJV archive, and a small SQLite module. Unzip
 * and import run on real threads, so waitFor sleeps and idles the main looper until a condition
 * holds. Every click goes through click, whose static clock keeps ahead of the app's static
 * debounce; resetClickDebounce resets both after each test.
 */
package app.bible.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;

import app.bible.BibleManager;
import app.bible.BibleTranslation;
import app.bible.storage.Testament;
import app.common.HtmlHelper;
import com.priretec.bible.BibleReaderActivity;
import com.priretec.bible.MainActivity;
import com.priretec.bible.R;
import com.priretec.fragment.FileChooserDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Translation manager (J14), SQLite import (J15) and the file chooser they open (J16). */
@RunWith(RobolectricTestRunner.class)
public class TranslationsTest {
    /**
     * The clock time of the last click made through click. It is static like the app's debounce
     * time, and is zeroed after each test.
     */
    static long clock;
    /**
     * The reader opened by openManager; the file chooser's result is delivered back to it.
     */
    BibleReaderActivity activity;

    static void idle() {
        // Runs every task due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A click past the app's click debounce (its clock is static across tests). */
    static void click(View view) {
        long now = SystemClock.elapsedRealtime();
        // Each click lands 1000 ms after both the current time and the previous click. At now 5000
        // with clock 0, the clock becomes 6000 and moves 1000 ms. If the system clock reads 100
        // while clock still says 9000, it becomes 10000 and moves 9900 ms.
        clock = Math.max(now, clock) + 1000;
        ShadowSystemClock.advanceBy(Duration.ofMillis(clock - now));
        view.performClick();
        idle();
    }

    /** Background tasks (unzip, import) run on real threads; their results come through the main looper. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Waits up to 200 rounds of 50 ms, about 10 s, idling after each sleep so posted results
        // run before the next check.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The reader's menu → the translation dialog → its Import button → the translation manager. */
    SettingsDialog openManager() {
        activity = openReader();
        menu(activity, R.id.menu_version);
        // The translation dialog is a child of the reader fragment, under the tag "dialog"; its
        // neutral button opens the manager.
        VersionDialogFragment versions = (VersionDialogFragment) activity.fragment.getChildFragmentManager().findFragmentByTag("dialog");
        click(((AlertDialog) versions.getDialog()).getButton(AlertDialog.BUTTON_NEUTRAL));
        SettingsDialog manager = (SettingsDialog) versions.getChildFragmentManager().findFragmentByTag("versionDialog");
        assertNotNull(manager);
        return manager;
    }

    /** Home screen → the Old Testament card → the reader, at Genesis 1 (the bookmark is process-wide). */
    static BibleReaderActivity openReader() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The bookmark is set before the card is clicked, so the reader opens at Genesis 1
        // whatever an earlier test left.
        BibleManager.INSTANCE.setBookmark(Testament.OLD_TESTAMENT, 1, 0, 0);
        click(main.oldTestamentItem.findViewById(R.id.bible_item_layout));
        // Under Robolectric the card click only records the intent; the reader activity is built
        // from it here.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(BibleReaderActivity.class, intent).setup().get();
    }

    static void menu(Activity activity, int id) {
        // One second forward keeps the menu click clear of the debounce.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertTrue(shadowOf(activity).clickMenuItem(id));
        idle();
    }

    /** The click debounce's time is static: leave it as a fresh start finds it, for the tests that follow. */
    @After
    public void resetClickDebounce() throws Exception {
        // The field is private and static, so it is set through reflection, with null as the
        // instance.
        Field last = HtmlHelper.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Long.MIN_VALUE / 2 lies far in the past, yet a current time minus it still fits in a
        // long, which Long.MIN_VALUE itself would not.
        last.setLong(null, Long.MIN_VALUE / 2);
        // Starts this helper's clock over along with the app's.
        clock = 0;
    }

    static View row(SettingsDialog manager, String id) {
        ListView list = manager.listView;
        // Searches linearly by translation id. The row is built fresh so it shows the current
        // install state, and null means the id is not listed.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((BibleTranslation) list.getAdapter().getItem(i)).translationId.equals(id)) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        return null;
    }

    static File downloads(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    /** A translation zip as a download site offers it: <id>/<id>_nt.zip, made from the bundled KJV archive. */
    static void makeTranslationZip(Context context, File zip, String id) throws Exception {
        // The outer zip has a single entry, <id>_nt.zip, whose bytes are themselves a zip.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(id + "_nt.zip"));
            // The inner stream writes through the outer one, so the inner zip becomes that entry's
            // content.
            ZipOutputStream inner = new ZipOutputStream(out);
            try (InputStream in = context.getAssets().open("new_testament/kjv_nt.zip"); ZipInputStream src = new ZipInputStream(in)) {
                ZipEntry e;
                while ((e = src.getNextEntry()) != null) {
                    // Entry paths are renamed from kjv_nt/ to <id>_nt/, so the copied archive
                    // matches the new id.
                    inner.putNextEntry(new ZipEntry(e.getName().replace("kjv_nt/", id + "_nt/")));
                    // Copies only the current entry's bytes, since ZipInputStream reads up to the
                    // end of that entry.
                    src.transferTo(inner);
                    inner.closeEntry();
                }
            }
            // finish writes the inner zip's central directory without closing the outer stream.
            // The outer stream must still close its entry and write its own directory, and closing
            // the inner stream would close both.
            inner.finish();
            out.closeEntry();
        }
    }

    /** A SQLite Bible module in the layout SqliteBible reads: tables info, books and verses. */
    static File makeSqliteModule(File dir, String name) {
        File file = new File(dir, name);
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("create table info (name text, value text)");
        db.execSQL("create table books (book_number numeric, short_name text, long_name text)");
        db.execSQL("create table verses (book_number numeric, chapter numeric, verse numeric, text text)");
        // The language code en is what the import summary shows as English.
        db.execSQL("insert into info values ('language', 'en'), ('description', 'A test module')");
        db.execSQL("insert into books values (10, 'Gen', 'Genesis'), (470, 'Mat', 'Matthew')");
        ContentValues v = new ContentValues();
        // The first verse carries an <S>7225</S> tag; the import test expects the text read back
        // without it.
        String[][] verses = {{"10", "1", "1", "In the beginning <S>7225</S>God created the heaven and the earth."},
                {"10", "1", "2", "And the earth was without form."}, {"470", "1", "1", "The book of the generation."}};
        // One ContentValues is reused, and each verse overwrites the same four keys before its
        // insert.
        for (String[] verse : verses) {
            v.put("book_number", verse[0]);
            v.put("chapter", verse[1]);
            v.put("verse", verse[2]);
            v.put("text", verse[3]);
            db.insert("verses", null, v);
        }
        // The database is closed so the import opens a finished file.
        db.close();
        return file;
    }

    @Test
    public void installATranslationFromItsZipThenDeleteIt() throws Exception {
        SettingsDialog manager = openManager();
        // The zip is named after the translation id, which is how the installer finds it in
        // Downloads.
        makeTranslationZip(activity, new File(downloads(activity), "tsukamoto.zip"), "tsukamoto");

        View row = row(manager, "tsukamoto");
        View button = row.findViewById(R.id.button_uninstall);
        assertEquals("install", button.getTag());
        click(button);
        // The installer is the manager's child under the tag "version_installer".
        ZipInstallerDialog installer = (ZipInstallerDialog) manager.getChildFragmentManager().findFragmentByTag("version_installer");
        // the zip already in Downloads is found by its name
        assertEquals(new File(downloads(activity), "tsukamoto.zip").getAbsolutePath(), installer.pathView.getText().toString());
        click(((androidx.appcompat.app.AlertDialog) installer.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // The install ends by setting the manager's refreshNeeded.
        waitFor(() -> manager.refreshNeeded);

        BibleTranslation installed = BibleManager.INSTANCE.bibleList.findByName("tsukamoto");
        assertTrue(installed.isAvailable());
        // The zip carried only an _nt archive, so fillMissingTestament runs before the New
        // Testament verse is read.
        installed.fillMissingTestament();
        // Book 43, chapter 0, verse 0 begins with the copied KJV text, which shows that the
        // renamed archive was read.
        assertTrue(installed.getTestament(Testament.NEW_TESTAMENT).getVerse(43, 0, 0).getText().startsWith("In the beginning was the Word"));
        View installedButton = row(manager, "tsukamoto").findViewById(R.id.button_uninstall);
        assertEquals("uninstall", installedButton.getTag());

        click(installedButton);
        // Confirming the delete removes the translation's directory and turns the row back to
        // install.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(installed.directory.exists());
        assertEquals("install", row(manager, "tsukamoto").findViewById(R.id.button_uninstall).getTag());
    }

    @Test
    public void aFileThatIsNoZipDoesNotInstallAndATranslationThatFailsToLoadIsNotKept() throws Exception {
        SettingsDialog manager = openManager();
        File zip = new File(downloads(activity), "krv.zip");
        // Plain text under the expected name is found but holds no zip entries, so the install
        // ends with a "No entries in" toast.
        java.nio.file.Files.write(zip.toPath(), "not a zip".getBytes());
        click(row(manager, "krv").findViewById(R.id.button_uninstall));
        ZipInstallerDialog installer = (ZipInstallerDialog) manager.getChildFragmentManager().findFragmentByTag("version_installer");
        click(((androidx.appcompat.app.AlertDialog) installer.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // String.valueOf gives "null" while no toast has been shown yet.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("No entries in "));

        // a zip whose archives are not zips installs, but the translation fails to load
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Both archives are plain text, so the outer zip unpacks but neither testament can be
            // opened.
            for (String archive : new String[] {"krv_ot.zip", "krv_nt.zip"}) {
                out.putNextEntry(new ZipEntry(archive));
                out.write("not a zip".getBytes());
            }
        }
        // Cleared so the wait below can only end when this second install sets it again.
        manager.refreshNeeded = false;
        click(row(manager, "krv").findViewById(R.id.button_uninstall));
        installer = (ZipInstallerDialog) manager.getChildFragmentManager().findFragmentByTag("version_installer");
        click(((androidx.appcompat.app.AlertDialog) installer.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> manager.refreshNeeded);
        manager.dismiss();
        idle();
        // chosen as the main translation: KJV stays in force, and in the saved settings
        VersionDialogFragment versions = (VersionDialogFragment) activity.fragment.getChildFragmentManager().findFragmentByTag("dialog");
        // The translation's display name is typed into the main field.
        versions.mainText.setText(BibleTranslation.translationName("krv"));
        click(((AlertDialog) versions.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // The selection fails with a toast, and KJV stays the reader's translation.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("Couldn't select bible version."));
        assertEquals("kjv", activity.fragment.getTranslation().translationId);
        // The saved mainIndex equals the one in force, so the failed choice was not saved.
        assertEquals(BibleManager.INSTANCE.bibleList.mainIndex, BibleManager.getPreferences(activity).getInt("mainIndex", -1));
        // Moving forward still works and shows chapter 2, so the reader keeps reading KJV.
        click(activity.fragment.requireView().findViewById(R.id.forward_button));
        assertEquals("2", activity.fragment.splitTitleView.subTitleText.getText().toString());
    }

    @Test
    public void importASqliteModuleChosenInTheFileChooserThenRefuseItAgain() throws Exception {
        SettingsDialog manager = openManager();
        File module = makeSqliteModule(downloads(activity), "mybible.sqlite");

        click(manager.requireView().findViewById(R.id.settings_button_back));
        InstallDialogFragment install = (InstallDialogFragment) manager.getChildFragmentManager().findFragmentByTag("version_installer");
        View installButton = ((androidx.appcompat.app.AlertDialog) install.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
        // Nothing has been chosen yet, so install is disabled.
        assertFalse(installButton.isEnabled());

        chooseInFileChooser(install, module);
        // The module is read in the background, and the button turns on once its summary is ready.
        waitFor(() -> installButton.isEnabled());
        String summary = install.summaryView.getText().toString();
        // The summary holds the info table's description and the language name for en.
        assertTrue(summary, summary.contains("A test module") && summary.contains("English"));
        // a language without a country is picked for it
        int latin = java.util.Arrays.asList(speech.TtsManager.getSupportedLocales()).indexOf(new java.util.Locale("la"));
        install.localeSpinner.getOnItemSelectedListener().onItemSelected(install.localeSpinner, null, latin, 0);

        click(installButton);
        // The import also ends by setting refreshNeeded.
        waitFor(() -> manager.refreshNeeded);
        // The module is found by its file name without the extension.
        BibleTranslation imported = BibleManager.INSTANCE.bibleList.findByName("mybible");
        assertNotNull(imported);
        // selected as the main translation, as the translation dialog does
        int index = BibleManager.INSTANCE.bibleList.items.indexOf(imported);
        // Passes its index for all three, as the translation dialog does, so its testaments load.
        BibleManager.INSTANCE.selectBibles(index, index, index);
        // The <S> tag is gone from the imported text.
        assertEquals("In the beginning God created the heaven and the earth.",
                imported.getTestament(Testament.OLD_TESTAMENT).getVerse(1, 0, 0).getText());
        // The chosen Latin locale is kept in place of the module's en.
        assertEquals("la", imported.getTestament(Testament.OLD_TESTAMENT).state.locale.getLanguage());
        // The import also writes a wordlist.txt into the translation's folder.
        assertTrue(new File(imported.directory, "wordlist.txt").exists());
        // Puts index 0 back in all three, so later steps and tests do not read the module.
        BibleManager.INSTANCE.selectBibles(0, 0, 0);

        // the same file again is refused
        click(manager.requireView().findViewById(R.id.settings_button_back));
        InstallDialogFragment again = (InstallDialogFragment) manager.getChildFragmentManager().findFragmentByTag("version_installer");
        chooseInFileChooser(again, module);
        // A second import of the same file is refused in the summary, and install stays off.
        waitFor(() -> again.summaryView.getText().toString().contains("already installed"));
        assertFalse(((androidx.appcompat.app.AlertDialog) again.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
    }

    /** Taps the path field, picks the file in the chooser activity it starts, and hands its result back. */
    void chooseInFileChooser(InstallDialogFragment install, File file) {
        click(install.pathView);
        // The path field starts FileChooserDialog for a result; the test builds that activity
        // itself from the recorded intent.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FileChooserDialog.class.getName(), request.intent.getComponent().getClassName());
        FileChooserDialog chooser = Robolectric.buildActivity(FileChooserDialog.class, request.intent).setup().get();
        int position = chooser.files.indexOf(file);
        assertTrue(chooser.files.toString(), position >= 0);
        // Clicking a file finishes the chooser with a result intent.
        shadowOf(chooser.fileList).performItemClick(position);
        assertTrue(chooser.isFinishing());
        // The result goes back to the reader activity, so the install dialog receives the chosen
        // path.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        idle();
    }

    @Test
    public void aZipChosenInTheImportChooserIsUnzippedBesideItAndOpened() throws Exception {
        SettingsDialog manager = openManager();
        File zip = new File(downloads(activity), "modules.zip");
        // The module is built in the cache folder, and only its bytes go into the zip, so
        // Downloads holds just modules.zip.
        File module = makeSqliteModule(activity.getCacheDir(), "zipped.sqlite");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("zipped.sqlite"));
            out.write(java.nio.file.Files.readAllBytes(module.toPath()));
            out.closeEntry();
        }
        click(manager.requireView().findViewById(R.id.settings_button_back));
        InstallDialogFragment install = (InstallDialogFragment) manager.getChildFragmentManager().findFragmentByTag("version_installer");
        click(install.pathView);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        FileChooserDialog chooser = Robolectric.buildActivity(FileChooserDialog.class, request).setup().get();
        // Clicking a zip in the chooser asks whether to unzip it.
        shadowOf(chooser.fileList).performItemClick(chooser.files.indexOf(zip));
        idle();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // The zip unpacks beside itself into a folder named after it without .zip, and the chooser
        // moves into that folder.
        File folder = new File(downloads(activity), "modules");
        waitFor(() -> chooser.currentPath.equals(folder.getAbsolutePath()));
        assertTrue(chooser.files.contains(new File(folder, "zipped.sqlite")));
    }

    @Test
    public void zipInstallerRefusesAMissingZipAndTheChooserStartsInDownloads() throws Exception {
        SettingsDialog manager = openManager();
        click(row(manager, "krv").findViewById(R.id.button_uninstall));
        ZipInstallerDialog installer = (ZipInstallerDialog) manager.getChildFragmentManager().findFragmentByTag("version_installer");
        View installButton = ((androidx.appcompat.app.AlertDialog) installer.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
        // No krv.zip is in Downloads, so install starts disabled.
        assertFalse(installButton.isEnabled());

        // the path field opens the chooser in Downloads, filtered by the expected name
        click(installer.pathView);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The chooser starts in Downloads and filters by the expected file name.
        assertEquals(downloads(activity), intent.getSerializableExtra("base_directory"));
        assertEquals("krv.zip", intent.getStringExtra("file_type"));

        // a typed path that is not there: the click is refused with a message
        installer.pathView.setText("/nowhere/krv.zip");
        // Calling the button's listener directly with a typed path that does not exist yields a
        // toast naming that path, and nothing is installed.
        new ZipInstallerClickListener(installer, 1).onClick(installButton);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("/nowhere/krv.zip"));
        assertFalse(BibleManager.INSTANCE.bibleList.findByName("krv").isAvailable());
    }
}
