/*
 * Holds one dictionary's entries in memory together with its backing file, locale, case flag and
 * enabled flag, and tracks unsaved edits through modified. Subclasses supply the file format
 * through readFrom and normalize: load reads a file through readFrom, and save writes each entry's
 * toLine as one line. insert and remove set modified, load and save clear it, and getDisplayTitle
 * shows it as a leading asterisk. The JSON constructor and toJson carry the file path, locale,
 * case flag and enabled flag so a dictionary list can be stored and restored.
 */
package app.dictionary;

import androidx.coordinatorlayout.widget.EntryComparator;

import app.util.FileUtils2;
import app.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Dictionary {

    /**
     * find binary-searches this list, so lookups are correct only while it stays sorted by
     * comparator.
     */
    public final ArrayList<DictionaryEntry> entries = new ArrayList<DictionaryEntry>();

    public boolean modified = false;

    /**
     * Orders entries for find; callers such as the word editor re-sort entries with it after
     * inserting.
     */
    public final EntryComparator comparator = new EntryComparator(2);

    public boolean caseSensitive = true;
    public boolean enabled = true;

    /**
     * Null until load or the JSON constructor sets it; save throws and toJson fails while it is
     * null.
     */
    public File file;

    public Locale locale;

    public Dictionary() {}

    /**
     * Keys are read in order and a missing or mistyped key stops reading there, only logging the
     * error, so later fields keep their defaults: locale null, enabled and caseSensitive true.
     */
    public Dictionary(final JSONObject e) {
        try {
            file = new File(e.getString("file"));
            locale = parseLocale(e.getString("locale"));
            enabled = e.getBoolean("enabled");
            setCaseSensitive(e.getBoolean("case_sensitive"));
        } catch (final JSONException ex) {
            Logger.error(this, ex.getMessage());
        }
    }

    /**
     * Splits on underscore or hyphen: "en" gives language only, "pt-BR" gives language pt and
     * country BR, and three parts add a variant. Null, empty text or more than three parts give
     * null.
     */
    public static Locale parseLocale(final String text) {
        if (text != null && !text.isEmpty()) {
            Logger.debug(Dictionary.class.getSimpleName(), "locale:" + text);
            String[] result = text.split("[_\\-]");
            switch (result.length) {
            case 1:
                return new Locale(result[0]);
            case 2:
                return new Locale(result[0], result[1]);
            case 3:
                return new Locale(result[0], result[1], result[2]);
            default:
                Logger.debug(Dictionary.class.getSimpleName(), "invalid locale:" + text);
            }
        }
        return null;
    }

    public void onLoaded() {};

    public abstract String normalize(final String text);

    public abstract void readFrom(final InputStream in) throws IOException;

    /**
     * Inserts the entry at the given position and marks the dictionary as modified.
     *
     * @param index Position.
     * @param entry Dictionary entry.
     */
    public void insert(final int index, final DictionaryEntry entry) {
        entries.add(index, entry);

        modified = true;
    }

    public final void add(final DictionaryEntry entry) {
        // Appends at the end without sorting, so find may miss it until entries is re-sorted.
        insert(entries.size(), entry);
    }

    /**
     * Binary search of a word of entries
     *
     * @param word Word.
     * @return If found, index >= 0, otherwise index == -1
     */
    public int find(final String word) {
        final DictionaryEntry data = new DictionaryEntry(word, "");

        // binarySearch returns -(insertion point) - 1 when absent, for example -3 when the word
        // would go at index 2.
        int index = Collections.binarySearch(entries, data, comparator);

        // Every negative result is folded to -1, so callers test only for -1 or index >= 0.
        return index >= 0 && index < entries.size()? index: -1;
    }

    // "*" marks unsaved changes
    public final String getDisplayTitle() {
        // The asterisk is prepended before the text reaches getBaseNameFromPath; with no file only
        // the asterisk or an empty string is passed.
        return FileUtils2.getBaseNameFromPath(new StringBuilder(modified? "*": "").append(file == null? "": file.getName()).toString());
    }

    public final void load(final File file) throws IOException {
        try (final InputStream in = new FileInputStream(file)) {
            readFrom(in);

            // file and modified change only after readFrom succeeds; an IOException propagates
            // with both left as they were.
            this.file = file;
        }

        modified = false;
    }

    public void remove(final int index) {
        entries.remove(index);

        modified = true;
    }

    public final void save() throws IOException {
        if (file == null) {
            throw new IOException("Couldn't save the dictionary because its file name is null");
        }

        file.getAbsolutePath();

        // Overwrites the whole file; Java's UTF-16 encoder writes a byte-order mark before the
        // first entry.
        final OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-16");
        try {
            final Iterator<DictionaryEntry> iterator = entries.iterator();
            while (iterator.hasNext()) {
                writer.write(iterator.next().toLine() + "\n");
            }
        } finally {
            // close runs even if flush throws, and modified is cleared only when the whole write
            // succeeds.
            try {
                writer.flush();
            } finally {
                writer.close();
            }
        }

        modified = false;
    }

    public void setCaseSensitive(final boolean value) {
        caseSensitive = value;
    }

    public JSONObject toJson() throws JSONException {
        final JSONObject data = new JSONObject();
        data.put("file", file.getPath());
        // A null locale is stored as an empty string, which parseLocale turns back into null.
        data.put("locale", locale == null? "": locale.toString());
        data.put("case_sensitive", caseSensitive);
        data.put("enabled", enabled);
        return data;
    }

    @Override
    public final String toString() {
        // For example a modified dictionary of 12 entries reads like "*name (12)", followed by the
        // locale's display name on a second line when one is set.
        final String countText = " (" + entries.size() + ")";
        final StringBuilder text = new StringBuilder();
        text.append(getDisplayTitle()).append(countText);
        if (locale != null) {
            text.append('\n').append(locale.getDisplayName());
        }
        return text.toString();
    }
}
