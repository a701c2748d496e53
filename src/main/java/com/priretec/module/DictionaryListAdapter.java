/*
 * Feeds a ListView with one row per installed module. Each row has a checkbox whose text shows the
 * module's version, comment, folder size and locale, plus a delete button and an info view. The
 * adapter draws the very list object passed in, so changes made to that list elsewhere appear
 * after notifyDataSetChanged. Rows are recycled through an ItemViewHolder stored as the view's
 * tag.
 */
package com.priretec.module;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;

import app.util.FileUtils2;
import app.util.TextUtil;
import com.priretec.bible.R;
import com.priretec.book.BookLibrary;

import java.io.File;
import java.util.ArrayList;

public final class DictionaryListAdapter extends BaseAdapter {
    public final DictionaryListFragment fragment;
    public final LayoutInflater inflater;
    public final ArrayList items;

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0, so ids can't tell rows apart.
        return 0;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        ItemViewHolder itemViewHolder = null;
        // A null view means there is no row to recycle, so one is inflated and its holder is
        // stored in the tag for later reuse.
        if (view == null) {
            view = this.inflater.inflate(R.layout.layout_import_item, parent, false);
            ItemViewHolder itemViewHolder2 = new ItemViewHolder(view);
            view.setTag(itemViewHolder2);
            itemViewHolder = itemViewHolder2;
        } else {
            itemViewHolder = (ItemViewHolder) view.getTag();
        }
        ModuleDatabase moduleDatabase = (ModuleDatabase) this.items.get(position);
        Context requireContext = this.fragment.requireContext();
        File file = moduleDatabase.file;
        // The size covers the whole folder holding the database file, not just the file, since
        // getTotalSize is given the parent directory.
        String formatFileSize = Formatter.formatFileSize(requireContext, FileUtils2.getTotalSize(file.getParentFile()));
        BookLibrary bookLibrary = moduleDatabase.bookInfo;
        // Newlines in the comment become spaces so only the <br> tags break lines. For example,
        // version "1.0", comment "a\nb", size "2.0 MB" and an English locale give "1.0<br>a
        // b<br>2.0 MB English" inside <small>.
        String str = "<small>" + bookLibrary.versionName + "<br>" + bookLibrary.comment.replaceAll("\n", " ") + "<br>" + formatFileSize + " " + bookLibrary.locale.getDisplayName() + "</small>";
        itemViewHolder.selectCheckBox.setText(TextUtil.toSpannedHtml(str));
        // The old listener is removed before setChecked, so a recycled row's listener for another
        // module isn't fired when this row's state is restored.
        itemViewHolder.selectCheckBox.setOnCheckedChangeListener(null);
        itemViewHolder.selectCheckBox.setHorizontallyScrolling(true);
        itemViewHolder.selectCheckBox.setChecked(moduleDatabase.enabled);
        itemViewHolder.selectCheckBox.setMaxLines(3);
        itemViewHolder.selectCheckBox.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        CheckBox checkBox = itemViewHolder.selectCheckBox;
        ImageButton imageButton = itemViewHolder.deleteButton;
        imageButton.setVisibility(View.VISIBLE);
        imageButton.setImageResource(android.R.drawable.ic_menu_delete);
        imageButton.setTag("uninstall");
        // New listeners bound to this position's module are attached on every call, replacing
        // those from the row's earlier use.
        checkBox.setOnCheckedChangeListener(new CheckedChangeListener(0, this, moduleDatabase));
        imageButton.setOnClickListener(new InstallClickListener(this, itemViewHolder, moduleDatabase, 0));
        view.findViewById(R.id.dict_info).setOnClickListener(new InstallClickListener(this, itemViewHolder, moduleDatabase, 2));
        return view;
    }

    public DictionaryListAdapter(DictionaryListFragment dictionaryListFragment, Context context, ArrayList arrayList) {
        this.fragment = dictionaryListFragment;
        // The inflater is looked up once from the given context's system services and reused for
        // every row.
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        this.items = arrayList;
    }
}
