package app.bible.storage;

import app.dictionary.DictionaryEntry;
import app.dictionary.EntryWriter;

// Writes a dictionary match as ruby markup: ｜base《reading》.
public final class RubyWriter implements EntryWriter {
	@Override
	public final void write(StringBuilder builder, DictionaryEntry entry) {
		builder.append('｜').append(entry.from).append('《').append(entry.to).append('》');
	}
}
