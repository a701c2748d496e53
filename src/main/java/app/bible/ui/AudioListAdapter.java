/*
 * Lists book names in the audio download dialog and keeps each row's action button in an install
 * or uninstall state. getView binds a row to the book id position + 1, attaches an
 * InstallButtonListener and then calls updateButton. updateButton asks AudioLoader for that book's
 * audio and checks its segment files on disk. The button's tag, "install" or "uninstall", is what
 * the click listener reads to choose its action, so every path here sets the tag and the icon
 * together.
 */
package app.bible.ui;

import com.priretec.bible.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;

import app.bible.AudioLoader;
import app.player.AudioBookParser;
import app.player.TimedSegment;
import app.util.Logger;
import com.priretec.module.ActionClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class AudioListAdapter extends ArrayAdapter {
    public final AudioDownloadDialog fragment;
    public final LayoutInflater inflater;
    
    public AudioListAdapter(AudioDownloadDialog fragment, Context context, ArrayList items) {
        // toArray copies the list into a new String array, so later changes to items are not seen
        // by the adapter.
        super(context, android.R.layout.simple_list_item_1, (String[])items.toArray(new String[0]));
        this.fragment = fragment;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Shows uninstall only when the loaded book matches both bookId and translationName and every
     * segment file exists. With no segments, it instead checks that the book directory exists and
     * has at least one entry. A null or mismatched book, or a missing segment file, falls through
     * to the install state at the end.
     */
    public final void updateButton(ImageButton button, String translationName, int bookId) {
        AudioLoader loader = AudioLoader.INSTANCE;
        Context context = this.getContext();
        AudioBookParser book = loader.findOrCreateAudio(context, bookId, translationName);
        if (book != null && book.bookId == bookId && book.bookName.equals(translationName)) {
            ArrayList segments = book.segments;
            Iterator iterator = segments.iterator();
            File file;
            // Stops at the first segment file that is missing
            do {
                if (!iterator.hasNext()) {
                    // An empty segment list leaves no files to check, so the directory's contents
                    // decide: an existing directory with files gives uninstall, while a missing or
                    // empty one gives install.
                    if (segments.isEmpty()) {
                        if (!book.file.exists()) {
                            button.setTag("install");
                            button.setImageResource(android.R.drawable.stat_sys_download);
                            return;
                        }

                        String[] files = book.file.list();
                        if (files == null || files.length <= 0) {
                            button.setTag("install");
                            button.setImageResource(android.R.drawable.stat_sys_download);
                            return;
                        }
                    }

                    button.setImageResource(android.R.drawable.ic_menu_delete);
                    button.setTag("uninstall");
                    return;
                }

                file = new File(book.file, ((TimedSegment)iterator.next()).fileName);
            } while(file.exists());

            // Only the first missing file is logged, because the loop exits as soon as it finds
            // one.
            Logger.log(book, "file missing:" + file.getAbsolutePath());
        }

        button.setTag("install");
        button.setImageResource(android.R.drawable.stat_sys_download);
        return;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        ItemViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_audio_book, parent, false);
            holder = new ItemViewHolder();
            holder.container = view.findViewById(R.id.itemContainer);
            holder.actionButton = view.findViewById(R.id.actionButton);
            holder.nameView = view.findViewById(R.id.itemName);
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder) view.getTag();
        }
        // Rows count from 0 and book ids from 1, so row 0 is book 1.
        int usfmId = position + 1;

        String itemName = (String) getItem(position);
        holder.nameView.setText(itemName);
        
        holder.container.setOnClickListener(new ActionClickListener(6, holder));
        holder.actionButton.setTag("install");
        // A new listener on each bind ties a recycled button to this row's book id and name.
        holder.actionButton.setOnClickListener(new InstallButtonListener(this, holder, usfmId, itemName));
        updateButton(holder.actionButton, this.fragment.translationName, usfmId);
        return view;
    }
}
