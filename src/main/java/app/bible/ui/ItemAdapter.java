/*
 * Feeds the settings dialog's list of Bible translations: one row per item, with a checkbox to
 * enable it and a button to install or uninstall it. Rows are recycled through a RowHolder stored
 * as the view tag. Each bind attaches fresh CheckedChangeListener and InstallClickListener
 * instances tied to that row's translation, so recycled rows never act on a previous item.
 */
package app.bible.ui;

import com.priretec.bible.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.priretec.module.CheckedChangeListener;
import com.priretec.module.InstallClickListener;

import app.bible.BibleTranslation;

import java.io.File;
import java.util.ArrayList;

public final class ItemAdapter
        extends BaseAdapter {
    public final SettingsDialog owner;
    public final LayoutInflater inflater;
    /**
     * Shared with the BibleList passed in, so changes made there show up after
     * notifyDataSetChanged.
     */
    public final ArrayList items;

    public ItemAdapter(SettingsDialog owner, Context context, ArrayList items) {
        this.owner = owner;
        this.inflater =
                (LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int index) {
        return items.get(index);
    }

    @Override
    public final long getItemId(int position) {
        // All rows report id 0, so items cannot be told apart by id.
        return 0L;
    }

    @Override
    public final View getView(int index, View view, ViewGroup parent) {
        RowHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_translation, parent, false);
            holder = new RowHolder();
            LinearLayout layout = view.findViewById(R.id.layout);
            holder.deleteButton = view.findViewById(R.id.button_uninstall);
            holder.checkBox = view.findViewById(R.id.check_translation);
            view.setTag(holder);
        } else {
            holder = (RowHolder) view.getTag();
        }
        BibleTranslation translation = (BibleTranslation) items.get(index);
        // The first translation's checkbox is always disabled, so it cannot be switched off here.
        holder.checkBox.setEnabled(index != 0);
        holder.checkBox.setText(BibleTranslation.translationName(translation.translationId));
        // The listener is detached before setChecked so that restoring the stored state doesn't
        // fire the previous row's listener.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(translation.isAvailable());
        holder.deleteButton.setVisibility(View.VISIBLE);
        File directory = translation.directory;
        // There are three cases. No directory hides the button. A directory that doesn't exist yet
        // shows a download button tagged "install" and forces the translation on and locked. An
        // existing directory shows a delete button tagged "uninstall".
        if (directory == null) {
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            if (directory != null && !directory.exists()) {
                holder.deleteButton.setImageResource(android.R.drawable.stat_sys_download);
                holder.deleteButton.setTag("install");
                holder.checkBox.setEnabled(false);
                holder.checkBox.setChecked(true);
                translation.enabled = true;
            } else {
                holder.deleteButton.setImageResource(android.R.drawable.ic_menu_delete);
                holder.deleteButton.setTag("uninstall");
            }
        }
        holder.checkBox
                .setOnCheckedChangeListener(
                        new CheckedChangeListener(1, this, translation));
        holder.deleteButton.setOnClickListener(
                new InstallClickListener(this, holder, translation, 1));
        return view;
    }
}
