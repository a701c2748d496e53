/*
 * Checks the book introduction dialog and the in-app download browser. The introduction opens from
 * the reader's menu, and its page is read back from the last loadDataWithBaseURL call as the test
 * switches language and book, follows a popup link and checks that the language is kept. The
 * browser opens from the translation manager's install dialog. There a download asks for
 * confirmation, queues a DownloadManager request into the app's Downloads folder, and back walks
 * the page history before it closes. Clicks, idling and the reader come from TranslationsTest,
 * whose static debounce clock is reset after each test here too.
 */
package app.bible.ui;

import static app.bible.ui.TranslationsTest.click;
import static app.bible.ui.TranslationsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.bible.BibleManager;
import com.priretec.bible.BibleReaderActivity;
import com.priretec.bible.MainActivity;
import com.priretec.bible.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

/** Book introduction (J21) and in-app browser with download (J22); the definition popup is in AddonModulesTest. */
@RunWith(RobolectricTestRunner.class)
public class IntroBrowserTest {

    /**
     * Returns the HTML last handed to loadDataWithBaseURL, which is how the introduction writes
     * its page.
     */
    static String page(WebView webView) {
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    /** The reader's menu: the introduction of the book being read (Genesis at the start). */
    static BookIntroDialogFragment openIntroduction(BibleReaderActivity reader) {
        TranslationsTest.menu(reader, R.id.menu_book_intro);
        // The introduction is added to the activity's fragment manager under the tag "dialog".
        return (BookIntroDialogFragment) reader.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    @After
    public void resetClickDebounce() throws Exception {
        // Uses TranslationsTest's reset, because its click helper and the app's click time are
        // static and outlive this test.
        new TranslationsTest().resetClickDebounce();
    }

    @Test
    public void bookIntroductionInBothLanguagesAndAnotherBookFromTheDrawer() {
        BibleReaderActivity activity = TranslationsTest.openReader();
        BookIntroDialogFragment intro = openIntroduction(activity);
        // The page itself is the assertion message, so a failure shows what was loaded.
        assertTrue(page(intro.webView), page(intro.webView).contains("<h2>Genesis</h2>"));

        // The first radio button switches the page to the other language.
        intro.radioA.performClick();
        assertTrue(page(intro.webView).contains("<h2>創世記</h2>"));

        // the drawer's book list (its sliding is not animated here)
        intro.requireView().findViewById(R.id.ButtonZoom).performClick();
        // Picking row 1 in the drawer's book list loads the next book in the chosen language and
        // checks that row.
        shadowOf(intro.bookList).performItemClick(1);
        idle();
        assertTrue(page(intro.webView).contains("<h2>出エジプト記</h2>"));
        assertTrue(intro.bookList.isItemChecked(1));

        // a popup link shows its text in a snackbar
        shadowOf(intro.webView).getWebViewClient().shouldOverrideUrlLoading(intro.webView, "popup://律法：モーセ五書。");
        // A popup: link is not loaded as a page; the text after the scheme goes to a snackbar.
        assertTrue(intro.snackbar.isShownOrQueued());
        assertEquals("律法：モーセ五書。", ((TextView) intro.snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());

        // the language is kept for the next time
        intro.dismiss();
        idle();
        // Dismissing stores the chosen language as langIndex 0 in the activity's preferences; -1
        // would mean nothing was stored.
        assertEquals(0, activity.getPreferences(0).getInt("langIndex", -1));
        BookIntroDialogFragment again = openIntroduction(activity);
        // The dialog opened anew starts in the kept language.
        assertTrue(page(again.webView).contains("<h2>創世記</h2>"));
    }

    @Test
    public void backClosesTheBookDrawerBeforeTheIntroduction() {
        BibleReaderActivity activity = TranslationsTest.openReader();
        BookIntroDialogFragment intro = openIntroduction(activity);
        intro.drawerLayout.openDrawer(Gravity.END, false);
        // With the drawer open, the first back press goes to the drawer, so the dialog stays
        // added.
        assertTrue(intro.drawerLayout.isDrawerOpen(Gravity.END));
        intro.getDialog().onBackPressed();
        idle();
        assertTrue(intro.isAdded());
        // the drawer slides shut (not animated here)
        intro.drawerLayout.closeDrawer(Gravity.END, false);
        // Once the drawer is shut, back dismisses the dialog itself.
        intro.getDialog().onBackPressed();
        idle();
        assertFalse(intro.isAdded());
    }

    @Test
    public void downloadFromTheInstallerLinkAsksThenGoesToTheDownloadsFolder() throws Exception {
        TranslationsTest host = new TranslationsTest();
        // the download site setting points at a page on this machine
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // A local HTML page with one zip link serves as the module site.
        File site = new File(context.getFilesDir(), "site/modules.html");
        site.getParentFile().mkdirs();
        Files.writeString(site.toPath(), "<a href='mybible.zip'>mybible.zip</a>");
        String siteUrl = "file://" + site.getAbsolutePath();
        // Uses commit rather than apply, so the setting is written before the manager reads it.
        BibleManager.getPreferences(context).edit().putString("module_site", siteUrl).commit();

        SettingsDialog manager = host.openManager();
        // The manager's back button opens the install dialog under the tag "version_installer".
        click(manager.requireView().findViewById(R.id.settings_button_back));
        InstallDialogFragment install = (InstallDialogFragment) manager.getChildFragmentManager().findFragmentByTag("version_installer");
        TextView link = install.getDialog().findViewById(R.id.url);
        assertEquals(siteUrl, link.getText().toString());
        click(link);
        BrowserFragment browser = (BrowserFragment) install.getChildFragmentManager().findFragmentByTag("downloader");
        WebView webView = browser.browser.getWebView();
        assertEquals(siteUrl, shadowOf(webView).getLastLoadedUrl());

        // DownloadManager takes http only; a local address (the request is only recorded here)
        String zipUrl = "http://127.0.0.1:8080/mybible.zip";
        // Calls the browser's download listener directly, with the URL, user agent, an empty
        // content disposition, the MIME type and the length.
        shadowOf(webView).getDownloadListener().onDownloadStart(zipUrl, "test-agent", "", "application/zip", 2048);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // Confirming hands one request to DownloadManager.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0); // the first id
        assertEquals(zipUrl, shadowOf(request).getUri().toString());
        File target = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "mybible.zip");
        // The target keeps the URL's last path segment as its file name, in the app's external
        // Downloads folder.
        assertEquals(target.getAbsolutePath(), shadowOf(request).getDestination().getPath());

        // back walks the page history, then closes the browser
        shadowOf(webView).setCanGoBack(true);
        // While the page can go back, back calls goBack once and leaves the browser open.
        browser.getDialog().onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        shadowOf(webView).setCanGoBack(false);
        // With no history left, back closes the browser and removes its fragment.
        browser.getDialog().onBackPressed();
        idle();
        assertNull(install.getChildFragmentManager().findFragmentByTag("downloader"));
    }
}
