/*
 * Looks up a module row's delete button and checkbox once, when the row is inflated, so
 * DictionaryListAdapter can reuse them on recycled rows without further findViewById calls.
 */
package com.priretec.module;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priretec.bible.R;

public final class ItemViewHolder {
    public final ImageButton deleteButton;
    public final CheckBox selectCheckBox;

    public ItemViewHolder(View view) {
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_2);
        this.deleteButton = (ImageButton) view.findViewById(R.id.import_delete);
        this.selectCheckBox = (CheckBox) view.findViewById(R.id.check_select);
        TextView textView = (TextView) view.findViewById(R.id.dict_info);
    }
}
