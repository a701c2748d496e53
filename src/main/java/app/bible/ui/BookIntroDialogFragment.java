/*
 * Shows an introduction page for one of 66 books in a WebView. The page body comes from a zip
 * archive in assets and is wrapped in HTML that loads a script and a stylesheet from the assets
 * folder. onViewCreated wires the views and listeners but loads nothing. onResume restores the
 * language and checks a radio button, whose LanguageCheckListener leads to loadBook. loadBook
 * updates bookId and the checked row, finds the entry named after the book, reads it as UTF-8
 * lines and renders the page even when reading fails. onPause saves the language in the host
 * activity's preferences.
 */
package app.bible.ui;

import com.priretec.bible.R;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.snackbar.Snackbar;

import adapter.BookTitleAdapter;
import app.listener.ViewNavigationClient;
import app.util.FileUtils2;
import app.util.Logger;
import app.util.ZipStreamReader;
import app.bible.BookTitles;
import com.priretec.module.ActionClickListener;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Dialog showing one book at a time from a zipped asset, with a book list in a drawer and two
 * language radio buttons.
 */
public class BookIntroDialogFragment extends BaseDialogFragment {
    public WebView webView;
    public ListView bookList;
    /**
     * Looked up last in onViewCreated; isDismissBlocked depends on it being set.
     */
    public DrawerLayout drawerLayout;

    /**
     * bookId ranges over 1..66 and language is 1 or 2. loadBook reads both.
     */
    public int bookId = 1, language = 1;

    /**
     * onResume checks radioA for language 1 and radioB for language 2, and each carries its own
     * LanguageCheckListener.
     */
    public RadioButton radioA;
    public RadioButton radioB;

    public Snackbar snackbar;

    @Override
    public float getWidthRatio() {
        // Full width and 93% of the height are the ratios this dialog reports to its base class.
        return 1.0f;
    }

    @Override
    public float getHeightRatio() {
        return 0.93f;
    }

    @Override
    public boolean isDismissBlocked() {
        // While the book list drawer is open, it is closed and the dismissal is consumed, so the
        // dialog stays open.
        if (drawerLayout.isDrawerOpen(Gravity.END)){
            drawerLayout.closeDrawers();
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment framework adds the view to the
        // container itself.
        return inflater.inflate(R.layout.read_activity_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(false);

        // Read the book id from the arguments
        Bundle args = getArguments();
        if (args != null) {
            // Keeps the default of 1 when the argument is absent.
            bookId = args.getInt("book_id", bookId);
        }

        webView = (WebView) view.findViewById(R.id.webView1);
        // Link navigation inside the page is handled by ViewNavigationClient of kind 2, bound to
        // this dialog.
        webView.setWebViewClient(new ViewNavigationClient(2, this));
        ViewGroup.LayoutParams webLayoutParams = webView.getLayoutParams();
        webLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        webLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        webView.setLayoutParams(webLayoutParams);
        webView.setBackgroundColor(0xffffffff);
        WebSettings webSettings = webView.getSettings();
        // Needed for js/android.js and the window.onload hook that loadBook writes into every
        // page.
        webSettings.setJavaScriptEnabled(true);

        // set cache mode
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // enable zoom, then hide the built-in zoom buttons
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        // Zoom stays enabled for pinch gestures. The private field is written by reflection; on
        // any failure, setDisplayZoomControls(false) hides the buttons instead.
        try {
            Field f = webSettings.getClass().getDeclaredField("mBuiltInZoomControls");
            f.setAccessible(true);
            f.set(webSettings, false);
        } catch (Exception e) {
            webView.getSettings().setDisplayZoomControls(false);
        }

        bookList = (ListView) view.findViewById(R.id.booklist);
        int bookListSelectedRow = bookList.getSelectedItemPosition();
        // A freshly created list reports -1, so the row falls back to the zero-based index of
        // bookId.
        if (bookListSelectedRow == -1)
            bookListSelectedRow = bookId - 1;

        // One title per row; row index i stands for book i + 1.
        ArrayList<String> bookTitles = BookTitles.loadBookTitles(requireContext());
        // Create an BookTitleAdapter and pass the required data
        BookTitleAdapter adapter = new BookTitleAdapter(requireContext(), android.R.layout.simple_list_item_single_choice, bookTitles);
        bookList.setAdapter(adapter);
        // Row taps go to ItemClickDispatcher of kind 0, bound to this dialog.
        bookList.setOnItemClickListener(new ItemClickDispatcher(0, this));
        // Scrolls to the row and checks it before any book is loaded, so the list already shows
        // the book id from the arguments.
        bookList.setSelection(bookListSelectedRow);
        bookList.setItemChecked(bookListSelectedRow, true); // Check the initially selected book

        radioA = (RadioButton) view.findViewById(R.id.radioA);
        radioB = (RadioButton) view.findViewById(R.id.radioB);

        ImageButton buttonZoom = (ImageButton) view.findViewById(R.id.ButtonZoom);
        // The zoom button's clicks go to ActionClickListener of kind 7.
        buttonZoom.setOnClickListener(new ActionClickListener(7, this));

        // onResume checks one of these buttons after the listeners exist. That check is what loads
        // the first book.
        this.radioA.setOnCheckedChangeListener(new LanguageCheckListener(this, 0));
        this.radioB.setOnCheckedChangeListener(new LanguageCheckListener(this, 1));
        drawerLayout = (DrawerLayout) view.findViewById(R.id.drawer_layout);
    }


    /**
     * Loads book id (1..66) from a zip asset into the WebView. Out-of-range ids are only logged,
     * and no field changes.
     */
    public void loadBook(int id) {
        // Example: 0 and 67 are refused, while 1 and 66 pass.
        if (id <= 0 || id > 66) {
            Logger.logForObject(this, "bookId is out of bounds:" + id);
            return;
        }
        // Rows are zero-based, so book 66 checks row 65.
        bookList.setItemChecked(id-1, true);
        // Set before the read, so even a failed load leaves the new id as the current book.
        this.bookId = id;
        // Language 1 reads the ja archive; language 2 reads the en archive.
        String zipFileName = "wiki/wiki_ja.zip";

        if (language == 2) {
           zipFileName = "wiki/wiki_en.zip";
        }

        // requireContext throws IllegalStateException if the dialog is no longer attached.
        Context context = requireContext();

        StringBuilder sb = new StringBuilder();
        {
            AssetManager assetManager = null;
            InputStream assetInputStream = null;
            ZipInputStream zipInputStream = null;
            ZipStreamReader zipStreamReader = new ZipStreamReader();
            // Entries are named by the two-digit book number, for example book 7 becomes "07".
            // They are matched case-insensitively, and since this name has no extension, entry
            // extensions are ignored.
            String entryFilename = String.format(Locale.US, "%02d",  bookId);
            try {
                // This flag decides whether the loop below compares entry names with their
                // extension or without it.
                boolean hasExtension = FileUtils2.hasExtension(entryFilename);

                assetManager = context.getResources().getAssets();

                // ACCESS_STREAMING opens the archive for sequential reading.
                assetInputStream = assetManager.open(zipFileName, AssetManager.ACCESS_STREAMING);
                try {
                    // FileNotFoundException from the seek is only logged. Any other failure resets
                    // the stream before the scan below.
                    zipStreamReader.seekToEntry(assetInputStream, entryFilename);
                } catch (FileNotFoundException fnfe) {
                    fnfe.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    assetInputStream.reset();
                }

                // Entries are read one after another from the stream's current position.
                zipInputStream = new ZipInputStream(assetInputStream);
                ZipEntry zipEntry;
                String name;
                // The loop stops at the first matching entry, which stays open for reading;
                // reaching the end leaves zipEntry null.
                while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                    name = zipEntry.getName();
                    if (!hasExtension) {
                        // Only the name returned by getPathWithoutExtension is compared on this
                        // path.
                        name = FileUtils2.getPathWithoutExtension(zipEntry.getName());
                        if (name.compareToIgnoreCase(entryFilename) == 0) {
                            break;
                        }
                    } else if (name.compareToIgnoreCase(entryFilename) == 0) {
                        break;
                    }
                }

                // A missing entry, like any failure in this block, becomes a long toast. The page
                // is still rendered below with an empty body.
                if (zipEntry == null) {
                    throw new FileNotFoundException("The requested entry(" + entryFilename + ") was not found in " + zipFileName);
                } else {
                    // ZipEntry.getSize returns -1 when the size is unknown, and Math.max turns
                    // that into a capacity of 0.
                    int entrySize = (int) zipEntry.getSize();
                    // Initial capacity is capped at 2 * 1024 * 1024 = 2,097,152 chars, whatever
                    // size the entry declares.
                    sb = new StringBuilder(Math.max(0, Math.min(entrySize, 2 * 1024 * 1024)));

                    // The reader wraps zipInputStream, which from here on yields only the current
                    // entry's bytes.
                    BufferedReader br = new BufferedReader(new InputStreamReader(zipInputStream, "UTF-8"));
                    // Read the file contents.
                    while (br.ready()) {
                        String line = br.readLine();
                        if (line == null)
                            break;
                        sb.append(line);
                        // Lines are rejoined with "\n", so CRLF endings in the entry become LF.
                        sb.append("\n");
                    }
                }
            } catch (Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                // Logged with the Logger class's simple name as the tag.
                Logger.logWithTag(Logger.class.getSimpleName(), e.toString());
            } finally {
                // Closing the ZipInputStream also closes the wrapped asset stream, so only one of
                // the two needs closing.
                if (zipInputStream != null) {
                    try {
                        zipInputStream.closeEntry();
                        zipInputStream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                } else if (assetInputStream != null) {
                    try {
                        assetInputStream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }


        // The head loads js/android.js and css/android.css relative to the base URL, and the
        // onload hook calls initializeHrefPopup.
        String content2 = "<html><head><script type='text/javascript' src='js/android.js'></script>"
                + "<link rel='stylesheet' href='css/android.css' type='text/css' />"
                + "<script type=\"text/javascript\">window.onload = function(){ initializeHrefPopup(); }</script>";
        String resourceDirectory2 = "android_asset";
        // Hides horizontal overflow, so the page can't scroll sideways.
        content2 = content2 + "<style type='text/css'>body { overflow-x: hidden; }</style>";
        content2 = content2 + "</head><body id='container'>";
        content2 = content2 + "<div id='content'>";
        // After a failure part-way through reading, sb keeps the lines read so far, and they are
        // shown.
        String content3 = content2 + sb + "<br><div style='font-size: 1.1em; color: #333'><br></div></div></body></html>";
        this.webView.loadDataWithBaseURL("file:///" + resourceDirectory2 + "/", content3, "text/html", "UTF-8", null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Activity.getPreferences uses a file tied to the host activity, so every dialog of that
        // activity shares the saved language.
        SharedPreferences preferences = requireActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        // Stored zero-based: language 1 is saved as 0 and language 2 as 1.
        edit.putInt("langIndex", this.language - 1);
        edit.apply();
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences preferences = requireActivity().getPreferences(Context.MODE_PRIVATE);
        int i = 1;
        // Without a saved value, a Japanese default locale gives index 0 (language 1) and any
        // other locale gives 1 (language 2). Any stored value other than 1 maps to language 1.
        if (preferences.getInt("langIndex", !Locale.JAPAN.equals(Locale.getDefault()) ? 1 : 0) == 1) {
            i = 2;
        }

        this.language = i;
        // Checking a button fires LanguageCheckListener, which reloads the current book in that
        // language.
        this.radioB.setChecked(this.language == 2);
        // setChecked notifies the listener only when the state changes, so a button already
        // checked at an earlier resume loads nothing again.
        this.radioA.setChecked(this.language == 1);
    }
}
