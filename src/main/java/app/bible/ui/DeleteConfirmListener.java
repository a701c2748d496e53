/*
 * Handles the positive button of the delete confirmation that InstallButtonListener builds. It
 * reloads the book's audio through AudioLoader, then deletes its segment files, any remaining
 * entries and the directory itself, counting each deletion. When anything was removed it marks the
 * dialog as having a result. It then reports the outcome in a toast and refreshes the row's button
 * through the adapter.
 */
package app.bible.ui;

import com.priretec.bible.R;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ImageButton;
import android.widget.Toast;

import app.bible.AudioLoader;
import app.player.AudioBookParser;
import app.player.TimedSegment;
import app.util.TextUtil;

import java.io.File;
import java.util.Locale;

public final class DeleteConfirmListener implements DialogInterface.OnClickListener {

    public final AudioListAdapter adapter;
    public final File targetFile;
    public final int position;
    public final ImageButton button;

    public DeleteConfirmListener(AudioListAdapter adapter, File targetFile, int position, ImageButton button) {
        this.adapter = adapter;
        this.targetFile = targetFile;
        this.position = position;
        this.button = button;
    }

    @Override
    public final void onClick(DialogInterface di, int which) {
        
        // The directory is null when AudioLoader found no book for the row, and then the click
        // does nothing.
        if (targetFile != null && targetFile.isDirectory()) {
            AudioLoader loader = AudioLoader.INSTANCE;
            AudioDownloadDialog fragment = adapter.fragment;
            Context context = fragment.requireContext();
            String translation = fragment.translationName;
            // position here is the book id (row + 1) that getView passed on.
            int position = this.position;
            AudioBookParser book = loader
                    .findOrCreateAudio(context, position, translation);
            int count = 0;
            if (book != null && book.segments != null) {
                for (TimedSegment segment : (java.util.ArrayList<TimedSegment>) book.segments) {
                    File file = new File(book.file, segment.fileName);
                    if (file.exists()) {
                        // A failed delete stops the segment loop, but the directory sweep below
                        // still tries the remaining entries.
                        if (file.delete()) {
                            count++;
                        } else
                            break;
                    }
                }

                if (book.file.isDirectory()) {
                    File[] files = book.file.listFiles();
                    if (files != null) {
                        // A subdirectory that still has files cannot be deleted, and it keeps the
                        // book directory from being deleted too.
                        for (File file : files) {
                            if (file.delete()) {
                                count++;
                            }
                        }
                    }

                    if (book.file.delete()) {
                        count++;
                    }
                }
            }

            // Once set, hasResult stays true even if a later delete removes nothing.
            if (!fragment.hasResult) {
                fragment.hasResult = count > 0;
            }
            // Success depends on the directory being gone, not on count. For example, 5 files
            // deleted with the directory still present shows the failure toast.
            if (!targetFile.exists()) {
                String msg = fragment.getString(R.string.audio_deleted);
                // The path is followed by the deletion count in parentheses and inserted into the
                // audio_deleted string, which is then rendered as HTML.
                Toast.makeText(adapter.getContext(),
                        TextUtil.toSpannedHtml(
                                String.format(Locale.US, msg, targetFile.getAbsolutePath() + "(" + count + ")")),
                        Toast.LENGTH_LONG).show();
                String filename = fragment.translationName;
                adapter.updateButton(button, filename, position);
            } else {
                String msgx = fragment.getString(R.string.audio_deleted_fail);
                Toast.makeText(adapter.getContext(),
                        TextUtil.toSpannedHtml(String.format(Locale.US, msgx, targetFile.getAbsolutePath())),
                        Toast.LENGTH_LONG).show();
            }
        }
    }
}
