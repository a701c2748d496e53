/*
 * Keeps the app-wide list of color themes, the selected index and the receiver of color changes in
 * one static instance. The list starts with two built-in themes and can be replaced by
 * loadSettings from ColorSettings.json in app storage. It is refilled with the built-ins whenever
 * fewer than two themes remain, checked both after loading and in getCurrentTheme.
 */
package com.priretec.book;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

public final class ColorSettingsManager {
    public static final ColorSettingsManager INSTANCE;
    public ColorSettingsListener listener;
    public int selectedIndex;
    public ArrayList themes;

    static {
        ColorSettingsManager manager = new ColorSettingsManager();
        manager.selectedIndex = 0;
        manager.themes = new ArrayList<>();
        manager.loadDefaultThemes();
        INSTANCE = manager;
    }

    public final ColorTheme getCurrentTheme() {
        if (this.themes.size() < 2) {
            this.loadDefaultThemes();
        }

        // selectedIndex is not checked against the list size; with only the two built-ins it must
        // be 0 or 1.
        return (ColorTheme) this.themes.get(this.selectedIndex);
    }

    public final void loadDefaultThemes() {
        // The list is cleared first, so loaded or edited themes are discarded rather than merged.
        this.themes.clear();
        this.themes.add(new ColorTheme(-15724528, -1, -5254421, "Light"));
        this.themes.add(new ColorTheme(-7303024, -15724528, -13619142, "Dark"));

    }

    public final void loadSettings(Context context) throws IOException {
        try {
            File file = new File(context.getFilesDir(), "ColorSettings.json");
            Gson gson = new Gson();

            try (Reader reader = new FileReader(file)) {
                ArrayList loaded = gson.fromJson(reader, new TypeToken<ArrayList<ColorTheme>>() {}.getType());
                // An empty file yields null; keep the current list then
                if (loaded != null) {
                    this.themes = loaded;
                }
            }
        } catch (FileNotFoundException e) {
            // No saved settings yet; the defaults are used
        } catch (IOException e) {
            // Other I/O errors are rethrown with the file name, after the finally block has
            // restored the defaults if needed.
            throw new IOException("Couldn't load ColorSettings.json", e);
        } finally {
            if (this.themes.size() < 2) {
                this.loadDefaultThemes();
            }
        }

    }
}
