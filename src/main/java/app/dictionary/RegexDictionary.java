/*
 * Dictionary whose entries are regular-expression rules applied with String.replaceAll. Rules are
 * read from UTF-16 tab-separated lines, each with its own enabled flag, and toJson tags the result
 * with this class name so DictionaryManager.addFromJson recreates this type.
 */
package app.dictionary;

import app.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class RegexDictionary extends Dictionary {
    @Override // app.dictionary.Dictionary
    public final String normalize(String str) {
        Iterator it = this.entries.iterator();
        while (it.hasNext()) {
            DictionaryEntry dictionaryEntry = (DictionaryEntry) it.next();
            if (((RegexEntry) dictionaryEntry).enabled) {
                str = str.replaceAll(dictionaryEntry.from, dictionaryEntry.to);
            }
        }
        return str;
    }

    @Override // app.dictionary.Dictionary
    public final int find(String str) {
        for (int i = 0; i < this.entries.size(); i++) {
            if (((DictionaryEntry) this.entries.get(i)).from.equals(str)) {
                return i;
            }
        }
        return -1;
    }

    @Override // app.dictionary.Dictionary
    public final void readFrom(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_16));
        while (true) {
            String readLine = bufferedReader.readLine();
            if (readLine != null) {
                String[] split = readLine.split("\t");
                if (split.length < 2) {
                    continue;
                } else {
                    String to = split[0];
                    String from = split[1];
                    boolean enabled = true;
                    if (split.length >= 3) {
                        try {
                            enabled = split[2].equals("1");
                        } catch (Exception e) {
                            Logger.error("r", e.toString());
                        }
                    }
                    RegexEntry regexEntry = new RegexEntry(from, to);
                    regexEntry.enabled = enabled;
                    add(regexEntry);
                }
            } else {
                return;
            }
        }
    }

    @Override // app.dictionary.Dictionary
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        // Stores the class name that DictionaryManager.addFromJson checks to pick this type.
        json.put("class", RegexDictionary.class.getName());
        return json;
    }

    public RegexDictionary(JSONObject json) {
        super(json);
    }

    public RegexDictionary() {
    }
}
