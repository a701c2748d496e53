/*
 * Singleton holding the translation list, the current testament and one bookmark per testament,
 * stored in the private "bible" preferences file. loadFromPreferences is the one-time startup
 * path: it opens the bookmark database, scans translations if needed, applies the selection and
 * restores the bookmarks, and it refuses a second call. Later, loadBibles forces a rescan and
 * selectBibles applies a new selection. Book lookups always go through the main index and the
 * current testament's bookmark.
 */
package app.bible;

import android.content.Context;
import android.content.SharedPreferences;
import app.bible.storage.BookmarkStore;
import app.bible.storage.Testament;
import com.priretec.book.Book;
import com.priretec.book.BookLibrary;
import com.priretec.book.Bookmark;
import java.io.File;
import java.io.FileNotFoundException;
import java.security.spec.InvalidParameterSpecException;

// App-wide Bible state: the translation list and selection, and the reading position per testament.
public final class BibleManager {
    public static final BibleManager INSTANCE = new BibleManager();
    /**
     * A second name for the same object, so both names share one state.
     */
    public static final BibleManager instance = INSTANCE;

    public final BibleList bibleList = new BibleList();
    public Testament testament = Testament.OLD_TESTAMENT;
    public final Bookmark oldTestamentBookmark = new Bookmark(1, 0, 0);
    public final Bookmark newTestamentBookmark = new Bookmark(40, 0, 0);
    /**
     * Set only after every startup step succeeds, so a start that threw can be tried again.
     */
    private boolean initialized;

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("bible", Context.MODE_PRIVATE);
    }

    public static SharedPreferences readSettings(Context context) {
        return getPreferences(context);
    }

    public static File getBibleDirectory(Context context) throws FileNotFoundException {
        File directory = new File(context.getFilesDir(), "bible");
        // Created on first use; an existing directory is returned as it is.
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new FileNotFoundException("Couldn't create " + directory.getAbsolutePath());
        }
        return directory;
    }

    // Startup: bible.db, the translation list, the saved selection and bookmarks.
    public void loadFromPreferences(Context context) throws Exception {
        if (initialized) {
            throw new AlreadyInitializedException("Bibles are already loaded.");
        }
        BookmarkStore.instance.initDatabase(context);
        // Scans only if the list was never scanned.
        getBibleList(context);
        // Applies the indices that the scan restored, so the chosen translations get their texts.
        selectBibles(bibleList.mainIndex, bibleList.mainSubIndex, bibleList.subIndex);
        restoreBookmarks(getPreferences(context));
        initialized = true;
    }

    public BibleList getBibleList(Context context) {
        if (!bibleList.scanned) {
            bibleList.scan(context, getPreferences(context));
        }
        return bibleList;
    }

    public void loadBibles(Context context) {
        // Unlike getBibleList, this always rescans, so newly installed folders appear.
        bibleList.scan(context, getPreferences(context));
        selectBibles(bibleList.mainIndex, bibleList.mainSubIndex, bibleList.subIndex);
    }

    // Selects the translations by index and loads their texts.
    public void selectBibles(int main, int mainSub, int sub) {
        bibleList.select(main, mainSub, sub);
        // Reads the indices back after select, since it may have replaced them with 0.
        int[] indices = {bibleList.mainIndex, bibleList.mainSubIndex, bibleList.subIndex};
        for (int index : indices) {
            BibleTranslation translation = bibleList.getItem(index);
            if (!translation.isReady()) {
                // Only translations that are not ready yet get their missing testament filled.
                translation.fillMissingTestament();
            }
            // The 癩病→ツァラアト text fix follows the replacement option.
            translation.oldTestament.loaded = bibleList.replacementEnabled;
            translation.newTestament.loaded = bibleList.replacementEnabled;
        }
    }

    public void selectVersion(int main, int mainSub, int sub) {
        selectBibles(main, mainSub, sub);
    }

    public BookLibrary getBook(Testament testament) {
        // Takes the given testament from the main translation.
        return bibleList.getItem(bibleList.mainIndex).getTestament(testament).state;
    }

    public Book getCurrentBook() throws InvalidBookIdException {
        // The book id comes from the current testament's bookmark; getBook throws
        // InvalidBookIdException for an id it rejects.
        return bibleList.getItem(bibleList.mainIndex).getBook(getBookmark(testament).position.bookId);
    }

    public Bookmark getBookmark(Testament testament) {
        // Any value other than OLD_TESTAMENT, null included, gives the New Testament bookmark.
        return testament == Testament.OLD_TESTAMENT ? oldTestamentBookmark : newTestamentBookmark;
    }

    public void setBookmark(Testament testament, int bookId, int chapterIndex, int verseIndex) {
        // Passes 0 in the slot where restore passes the saved tag.
        getBookmark(testament).setPosition(bookId, chapterIndex, verseIndex, 0);
    }

    public void setPosition(Testament testament, int bookId, int chapterIndex, int verseIndex) {
        setBookmark(testament, bookId, chapterIndex, verseIndex);
    }

    public void saveBookmarks(SharedPreferences preferences) {
        preferences.edit()
                .putString("oldTestamentBookmark", oldTestamentBookmark.encode())
                .putString("newTestamentBookmark", newTestamentBookmark.encode())
                .apply();
    }

    public void restoreBookmarks(SharedPreferences preferences) throws InvalidParameterSpecException {
        // A missing key leaves that bookmark where it is. If parsing the first one throws, the
        // exception propagates and the second is not restored.
        restore(oldTestamentBookmark, preferences.getString("oldTestamentBookmark", null));
        restore(newTestamentBookmark, preferences.getString("newTestamentBookmark", null));
    }

    private static void restore(Bookmark bookmark, String encoded) throws InvalidParameterSpecException {
        if (encoded != null) {
            Bookmark saved = Bookmark.parse(encoded);
            // Copies the parsed values into the existing final bookmark rather than replacing the
            // object.
            bookmark.setPosition(saved.position.bookId, saved.position.chapterIndex, saved.position.verseIndex, saved.tag);
        }
    }

    public void saveSettings(SharedPreferences preferences) {
        bibleList.save(preferences);
    }

    // Keeps the selection in force, a fallback included, as the saved one.
    public void applySettings(SharedPreferences preferences) {
        bibleList.save(preferences);
    }
}
