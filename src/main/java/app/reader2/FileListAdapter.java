/*
 * List adapter that reads the chooser dialog's files list on every call, so changes to that list
 * show after a data-set change without copying. Each row is inflated once, and its views are kept
 * in a FileItemViewHolder on the row's tag. getView sets an icon by whether the file is a folder
 * and renders the dialog's info text as HTML.
 */
package app.reader2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.priretec.bible.R;
import com.priretec.fragment.FileChooserDialog;

import app.util.TextUtil;

import java.io.File;

/**
 * Rows of the file chooser: the chooser's files, each with a folder or file icon and its info.
 */
public final class FileListAdapter extends BaseAdapter {
    public final FileChooserDialog dialog;
    public final Context context;

    public FileListAdapter(FileChooserDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public int getCount() {
        return dialog.files.size();
    }

    @Override
    public Object getItem(int position) {
        return dialog.files.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FileItemViewHolder holder;
        if (convertView == null) {
            // Inflated against the parent but not attached, so the list view adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_file_chooser, parent, false);
            holder = new FileItemViewHolder();
            holder.row = convertView.findViewById(R.id.file_row);
            holder.icon = convertView.findViewById(R.id.file_icon);
            holder.label = convertView.findViewById(R.id.file_label);
            convertView.setTag(holder);
        } else {
            // Recycled rows always carry the holder set in the branch above.
            holder = (FileItemViewHolder) convertView.getTag();
        }
        File file = dialog.files.get(position);
        // isDirectory is false for a path that no longer exists, so such a row gets the file icon.
        holder.icon.setImageResource(file.isDirectory() ? R.drawable.file_chooser_folder : R.drawable.file_chooser_file);
        holder.label.setText(TextUtil.toSpannedHtml(FileChooserDialog.buildFileInfo(context, file)));
        return convertView;
    }
}
