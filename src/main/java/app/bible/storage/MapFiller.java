/*
 * Collects dictionary entries into a map, keeping the first value seen for each source key. Mode 0
 * cuts a multi-line value to its first line, so "a\nb" is stored as "a"; any other mode stores the
 * value whole.
 */
package app.bible.storage;

import app.dictionary.DictionaryEntry;
import app.dictionary.EntryWriter;

import java.util.Map;
import java.util.TreeMap;

public final class MapFiller implements EntryWriter {
	public final int mode;
	public final Map target;

	public MapFiller(TreeMap map, int mode) {
		this.mode = mode;
		this.target = map;
	}

	@Override
	public final void write(StringBuilder sb, DictionaryEntry entry) {
		switch(this.mode) {
			case 0:
				// Keep only the first line of multi-line values.
				if (!this.target.containsKey(entry.from)) {
					String str = entry.to;
					boolean multiLine = str.contains("\n");
					this.target.put(entry.from, multiLine ? str.split("\n")[0] : str);
				}
				break;
			default:
				if (!this.target.containsKey(entry.from)) {
					String str = entry.to;
					this.target.put(entry.from, str);
				}
				break;
		}
	}
}
