/*
 * Drives the add-on module flow under Robolectric. A small dictionary module is written as an
 * SQLite file, installed through the manager dialog and the file chooser, searched by topic, and
 * opened as a document. Work runs on real threads and reports back through the main looper, so
 * waitFor steps the looper and polls until a condition holds, while click first moves the clock
 * past the debounce. Each test starts from a cleared ModuleManager.INSTANCE list, because that
 * singleton outlives a test, and hosts a new search fragment in a fresh MainActivity. The other
 * tests follow topic links from the reader, recreate the manager, and check the result it reports
 * on dismiss.
 */
package com.priretec.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;

import app.bible.ui.BrowserFragment;
import com.priretec.bible.BibleReaderActivity;
import com.priretec.bible.MainActivity;
import com.priretec.bible.R;
import com.priretec.fragment.FileChooserDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Add-on modules (J25): manager, install from a file, topic search, module document. */
@RunWith(RobolectricTestRunner.class)
public class AddonModulesTest {
    /**
     * Built again by openSearch before every test.
     */
    MainActivity activity;
    /**
     * theManagerKeepsOneListWhenTheScreenIsRecreated replaces this with its own instance, so it
     * can find it again by tag after recreation.
     */
    BibleModuleSearchFragment search;

    /** The click debounce keeps its clock between tests: step past it first. */
    static void click(View view) {
        // Moves the clock forward one second and runs whatever falls due, which carries the click
        // past the debounce window.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
        // Runs what the click posted, so dialogs and fragments it opens exist once this returns.
        ShadowLooper.idleMainLooper();
    }

    /** Tasks run on real threads; their results come through the main looper. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about ten seconds in all, and idles the looper each
        // round so results posted from worker threads are delivered. It stops early once done
        // holds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Checks once more after the loop, so a timeout fails the test instead of falling through.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A small dictionary module as the installer takes it: tables info and dictionary. */
    static File makeModule(File dir, String name) {
        File file = new File(dir, name);
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("create table info (name text, value text)");
        db.execSQL("create table dictionary (topic text, definition text)");
        // The description 'Test topics' is the text the installer's info view and the module's
        // document page are later checked for.
        db.execSQL("insert into info values ('language', 'en'), ('description', 'Test topics')");
        // Two topics begin with "Grac" and one does not, so a search for "Grac" should find Grace
        // and Gracious but not Faith.
        db.execSQL("insert into dictionary values ('Grace', 'Favour not earned.'), ('Gracious', 'Full of grace.'), ('Faith', 'Trust.')");
        db.close();
        return file;
    }

    /** BibleModuleSearchFragment has no place in the reader: the test hosts it as the screen. */
    @Before
    public void openSearch() {
        // Without this, modules installed by an earlier test would break the empty-list check and
        // the get(0) lookups.
        ModuleManager.INSTANCE.modules.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        search = new BibleModuleSearchFragment();
        // commitNow attaches the fragment at once, so its toolbar, search view and progress bar
        // exist when the tests read them.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, search).commitNow();
    }

    ModuleDialogFragment openManager() {
        // Steps past the debounce in the same way as click before the menu action fires.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(search.toolbar.getMenu().performIdentifierAction(R.id.action_modules, 0));
        ShadowLooper.idleMainLooper();
        // The manager is added under the tag "dialog" in the search fragment's child manager, and
        // a null here means the action did not open it.
        ModuleDialogFragment manager = (ModuleDialogFragment) search.getChildFragmentManager().findFragmentByTag("dialog");
        assertNotNull(manager);
        return manager;
    }

    @Test
    public void installAModuleListItSearchATopicAndOpenItsDocument() throws Exception {
        // Written into the app's Downloads files directory, where the chooser opens, so the file
        // appears in chooser.files.
        File module = makeModule(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "topics.sqlite");
        ModuleDialogFragment manager = openManager();
        DictionaryListFragment list = manager.listFragment;
        // Nothing is installed yet, so the list shows its empty view.
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());

        // Add → the installer; its path field opens the file chooser in Downloads
        click(list.requireView().findViewById(R.id.back_btn));
        // The installer is a child of the list fragment, under the tag "version_installer".
        AddonInstallDialog install = (AddonInstallDialog) list.getChildFragmentManager().findFragmentByTag("version_installer");
        click(install.pathView);
        // The path field starts the chooser for a result. The shadow only records the intent, so
        // the test builds the chooser activity from it and hands its result back with
        // receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        FileChooserDialog chooser = Robolectric.buildActivity(FileChooserDialog.class, request.intent).setup().get();
        // The clicked position is the module's index in chooser.files, which selects exactly that
        // file.
        shadowOf(chooser.fileList).performItemClick(chooser.files.indexOf(module));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        View importButton = ((androidx.appcompat.app.AlertDialog) install.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
        // The import button stays disabled until the chosen file has been read off the main
        // thread.
        waitFor(importButton::isEnabled);
        assertTrue(install.infoView.getText().toString().contains("Test topics"));

        click(importButton);
        // Both conditions must hold: the singleton has the module, and the list has left its empty
        // view.
        waitFor(() -> !ModuleManager.INSTANCE.modules.isEmpty() && list.emptyView.getVisibility() == View.GONE);
        ModuleDatabase installed = (ModuleDatabase) ModuleManager.INSTANCE.modules.get(0);
        // The installed copy goes into a folder named after the file's base name: topics.sqlite
        // becomes modulesDir/topics/topics.sqlite.
        assertEquals(new File(new File(ModuleManager.INSTANCE.modulesDir, "topics"), "topics.sqlite"), installed.file);
        assertEquals(1, list.listView.getAdapter().getCount());
        // The module list is also kept in Modules.json under modulesDir.
        assertTrue(new File(ModuleManager.INSTANCE.modulesDir, "Modules.json").exists());

        // typing searches the topics of the enabled modules
        search.searchView.setQuery("Grac", false);
        // The progress bar is hidden again once the search result has been loaded.
        waitFor(() -> search.progressBar.getVisibility() == View.GONE);
        String found = shadowOf(search.documentView.getWebView()).getLastLoadDataWithBaseURL().data;
        assertTrue(found, found.contains("Favour not earned.") && found.contains("Full of grace.") && !found.contains("Trust."));
        // With limit -1, split keeps trailing empty pieces, so each count is one more than the
        // number of matches. Equal lengths mean as many "<div" openings as "</div>" closings.
        assertEquals(found, found.split("<div", -1).length, found.split("</div>", -1).length);   // every section closes its divs
        // the suggestions: the typed text, then the matching topics; a tapped one is searched
        SearchSuggestionAdapter suggestions = (SearchSuggestionAdapter) search.searchView.getSuggestionsAdapter();
        // runQuery is called directly and returns the cursor the adapter would show.
        SuggestionCursor cursor = (SuggestionCursor) suggestions.runQuery("Grac");
        assertEquals(Arrays.asList("Grac", "Grace", "Gracious"), cursor.suggestions);
        // The adapter has to hold the cursor, because onSuggestionClick reads the suggestion by
        // its position in it.
        suggestions.changeCursor(cursor);
        // Position 2 is "Gracious", after the typed text at 0 and Grace at 1.
        new SearchQueryListener(search).onSuggestionClick(2);
        assertEquals("Gracious", search.query);
        waitFor(() -> search.progressBar.getVisibility() == View.GONE);
        found = shadowOf(search.documentView.getWebView()).getLastLoadDataWithBaseURL().data;
        // Only Gracious is searched this time, so Grace's definition is absent.
        assertTrue(found, found.contains("Full of grace.") && !found.contains("Favour not earned."));

        // the row opens the module's document in place of the list
        View row = list.listView.getAdapter().getView(0, null, list.listView);
        click(row.findViewById(R.id.dict_info));
        DocumentFragment document = manager.documentFragment;
        assertTrue(document.isAdded());
        // Lets the document fragment finish what its start posted before its spinner is used.
        ShadowLooper.idleMainLooper();
        Spinner books = document.spinner;
        // Calling the listener directly stands for choosing entry 0, which loads that entry's
        // page.
        books.getOnItemSelectedListener().onItemSelected(books, null, 0, 0);
        String page = shadowOf(document.documentView.getWebView()).getLastLoadDataWithBaseURL().data;
        // The page shows the info description and each dictionary row as a table row of topic and
        // definition.
        assertTrue(page, page.contains("Test topics") && page.contains("<td>Faith</td><td>Trust.</td>"));
    }

    @Test
    public void aTopicLinkInAModuleDocumentOpenedFromTheReaderShowsItsDefinition() throws Exception {
        // The folder is made directly under the external "modules" directory, with no installer
        // involved, and mkdirs fails if it already exists.
        File dir = new File(activity.getExternalFilesDir("modules"), "links");
        assertTrue(dir.mkdirs());
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, "links.sqlite"), null);
        db.execSQL("create table info (name text, value text)");
        db.execSQL("create table dictionary (topic text, definition text)");
        // Grace's definition holds an s:Faith link, which is followed from the popup below.
        db.execSQL("insert into dictionary values ('Grace', 'Favour, received by <a href=\"s:Faith\">faith</a>.'), ('Faith', 'Trust.')");
        db.close();
        ModuleDatabase module = new ModuleDatabase();
        module.open(new File(dir, "links.sqlite"));
        module.enabled = true;
        // Opened and enabled, a module is listed and searched like an installed one.
        ModuleManager.INSTANCE.modules.add(module);   // as an install leaves it

        // the reader's module button → the manager → the module's document
        BibleReaderActivity reader = Robolectric.buildActivity(BibleReaderActivity.class).setup().get();
        // The reader's module button opens the same manager, under the tag "dialog" in
        // reader.fragment's child manager.
        click(reader.fragment.requireView().findViewById(R.id.module_button));
        ModuleDialogFragment manager = (ModuleDialogFragment) reader.fragment.getChildFragmentManager().findFragmentByTag("dialog");
        ListView rows = manager.listFragment.listView;
        click(rows.getAdapter().getView(0, null, rows).findViewById(R.id.dict_info));
        ShadowLooper.idleMainLooper();
        WebView page = manager.documentFragment.documentView.getWebView();

        // an s: link opens the definition popup under the topic's name
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "s:Grace");
        ShadowLooper.idleMainLooper();
        // The popup is app.bible.ui.DocumentFragment, not the manager's module DocumentFragment,
        // and it is found under the tag "definition".
        app.bible.ui.DocumentFragment popup = (app.bible.ui.DocumentFragment) manager.documentFragment.getChildFragmentManager().findFragmentByTag("definition");
        assertEquals("Grace", popup.toolbar.getTitle().toString());
        WebView definition = popup.documentView.getWebView();
        assertTrue(shadowOf(definition).getLastLoadDataWithBaseURL().data.contains("Favour, received by"));
        // its own links: a topic shows in the popup, a web link opens the browser
        shadowOf(definition).getWebViewClient().shouldOverrideUrlLoading(definition, "s:Faith");
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(definition).getLastLoadDataWithBaseURL().data.contains("Trust."));
        // A web link is handed to a BrowserFragment in the popup's child manager, under the tag
        // "browser".
        shadowOf(definition).getWebViewClient().shouldOverrideUrlLoading(definition, "http://127.0.0.1:8080/faith.html");
        ShadowLooper.idleMainLooper();
        BrowserFragment browser = (BrowserFragment) popup.getChildFragmentManager().findFragmentByTag("browser");
        assertEquals("http://127.0.0.1:8080/faith.html", shadowOf(browser.browser.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void theManagerKeepsOneListWhenTheScreenIsRecreated() {
        // Uses its own controller so the activity can be recreated, and tags the fragment "search"
        // so it can be found again afterwards.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, search = new BibleModuleSearchFragment(), "search").commitNow();
        openManager();
        controller.recreate(); // the dialog and its list come back from the saved state
        search = (BibleModuleSearchFragment) controller.get().getSupportFragmentManager().findFragmentByTag("search");
        ModuleDialogFragment manager = (ModuleDialogFragment) search.getChildFragmentManager().findFragmentByTag("dialog");
        // After restore, the dialog's child manager must hold only the list fragment, so an extra
        // list added during recreation would fail here.
        assertEquals(Arrays.asList(manager.listFragment), manager.getChildFragmentManager().getFragments());
    }

    @Test
    public void theManagerReportsAResultOnDismissOnlyAfterAnInstall() {
        ArrayList<String> results = new ArrayList<>();
        // The listener is keyed by the manager's class name on the search fragment's child
        // manager, with search as its lifecycle owner.
        search.getChildFragmentManager().setFragmentResultListener(ModuleDialogFragment.class.getName(), search, (key, bundle) -> results.add(key));
        // nothing installed: the dismiss sends nothing (and does not throw)
        openManager().dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(results.isEmpty());

        ModuleDialogFragment manager = openManager();
        // Delivers the installer's result to the list's listener, as a finished install would.
        new ResultListener(manager.listFragment, 0).onFragmentResult(AddonInstallDialog.class.getName(), null);
        manager.dismiss();
        ShadowLooper.idleMainLooper();
        // Exactly one result arrives, and only after the dismiss.
        assertEquals(1, results.size());
        assertFalse(manager.isAdded());
    }
}
