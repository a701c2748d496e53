/*
 * Keeps the app-wide ordered list of replacement dictionaries, loads it from a JSON list file plus
 * per-dictionary files, saves it back, and runs text through it. load must run first: it sets
 * listFile and dictionaryDir, reads the JSON list or falls back to bundled assets, then adopts
 * stray files found in the directory. The shown code adds dictionaries through addDictionary,
 * which also loads their entries from dictionaryDir. convert passes a string through each matching
 * enabled dictionary in list order, and save writes that order and each dictionary's settings back
 * to listFile.
 */
package app.dictionary;

import android.content.Context;

import app.util.FileUtils2;
import app.util.Logger;
import app.util.TextUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DictionaryManager {
    public static final DictionaryManager INSTANCE = new DictionaryManager();
    /**
     * JSON list of dictionaries; set by load and required by save.
     */
    public File listFile;
    /**
     * Null until load runs; load treats a non-null value as already loaded, and save refuses to
     * run while it is null.
     */
    public File dictionaryDir = null;
    /**
     * Order matters: convert applies dictionaries in this order and save writes them in it.
     */
    public final ArrayList dictionaries = new ArrayList();
    /**
     * When true, convert stops filtering RubyDictionary instances by the classical flag.
     */
    public boolean classicMode = false;

    /**
     * Replaces the list with the three bundled assets, in the order convert will apply them, and
     * marks each as Japanese. load calls it after dictionaryDir is set, so the assets are first
     * copied into that directory.
     */
    public static void loadBundled(Context context) throws IOException {
        DictionaryManager dictionaryManager = INSTANCE;
        dictionaryManager.dictionaries.clear();
        dictionaryManager.loadAsset(new RubyDictionary(), context, "simple_dict_ja.txt");
        dictionaryManager.loadAsset(new RegexDictionary(), context, "regex_dict_ja.txt");
        dictionaryManager.loadAsset(new RubyDictionary(), context, "simple_dict_classical_ja.txt");
        Iterator it = dictionaryManager.dictionaries.iterator();
        while (it.hasNext()) {
            ((Dictionary) it.next()).locale = Locale.JAPANESE;
        }
    }

    public final void addFromJson(JSONObject json) throws JSONException {
        // The "class" value selects the type: the RegexDictionary class name makes a
        // RegexDictionary and any other value a RubyDictionary; a missing key throws
        // JSONException.
        addDictionary(((String) json.get("class")).equals(RegexDictionary.class.getName()) ? new RegexDictionary(json) : new RubyDictionary(json));
    }

    public final void addDictionary(Dictionary dictionary) {
        // Without a file a dictionary is dropped: it is neither listed nor loaded.
        if (dictionary.file == null) {
            return;
        }
        if (containsFile(dictionary.file)) {
            Objects.toString(dictionary.file);
        } else {
            this.dictionaries.add(dictionary);
        }
        // Runs for duplicates too. Entries are read from dictionaryDir by file name only, so a
        // file /a/b/x.dic loads dictionaryDir/x.dic; read errors are logged, not thrown.
        if (dictionary.entries.isEmpty()) {
            try {
                dictionary.load(new File(this.dictionaryDir, dictionary.file.getName()));
            } catch (IOException e) {
                Logger.warn(this, "Failed to load dictionary.\n" + e.getMessage());
            }
        }
    }

    /**
     * Adds a bundled asset as a dictionary. With dictionaryDir set, the asset is copied there once
     * and loaded from the copy. Without it, entries are read straight from the asset and the file
     * is just the bare asset name, which is what the duplicate check at the top compares against.
     */
    public final void loadAsset(Dictionary dictionary, Context context, String str) throws IOException {
        if (containsFile(new File(str))) {
            return;
        }
        if (this.dictionaryDir != null) {
            File file = new File(this.dictionaryDir, str);
            // An existing copy is never overwritten, and a failed copy is only logged.
            if (!file.exists()) {
                String charsetName = FileUtils2.DEFAULT_CHARSET_NAME;
                if (!file.isFile()) {
                    // Copy the bundled asset into the dictionary directory.
                    try (InputStream inputStream = context.getAssets().open(str);
                         OutputStream outputStream = new FileOutputStream(file)) {
                        // Copies in 4096-byte chunks until read returns a negative count at end of
                        // stream.
                        byte[] buffer = new byte[4096];
                        while (true) {
                            int read = inputStream.read(buffer);
                            if (read < 0) {
                                break;
                            }
                            outputStream.write(buffer, 0, read);
                        }
                        outputStream.flush();
                    } catch (Exception e) {
                        Logger.error(FileUtils2.class.getSimpleName(), e.toString());
                    }
                }
            }
            // addDictionary rereads the file only if this load left the entries empty.
            dictionary.load(file);
            addDictionary(dictionary);
            return;
        }
        try (InputStream open = context.getAssets().open(str)) {
            dictionary.readFrom(open);
            dictionary.file = new File(str);
            addDictionary(dictionary);
        }
    }

    /**
     * Feeds the string through each enabled dictionary in list order, each step working on the
     * previous result. A dictionary with a locale is skipped unless TextUtil.isSameLanguage
     * matches it to the given locale; one without a locale applies to every locale.
     */
    public final String convert(String str, Locale locale, boolean classical) {
        Iterator it = this.dictionaries.iterator();
        while (it.hasNext()) {
            Dictionary dictionary = (Dictionary) it.next();
            if (!dictionary.enabled) {
                continue;
            }
            Locale dictionaryLocale = dictionary.locale;
            if (dictionaryLocale != null && !TextUtil.isSameLanguage(locale, dictionaryLocale)) {
                continue;
            }
            // Unless classicMode is on, a RubyDictionary applies only when "classic" appearing in
            // its file name matches the classical flag, and a missing file counts as not classic.
            // Example: classical false skips simple_dict_classical_ja.txt but applies
            // simple_dict_ja.txt. RegexDictionary instances ignore the flag.
            if (dictionary instanceof RubyDictionary && !this.classicMode) {
                File file = dictionary.file;
                if ((file == null ? false : file.getName().contains("classic")) != classical) {
                    continue;
                }
            }
            str = dictionary.normalize(str);
        }
        return str;
    }

    /**
     * Linear scan using File.equals, which compares paths as given, so a bare name and the same
     * name under dictionaryDir do not match. Null files never match, and an empty list gives
     * false.
     */
    public final boolean containsFile(File file) {
        boolean found;
        Iterator it = this.dictionaries.iterator();
        do {
            found = true;
            if (!it.hasNext()) {
                return false;
            }
            File dictionaryFile = ((Dictionary) it.next()).file;
            if (dictionaryFile == null || !dictionaryFile.equals(file)) {
                found = false;
                continue;
            }
        } while (!found);
        return true;
    }

    /**
     * Position of the first listed dictionary with an equal file, not necessarily the same object;
     * -1 for a null argument, a null file or no match.
     */
    public final int indexOf(Dictionary dictionary) {
        if (dictionary == null) {
            return -1;
        }
        for (int i = 0; i < this.dictionaries.size(); i++) {
            File file = ((Dictionary) this.dictionaries.get(i)).file;
            File otherFile = dictionary.file;
            if (file != null && otherFile != null && file.equals(otherFile)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Initialises the paths and fills the list once; later calls return at once because
     * dictionaryDir is already set. dictionaryDir is assigned before anything is read, so
     * addDictionary and loadAsset resolve files inside it, and a read that throws midway still
     * leaves the manager marked as loaded.
     */
    public final void load(Context context) throws IOException, JSONException {
        if (this.dictionaryDir != null) {
            return;
        }
        this.listFile = new File(context.getFilesDir(), "dictionaries/dictionaries.json");
        File file = new File(context.getFilesDir(), "dictionaries/tts/");
        // mkdirs returns false when the directory already exists, hence the isDirectory check.
        if (!file.mkdirs() && !file.isDirectory()) {
            throw new IOException("Couldn't create the directory for tts dictionaries.\n" + file.getPath());
        }
        this.dictionaryDir = file;
        if (this.listFile.exists()) {
            File jsonFile = this.listFile;
            BufferedReader bufferedReader = null;
            try {
                StringBuilder sb = new StringBuilder();
                bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(jsonFile)));
                // Lines are joined with no separator; newlines in JSON are only whitespace between
                // tokens.
                for (String readLine = bufferedReader.readLine(); readLine != null; readLine = bufferedReader.readLine()) {
                    sb.append(readLine);
                }
                JSONArray array = (JSONArray) new JSONTokener(sb.toString()).nextValue();
                for (int i = 0; i < array.length(); i++) {
                    // Each object becomes a dictionary added through addDictionary, keeping the
                    // saved order.
                    addFromJson(array.getJSONObject(i));
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            }
        } else {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("This dictionary list doesn't exist: ");
            sb2.append(this.listFile.getAbsolutePath());
            Logger.warn(this, sb2.toString());
            // With no saved list, the bundled assets are used instead; nothing is written to
            // listFile until save runs.
            loadBundled(context);
        }
        // Runs only when the listed count differs from the directory's file count. Each unlisted
        // file is added as a RubyDictionary under its path in dictionaryDir and loaded from there.
        String[] list = file.list();
        if (list != null && this.dictionaries.size() != list.length) {
            Logger.warn(this, "stray dictionaries exist in " + file.getAbsolutePath());
            for (String str : list) {
                File strayFile = new File(file, str);
                if (!containsFile(strayFile)) {
                    Logger.warn(this, "stray dictionary exists:" + strayFile.getAbsolutePath());
                    RubyDictionary rubyDictionary = new RubyDictionary();
                    rubyDictionary.file = strayFile;
                    addDictionary(rubyDictionary);
                }
            }
        }
    }

    /**
     * Writes every dictionary's toJson, in list order, to listFile as one JSON array, replacing
     * its contents. Throws IllegalStateException before load has run, which
     * DictionaryListFragment.saveDictionaries handles by loading and retrying.
     */
    public final void save() throws IOException, JSONException {
        if (this.listFile == null || this.dictionaryDir == null) {
            Logger.warn(this, "the dictionary list file is null");
            throw new IllegalStateException("DictionaryManager is not initialized.");
        }
        File file = this.listFile;
        // The directory is recreated if it was removed after load.
        if (this.dictionaryDir.exists() || this.dictionaryDir.mkdirs()) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < this.dictionaries.size(); i++) {
                jsonArray.put(((Dictionary) this.dictionaries.get(i)).toJson());
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(jsonArray.toString().getBytes());
            fileOutputStream.close();
            return;
        }
        throw new IOException("Couldn't make the dictionary directory: " + this.dictionaryDir.getAbsolutePath());
    }
}
