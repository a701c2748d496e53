/*
 * Its generic superclass carries ArrayList<ModuleEntry> at runtime, where Gson reads it; the class
 * adds nothing else.
 */
package com.priretec.module;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Captures ArrayList<ModuleEntry> as a Gson type, so a JSON array deserializes to ModuleEntry
 * objects.
 */
class ModuleEntryListType extends TypeToken<ArrayList<ModuleEntry>> {
    public ModuleEntryListType() {
    }
}
