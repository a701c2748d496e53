/*
 * Keeps one shared list of recently viewed verses, oldest first, and stores it as
 * recent_verse.json among the app's private files. load re-adds each stored verse through add, so
 * deduplication and the per-testament cap of ten apply to saved data too. save writes each verse's
 * bookId, chapterIndex and verseIndex in list order, which load reads back in the same order.
 */
package app.bible;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.bible.storage.BookReader;
import app.bible.storage.Testament;
import com.priretec.book.VerseRef;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class RecentVerses {
    public static final RecentVerses INSTANCE = new RecentVerses();
    public final ArrayList recentVerses = new ArrayList();

    // moves the verse to the end and keeps at most ten verses per testament
    public final void add(VerseRef verseRef) {
        // A verse equal in book, chapter and verse index is removed first, so revisiting it moves
        // it to the end instead of duplicating it. The backward pass then counts verses of the
        // same testament from newest to oldest and drops each one after the tenth. With ten Old
        // Testament verses stored, adding an eleventh removes the oldest Old Testament entry and
        // leaves New Testament ones alone. Walking backward keeps the remaining indexes valid
        // during removal.
        int index;
        ArrayList arrayList = this.recentVerses;
        int i2 = 0;
        int i3 = 0;
        while (true) {
            if (i3 >= arrayList.size()) {
                i3 = -1;
                break;
            }
            VerseRef verseRef2 = (VerseRef) this.recentVerses.get(i3);
            if (verseRef2.bookId == verseRef.bookId && verseRef2.chapterIndex == verseRef.chapterIndex && verseRef2.verseIndex == verseRef.verseIndex) {
                break;
            }
            i3++;
        }
        if (i3 != -1) {
            arrayList.remove(i3);
        }
        arrayList.add(verseRef);
        Testament testament = BookReader.testamentOf(verseRef.bookId);
        for (index = this.recentVerses.size() - 1; index >= 0; index--) {
            if (testament == BookReader.testamentOf(((VerseRef) this.recentVerses.get(index)).bookId)) {
                if (i2 >= 10) {
                    this.recentVerses.remove(index);
                }
                i2++;
            }
        }
    }

    public final void load(Context context) throws IOException, JSONException {
        BufferedReader bufferedReader = null;
        try {
            StringBuilder sb = new StringBuilder();
            bufferedReader = new BufferedReader(new InputStreamReader(context.openFileInput("recent_verse.json")));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                sb.append(readLine);
            }
            JSONArray jSONArray = (JSONArray) new JSONTokener(sb.toString()).nextValue();
            // The list is cleared only after reading and parsing succeed.
            this.recentVerses.clear();
            for (int i = 0; i < jSONArray.length(); i++) {
                add(new VerseRef(jSONArray.getJSONObject(i)));
            }
        } catch (FileNotFoundException unused) {
            // A missing file is not an error: the list is left unchanged.
            if (bufferedReader != null) {
                bufferedReader.close();
            }
            return;
        } catch (Throwable th) {
            if (bufferedReader != null) {
                bufferedReader.close();
            }
            throw th;
        }
        bufferedReader.close();
    }

    public final void save(FragmentActivity d) throws IOException, JSONException {
        JSONArray jSONArray = new JSONArray();
        Iterator it = this.recentVerses.iterator();
        while (it.hasNext()) {
            VerseRef verseRef = (VerseRef) it.next();
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("bookId", verseRef.bookId);
            jSONObject.put("chapterIndex", verseRef.chapterIndex);
            jSONObject.put("verseIndex", verseRef.verseIndex);
            jSONArray.put(jSONObject);
        }
        OutputStreamWriter outputStreamWriter;
        try {
            // If the file can't be opened, the error is printed and nothing is written.
            outputStreamWriter = new OutputStreamWriter(d.openFileOutput("recent_verse.json", 0));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        try {
            // A write failure is printed, not rethrown, and the writer is still closed afterwards.
            outputStreamWriter.write(jSONArray.toString());
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (Throwable th) {
            outputStreamWriter.close();
            throw th;
        }
        outputStreamWriter.close();
    }
}
