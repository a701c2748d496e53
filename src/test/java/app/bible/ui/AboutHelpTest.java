/*
 * Drives MainActivity under Robolectric: opens the About and Help dialogs from the home screen,
 * then calls each page's WebViewClient directly with sample links and checks the outcome through
 * shadows, the last loaded URL for in-place pages and the next started activity for outside ones.
 * The main looper is idled after each step that posts work, so fragment transactions and dialogs
 * exist before they are read.
 */
package app.bible.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.priretec.bible.MainActivity;
import com.priretec.bible.R;
import com.priretec.book.VerseRef;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Home screen → About and Help pages (J3, J4), then the link kinds they handle. */
@RunWith(RobolectricTestRunner.class)
public class AboutHelpTest {
    /**
     * Runs after every test, reusing TranslationsTest's reset so a tap in the next test is not
     * taken as a repeat.
     */
    @org.junit.After
    public void resetClickDebounce() throws Exception {
        new app.bible.ui.TranslationsTest().resetClickDebounce();
    }


    static MainActivity start() {
        // setup() takes the activity through create, start and resume, so its views exist for
        // findViewById.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps a home-screen entry the way a user does (past the click debounce). */
    static void tap(MainActivity activity, int id) {
        TranslationsTest.click(activity.findViewById(id));
    }

    static String lastUrl(WebView webView) {
        // The shadow records loadUrl calls without rendering, so this is the page last asked for.
        return shadowOf(webView).getLastLoadedUrl();
    }

    static WebViewClient client(WebView webView) {
        // Returns the client the fragment installed, so tests can call shouldOverrideUrlLoading as
        // WebView would on a link tap.
        return shadowOf(webView).getWebViewClient();
    }

    @Test
    public void aboutShowsThePageAndTheButtonSwitchesLanguage() {
        MainActivity activity = start();
        tap(activity, R.id.menu_about);
        AboutDialogFragment about = (AboutDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull(about);
        // The page starts in English; the dialogClose button then swaps it to about.html instead
        // of closing the dialog.
        assertEquals("file:///android_asset/about_en.html", lastUrl(about.webView));
        about.requireView().findViewById(R.id.dialogClose).performClick();
        assertEquals("file:///android_asset/about.html", lastUrl(about.webView));
    }

    @Test
    public void helpLinkOfAVerseShowsItInTheChosenTranslationsAndReturnsIt() {
        MainActivity activity = start();
        tap(activity, R.id.menu_help);
        HelpFragment help = (HelpFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals("file:///android_asset/help_en.html", lastUrl(help.webView));
        List<Bundle> results = new ArrayList<>();
        // Results go to help's child fragment manager under the picker's class name, with help as
        // lifecycle owner; each delivered bundle is collected.
        help.getChildFragmentManager().setFragmentResultListener(VersionPickerDialogFragment.class.getName(), help,
                (key, bundle) -> results.add(bundle));

        // the link of help_en.html: John 1:1 in the King James Version
        client(help.webView).shouldOverrideUrlLoading(help.webView, "bible://King%20James%20Version:43:1:1");
        // Idling runs the posted fragment transaction so the picker can be found below.
        shadowOf(Looper.getMainLooper()).idle();
        VersionPickerDialogFragment picker = (VersionPickerDialogFragment) help.getChildFragmentManager().findFragmentByTag("dialog");
        ListView list = picker.verseList;
        // Building row 0 fills the VerseRef's text; each translation's part is headed by its name
        // between "##" and "&&".
        list.getAdapter().getView(0, null, list);
        VerseRef verse = (VerseRef) list.getItemAtPosition(0);
        assertEquals(43, verse.bookId);
        assertTrue(verse.text, verse.text.contains("##King James Version&&") && verse.text.contains("In the beginning was the Word"));

        // its menu: tick a second translation; both are then shown
        Toolbar toolbar = picker.getDialog().findViewById(R.id.toolbar);
        MenuItem item = toolbar.getMenu().getItem(0);
        // The toolbar's first item opens the translation choice, an AlertDialog found as the
        // latest dialog.
        toolbar.getMenu().performIdentifierAction(item.getItemId(), 0);
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog choice = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView names = choice.getListView();
        // Both indices stay -1 when a name is absent from the list.
        int kjv = -1, web = -1;
        for (int i = 0; i < names.getCount(); i++) {
            if (names.getItemAtPosition(i).equals("King James Version")) kjv = i;
            if (names.getItemAtPosition(i).equals("World English Bible")) web = i;
        }
        shadowOf(names).performItemClick(kjv);
        shadowOf(names).performItemClick(web);
        // With both rows clicked, OK applies the choice; the row is then rebuilt so its text holds
        // both headers.
        choice.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.getAdapter().getView(0, null, list);
        assertTrue(verse.text, verse.text.contains("##King James Version&&") && verse.text.contains("##World English Bible&&"));

        // tapping the verse returns it to the help page and closes the picker
        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one bundle arrives, and its "verse" entry carries book 43.
        assertEquals(1, results.size());
        assertEquals(43, ((VerseRef) results.get(0).getSerializable("verse")).bookId);
    }

    @Test
    public void aboutLinksMailOpensAMailAppWebOpensOutsideOthersLoadInPlace() {
        MainActivity activity = start();
        tap(activity, R.id.menu_about);
        AboutDialogFragment about = (AboutDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        WebViewClient client = client(about.webView);

        assertTrue(client.shouldOverrideUrlLoading(about.webView, "mailto:feedback@example.com"));
        // getNextStartedActivity pops started intents in order, so each check reads the intent of
        // the link just handled.
        Intent mail = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());

        assertTrue(client.shouldOverrideUrlLoading(about.webView, "http://www.example.com/bible/"));
        Intent web = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("http://www.example.com/bible/", web.getDataString());
        assertTrue(client.shouldOverrideUrlLoading(about.webView, "https://www.example.com/bible/"));
        assertEquals("https://www.example.com/bible/", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());

        // A file URL is not handed off: it loads in the dialog's own WebView.
        client.shouldOverrideUrlLoading(about.webView, "file:///android_asset/about.html");
        assertEquals("file:///android_asset/about.html", lastUrl(about.webView));
    }

    @Test
    public void helpLinksTtsSettingsWebAndPageToggle() {
        MainActivity activity = start();
        tap(activity, R.id.menu_help);
        HelpFragment help = (HelpFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        WebViewClient client = client(help.webView);

        assertTrue(client.shouldOverrideUrlLoading(help.webView, "activity://tts"));
        assertEquals("com.android.settings.TTS_SETTINGS", shadowOf(activity.getApplication()).getNextStartedActivity().getAction());

        assertTrue(client.shouldOverrideUrlLoading(help.webView, "https://www.example.com/bible/help"));
        Intent web = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());

        // a bad verse link only shows a message; the page stays
        client.shouldOverrideUrlLoading(help.webView, "bible://King%20James%20Version:x");
        assertEquals("file:///android_asset/help_en.html", lastUrl(help.webView));

        // The back button swaps the English help page for help.html.
        help.requireView().findViewById(R.id.button_back).performClick();
        assertEquals("file:///android_asset/help.html", lastUrl(help.webView));
    }
}
