/*
 * Pairs two BookReader instances, one per testament, into one Bible translation, and routes each
 * book, chapter and verse query to the right one through BookReader.testamentOf(bookId). The id
 * constructor and load only set each reader's testament and title: the constructor uses bundled
 * archive paths, and load uses the files found in a directory. fillMissingTestament calls load()
 * on both readers. When only one testament has matches, it borrows the other from a default
 * archive chosen by language and merges the two version names. isReady and isAvailable report on
 * that shared state.
 */
package app.bible;

import android.content.Context;

import app.bible.storage.BookDatabase;
import app.bible.storage.BookReader;
import app.bible.storage.SqliteBible;
import app.bible.storage.Testament;
import app.util.FileUtils2;
import app.util.Logger;
import app.util.PathUtils;
import app.util.TextUtil;
import com.priretec.book.Book;

import java.io.File;
import java.util.Locale;

public final class BibleTranslation {
    /**
     * Set only by load. It stays null for a translation built from an id, and isAvailable counts
     * that as present.
     */
    public File directory;
    public boolean enabled = true;
    public String[] paths = null;
    public BookReader newTestament;
    public BookReader oldTestament;
    public String translationId = "";

    public BibleTranslation() {
    }

    /**
     * Gives a display name for the known ids. Any other id, such as a directory name, is returned
     * as it stands: "kjv" gives King James Version, while "foo" gives "foo".
     */
    public static String translationName(String translationId) {
        switch (translationId) {
            case "web":
                return "World English Bible";
            case "bungo":
                return "文語訳";
            case "cuvs":
                return "新标点和合本";
            case "kougo":
                return "口語訳";
            case "cuv":
                return "和合本繁体字版";
            case "tsukamoto":
                return "塚本訳聖書";
            case "krv":
                return "Korean Revised Version";
            case "kjv":
                return "King James Version";
            case "njb":
                return "口語・新改訳";
            default:
                return translationId;
        }
    }

    /**
     * Only records archive locations and testament tags. The njb id reuses the kougo Old Testament
     * archive but keeps its own New Testament one. Every other id gets both names from
     * PathUtils.concat, built from the old_testament/ or new_testament/ prefix, the id, and the
     * _ot.zip or _nt.zip suffix.
     */
    public BibleTranslation(Context context, String translationId) {
        this.translationId = translationId;
        this.oldTestament = new BookDatabase(context);
        if (translationId.equals("njb")) {
            this.oldTestament.testament = Testament.OLD_TESTAMENT;
            this.oldTestament.title = "old_testament/kougo_ot.zip";
        } else {
            BookReader bookReader = this.oldTestament;
            bookReader.testament = Testament.OLD_TESTAMENT;
            bookReader.title = PathUtils.concat("old_testament/", translationId, "_ot.zip");
        }
        this.newTestament = new BookDatabase(context);
        BookReader bookReader2 = this.newTestament;
        bookReader2.testament = Testament.NEW_TESTAMENT;
        bookReader2.title = PathUtils.concat("new_testament/", translationId, "_nt.zip");
    }

    /**
     * The testament is decided by bookId alone, so callers pass no testament. chapterIndex goes
     * unchanged to that reader's countVerses.
     */
    public final int getVerseCount(int bookId, int chapterIndex) {
        return getTestament(BookReader.testamentOf(bookId)).countVerses(bookId, chapterIndex);
    }

    /**
     * Returns the size of the reader's book list, or 0 when that testament's public reader field
     * has been set to null.
     */
    public final int getBookCount(Testament testament) {
        BookReader bookReader = getTestament(testament);
        if (bookReader != null) {
            return bookReader.state.books.size();
        }
        return 0;
    }

    /**
     * Looks the id up only in the testament that testamentOf assigns it to. An id not present
     * there raises InvalidBookIdException instead of returning null.
     */
    public final Book getBook(int bookId) throws InvalidBookIdException {
        BookReader testament = getTestament(BookReader.testamentOf(bookId));
        Book findBookById = testament.state.findBookById(bookId);
        if (findBookById != null) {
            return findBookById;
        }
        throw new InvalidBookIdException(bookId);
    }

    /**
     * Any value other than OLD_TESTAMENT, null included, selects the New Testament reader.
     */
    public final BookReader getTestament(Testament testament) {
        return testament == Testament.OLD_TESTAMENT ? this.oldTestament : this.newTestament;
    }

    /**
     * Rebinds this translation to a directory. The previous readers get onInit before fresh
     * BookDatabase readers replace them, and translationId becomes the directory name. Returns
     * true once a non-empty directory has been scanned, even if no file in it matched. Returns
     * false for a plain file, and for a directory whose listing is empty or null; that directory
     * is also deleted.
     */
    public final boolean load(Context context, File file) {
        BookReader bookReader = this.oldTestament;
        if (bookReader != null) {
            bookReader.onInit();
        }
        BookReader bookReader2 = this.newTestament;
        if (bookReader2 != null) {
            bookReader2.onInit();
        }
        this.directory = file;
        this.translationId = file.getName();
        this.oldTestament = new BookDatabase(context);
        this.newTestament = new BookDatabase(context);
        if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                // These kougo archives are the defaults for any testament the directory has no
                // archive for.
                this.oldTestament.testament = Testament.OLD_TESTAMENT;
                this.oldTestament.title = "old_testament/kougo_ot.zip";
                this.newTestament.testament = Testament.NEW_TESTAMENT;
                this.newTestament.title = "new_testament/kougo_nt.zip";
                int length = listFiles.length;
                int i = 0;
                while (i < length) {
                    File file2 = listFiles[i];
                    // Files are classified by suffix: _ot.zip goes to the Old Testament reader,
                    // _nt.zip to the New, and anything else falls to the SQLite check. When
                    // several files match one testament, the last in listing order wins, and
                    // listFiles gives no fixed order.
                    BookReader bookReader3 = file2.getName().endsWith("_ot.zip") ? this.oldTestament : file2.getName().endsWith("_nt.zip") ? this.newTestament : null;
                    if (bookReader3 != null) {
                        bookReader3.testament = file2.getName().endsWith("_ot.zip") ? Testament.OLD_TESTAMENT : Testament.NEW_TESTAMENT;
                        bookReader3.title = file2.getAbsolutePath();
                    } else {
                        // a single SQLite file holds both testaments
                        String extension = FileUtils2.getExtension(file2.getName());
                        // The extension match ignores case, so BIBLE.DB qualifies. Both readers
                        // are replaced by SqliteBible readers on the same file, which drops any
                        // zip path set by earlier files. A zip listed later still rewrites the
                        // title on the matching SqliteBible reader.
                        if (extension != null && (extension.equalsIgnoreCase("sqlite") || extension.equalsIgnoreCase("sqlite3") || extension.equalsIgnoreCase("db"))) {
                            this.oldTestament = new SqliteBible(context);
                            this.oldTestament.testament = Testament.OLD_TESTAMENT;
                            this.oldTestament.title = file2.getAbsolutePath();
                            this.newTestament = new SqliteBible(context);
                            this.newTestament.testament = Testament.NEW_TESTAMENT;
                            this.newTestament.title = file2.getAbsolutePath();
                        }
                    }
                    i++;
                }
                return true;
            }
            // An empty directory is removed, and the result of delete is only logged.
            boolean delete = file.delete();
            Logger.logFrom((Object) this, file.getAbsolutePath() + " is empty. delete:" + delete);
            return false;
        }
        file.getAbsolutePath();
        return false;
    }

    /**
     * Both testaments must report matches; one loaded testament is not enough.
     */
    public final boolean isReady() {
        return this.oldTestament.hasMatches() && this.newTestament.hasMatches();
    }

    /**
     * A disabled translation is never available. An enabled one with no directory always is, and
     * one with a directory only while that directory exists.
     */
    public final boolean isAvailable() {
        File file;
        return this.enabled && ((file = this.directory) == null || file.exists());
    }

    /**
     * Loads both readers and collects each failure message instead of stopping, so one broken
     * testament does not hide the other. When neither has matches it throws NotFoundBookException
     * with the joined messages; this is unchecked, since no throws clause is declared. When both
     * have matches it returns at once. Otherwise the missing side becomes a BookDatabase on a
     * bundled archive picked from the other side's locale: Japanese gives kougo, Chinese gives
     * cuv, and anything else gives web.
     */
    public final void fillMissingTestament() {
        Locale locale;
        String name;
        BookReader bookReader;
        String str = "";
        try {
            this.oldTestament.load();
        } catch (Exception e) {
            str = "" + e.getMessage() + "\n";
        }
        try {
            this.newTestament.load();
        } catch (Exception e2) {
            str = str + e2.getMessage() + "\n";
        }
        if (!this.oldTestament.hasMatches() && !this.newTestament.hasMatches()) {
            throw new NotFoundBookException(str);
        }
        // Case where the Old Testament is missing: the fallback comes from the New Testament's
        // locale, and a fallback that fails to load aborts with NotFoundBookException.
        if (!this.oldTestament.hasMatches()) {
            locale = this.newTestament.state.locale;
            this.oldTestament = new BookDatabase(this.oldTestament.context);
            if (TextUtil.isSameLanguage(Locale.JAPANESE, locale)) {
                this.oldTestament.testament = Testament.OLD_TESTAMENT;
                this.oldTestament.title = "old_testament/kougo_ot.zip";
            } else if (TextUtil.isSameLanguage(Locale.CHINESE, locale)) {
                this.oldTestament.testament = Testament.OLD_TESTAMENT;
                this.oldTestament.title = "old_testament/cuv_ot.zip";
            } else {
                this.oldTestament.testament = Testament.OLD_TESTAMENT;
                this.oldTestament.title = "old_testament/web_ot.zip";
            }
            try {
                this.oldTestament.load();
            } catch (Exception e3) {
                throw new NotFoundBookException(e3.getMessage());
            }
            // The borrowed Old Testament name goes through translationName and comes first. If the
            // fallback version is web and the New Testament version is xyz, the result is World
            // English Bible/xyz.
            name = translationName(this.oldTestament.state.versionName) + "/" + this.newTestament.state.versionName;
            this.oldTestament.state.versionName = name;
            bookReader = this.newTestament;
        } else if (this.newTestament.hasMatches()) {
            return;
        } else {
            locale = this.oldTestament.state.locale;
            this.newTestament = new BookDatabase(this.oldTestament.context);
            if (TextUtil.isSameLanguage(Locale.JAPANESE, locale)) {
                this.newTestament.testament = Testament.NEW_TESTAMENT;
                this.newTestament.title = "new_testament/kougo_nt.zip";
            } else if (TextUtil.isSameLanguage(Locale.CHINESE, locale)) {
                this.newTestament.testament = Testament.NEW_TESTAMENT;
                this.newTestament.title = "new_testament/cuv_nt.zip";
            } else {
                this.newTestament.testament = Testament.NEW_TESTAMENT;
                this.newTestament.title = "new_testament/web_nt.zip";
            }
            try {
                this.newTestament.load();
            } catch (Exception e4) {
                throw new NotFoundBookException(e4.getMessage());
            }
            // Mirror case: the borrowed New Testament name goes second, so xyz with a web fallback
            // becomes xyz/World English Bible.
            name = this.oldTestament.state.versionName + "/" + translationName(this.newTestament.state.versionName);
            this.oldTestament.state.versionName = name;
            bookReader = this.newTestament;
        }
        // Both readers end up holding the same combined version name.
        bookReader.state.versionName = name;
    }
}
