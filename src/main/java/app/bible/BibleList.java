/*
 * Keeps the ordered translation list, the indices picked as main, second main and sub, and three
 * option flags, all stored in SharedPreferences. scan rebuilds the list in a fixed order: bundled
 * assets sorted by display name, then installed folders in file order, then download offers for
 * missing ids. It then reads each enabled flag and restores the selection. The selection is saved
 * as indices, not ids, so it only means the same translations while scan keeps giving the same
 * order.
 */
package app.bible;

import android.content.Context;
import android.content.SharedPreferences;
import app.util.FileUtils2;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

// The translations found (bundled in assets, installed in the bible folder) and the selection:
// main, second main and sub (parallel) translation.
public final class BibleList {
    public final ArrayList items = new ArrayList(); // <BibleTranslation>
    public int mainIndex;
    public int mainSubIndex;
    public int subIndex;
    public boolean replacementEnabled;
    public boolean subEnabled;
    public boolean mainSubEnabled;
    /**
     * Set at the end of scan; getBibleList rescans only while this is false.
     */
    public boolean scanned;

    // Bundled translations are the ids of assets/new_testament/<id>_nt.zip; installed ones are
    // the folders of the bible directory.
    public void scan(Context context, SharedPreferences preferences) {
        // Clearing first lets a rescan rebuild the list without duplicates.
        items.clear();
        try {
            String[] names = context.getAssets().list("new_testament");
            if (names != null) {
                Arrays.sort(names);
                for (String name : names) {
                    if (name.endsWith("_nt.zip")) {
                        // Drops the 7-character "_nt.zip" suffix, so "abc_nt.zip" gives the id
                        // "abc".
                        addItem(new BibleTranslation(context, name.substring(0, name.length() - 7)));
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Bundled ones in display-name order, so Latin names come first.
        Collections.sort(items, (a, b) -> BibleTranslation.translationName(((BibleTranslation) a).translationId)
                .compareTo(BibleTranslation.translationName(((BibleTranslation) b).translationId)));
        try {
            // getBibleDirectory throws FileNotFoundException, an IOException, when it can't create
            // the folder; that skips both installed folders and download offers.
            File[] folders = BibleManager.getBibleDirectory(context).listFiles();
            if (folders != null) {
                Arrays.sort(folders);
                for (File folder : folders) {
                    BibleTranslation translation = new BibleTranslation();
                    // Folders for which load returns false are left out of the list.
                    if (translation.load(context, folder)) addItem(translation);
                }
            }
            // Offered for download (the manager's install button) while their folder is missing.
            for (String id : new String[] {"tsukamoto", "krv"}) {
                // findByName also matches bundled and installed ids, so an id already present is
                // never offered a second time.
                if (findByName(id) == null) {
                    BibleTranslation offered = new BibleTranslation(context, id);
                    // The directory points at a folder that doesn't exist yet, so installed()
                    // treats this index as unusable for selection.
                    offered.directory = new File(BibleManager.getBibleDirectory(context), id);
                    addItem(offered);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (Object item : items) {
            BibleTranslation translation = (BibleTranslation) item;
            // With no saved flag, a translation counts as enabled.
            translation.enabled = preferences.getBoolean("enabled_" + translation.translationId, true);
        }
        // Runs after the list is complete, so installed() checks the saved indices against the new
        // list.
        restore(preferences);
        scanned = true;
    }

    public void restore(SharedPreferences preferences) {
        // Saved values win; the current fields serve only as defaults when nothing was saved.
        select(preferences.getInt("mainIndex", mainIndex), preferences.getInt("mainSubIndex", mainSubIndex),
                preferences.getInt("subIndex", subIndex));
        replacementEnabled = preferences.getBoolean("replacementEnabled", replacementEnabled);
        subEnabled = preferences.getBoolean("subEnabled", subEnabled);
        mainSubEnabled = preferences.getBoolean("mainSubEnabled", mainSubEnabled);
    }

    public void save(SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("mainIndex", mainIndex).putInt("mainSubIndex", mainSubIndex).putInt("subIndex", subIndex);
        editor.putBoolean("replacementEnabled", replacementEnabled).putBoolean("subEnabled", subEnabled)
                .putBoolean("mainSubEnabled", mainSubEnabled);
        for (Object item : items) {
            BibleTranslation translation = (BibleTranslation) item;
            editor.putBoolean("enabled_" + translation.translationId, translation.enabled);
        }
        // Each translation's enabled flag is stored as well, under the key "enabled_" followed by
        // its id.
        editor.apply();
    }

    // An index past the list, or of a translation offered but not installed, falls back to the first translation.
    public void select(int main, int mainSub, int sub) {
        // Example: with 3 items and a saved main index of 5, main becomes 0.
        mainIndex = installed(main) ? main : 0;
        mainSubIndex = installed(mainSub) ? mainSub : 0;
        subIndex = installed(sub) ? sub : 0;
    }

    private boolean installed(int index) {
        // A null directory, as bundled translations have, counts as installed.
        return index < items.size() && (getItem(index).directory == null || getItem(index).directory.exists());
    }

    public BibleTranslation getItem(int index) {
        return (BibleTranslation) items.get(index);
    }

    public BibleTranslation getBible(int index) {
        return getItem(index);
    }

    // The translation whose id (a bookmark's label) is given, or null.
    public BibleTranslation findByName(String translationId) {
        for (Object item : items) {
            // The first exact id match wins.
            if (((BibleTranslation) item).translationId.equals(translationId)) return (BibleTranslation) item;
        }
        return null;
    }

    public BibleTranslation findTranslation(String translationId) {
        return findByName(translationId);
    }

    // Index of the translation with this display name, or -1.
    public int indexOfName(String displayName) {
        for (int i = 0; i < items.size(); i++) {
            // Compares the display name derived from each id, not the id itself.
            if (BibleTranslation.translationName(getItem(i).translationId).equals(displayName)) return i;
        }
        return -1;
    }

    public void checkNotInstalled(File file) throws IOException {
        // The candidate id comes from FileUtils2.getBaseNameFromPath on the file name and is
        // refused with an IOException if a translation with that id is already listed.
        String id = FileUtils2.getBaseNameFromPath(file.getName());
        if (findByName(id) != null) {
            throw new IOException(BibleTranslation.translationName(id) + " is already installed.");
        }
    }

    public void addItem(BibleTranslation translation) {
        items.add(translation);
    }
}
