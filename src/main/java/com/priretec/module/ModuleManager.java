/*
 * Shared registry of opened module databases. loadModules reads Modules.json from the app's
 * external "modules" directory and opens each listed file from a folder named after that file's
 * base name. saveModules writes back the file and enabled flag of every module still in the list.
 * search merges matching dictionary topics from enabled modules into a SuggestionCursor. No
 * locking is used.
 */
package com.priretec.module;

import android.content.Context;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.widget.Toast;

import app.util.FileTypeAdapter;
import app.util.FileUtils2;
import app.util.Logger;
import app.util.PathUtils;

import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Manages the list of Bible modules loaded in memory. This class is not thread-safe.
 */
public final class ModuleManager {
	public static final ModuleManager INSTANCE = new ModuleManager();

	/**
	 * ModuleDatabase instances in the order of the JSON entries that opened successfully.
	 */
	public ArrayList modules = new ArrayList();
	public File modulesDir;

	public final void loadModules(final Context context) {
		final var modules = this.modules;
		// Loads only while the list is empty, so a run that loaded nothing tries again on the next
		// call.
		if (!modules.isEmpty())
			return;

		modulesDir = context.getExternalFilesDir("modules");

		// Load modules file
		final var moduleFile = new File(context.getExternalFilesDir("modules"), "Modules.json");
		try (var reader = new FileReader(moduleFile)) {
			// ModuleEntryListType supplies the generic list type that Gson needs to build
			// ModuleEntry objects.
			Type type = new ModuleEntryListType().getType();
			
			var gson = new GsonBuilder()
					.registerTypeAdapter(File.class, new FileTypeAdapter())
					.create();
			ArrayList<ModuleEntry> moduleEntries = gson.fromJson(reader, type);

			// Now load the modules
			for (final var moduleEntry : moduleEntries) {
				var fileName = moduleEntry.getFileName();
				final var db = new ModuleDatabase();
				try {
					var baseName = FileUtils2.getBaseNameFromPath(fileName);
					final var moduleDir = new File(modulesDir, baseName);
					db.open(new File(moduleDir, fileName));

					db.enabled = moduleEntry.isEnabled();
					modules.add(db);
				} catch (final SQLiteCantOpenDatabaseException e) {
					// fail silently
				} catch (final Exception e) {
					// Covers failures inside open after the handle exists, such as a missing info
					// table or no matching tables. The module is left out of the list, so the next
					// saveModules also leaves it out of Modules.json.
					db.close();
				}
			}
		} catch (final FileNotFoundException e) {
			// No settings file yet
		} catch (final Exception e) {
			// Failures other than a missing file are logged and shown in a long toast, and any
			// modules added before the failure stay loaded.
			Logger.log(this, e.toString());
			Toast.makeText(context, "Exception: Couldn't load the module settings.\n" + e.toString(), Toast.LENGTH_LONG)
					.show();
		}
	}

	public final void saveModules(Context context) {
		// Save the Modules list (settings file)
		File moduleFile = new File(context.getExternalFilesDir("modules"), "Modules.json");
		try {
			final var moduleEntries = new ArrayList<ModuleEntry>();
			for (final var module : (ArrayList<ModuleDatabase>) this.modules) {
				// Only modules currently in the list are written, each with its file and current
				// enabled flag.
				moduleEntries.add(new ModuleEntry(module.file, module.enabled));
			}

			var gson = new GsonBuilder()
					.registerTypeAdapter(File.class, new FileTypeAdapter())
					.excludeFieldsWithoutExposeAnnotation()
					.setPrettyPrinting()
					.create();
			try (var writer = new FileWriter(moduleFile)) {
				// FileWriter replaces the previous contents of the file.
				writer.write(gson.toJson(moduleEntries));
			}
		} catch (Exception e) {
			Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Row 0 is always the query itself. After it come topics containing the query from each
	 * enabled module that has a dictionary, in module order, with duplicates kept. For example
	 * "lov" might give "lov", "Love", "Beloved". A % or _ in the query acts as a wildcard.
	 */
	public final SuggestionCursor search(final String query) {
		final var cursor = new SuggestionCursor();
		cursor.suggestions = new ArrayList();

		// Always add the original search string to the top of the list
		cursor.suggestions.add(query);

		final var modules = this.modules;

		for (final var module : (ArrayList<ModuleDatabase>) modules) {
			if (!module.enabled)
				continue;
			final var suggestions = new ArrayList();
			if (!module.dictionary.isEmpty()) {
				try (final var subCursor = module.database.rawQuery("select topic from dictionary where topic like ?",
						new String[] { PathUtils.concat("%", query, "%") })) {
					while (subCursor.moveToNext()) {
						suggestions.add(subCursor.getString(0));
					}
				}
			}
			if (suggestions.isEmpty()) {
				continue;
			} else {
				cursor.suggestions.addAll(suggestions);
			}
		}
		return cursor;
	}
}
