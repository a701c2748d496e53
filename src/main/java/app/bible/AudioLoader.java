/*
 * Builds an AudioBookParser for one book from the app's external "audio" files folder and feeds it
 * the first .atl file listed there. A parser comes back even when the folder or the .atl file is
 * missing.
 */
package app.bible;

import android.content.Context;

import app.player.AudioBookParser;
import app.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

// Finds the audio of one book: the folder audio/kjv/NN and the timings of its .atl file.
public final class AudioLoader {
    public static final AudioLoader INSTANCE = new AudioLoader();

    // Null when external storage is unavailable; the folder may not exist yet.
    public AudioBookParser findOrCreateAudio(Context context, int bookId, String translationName) {
        File base = context.getExternalFilesDir("audio");
        if (base == null) {
            return null;
        }
        // The subfolder is the book id padded to two digits, so book 7 maps to audio/kjv/07.
        File folder = new File(new File(base, "kjv"), String.format(Locale.US, "%02d", bookId));
        AudioBookParser book = new AudioBookParser(folder, bookId, translationName);
        // listFiles gives null for a missing folder, which skips parsing and leaves the parser
        // unfilled.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".atl")) {
                    try (InputStream in = new FileInputStream(file)) {
                        book.parse(in);
                    } catch (IOException e) {
                        Logger.log(this, e.toString());
                    }
                    // Only the first .atl file in listing order is tried, even if reading it
                    // failed.
                    break;
                }
            }
        }
        return book;
    }
}
