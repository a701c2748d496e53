/*
 * Sends clicks in a color-setting row to the adapter according to an action code fixed when the
 * listener is made. Codes 1 to 5 pick color slots 0 to 4 through selectColor. Any code outside 0
 * to 5 opens a popup menu of color options, whose clicks go to a GridItemClickListener of kind 0
 * that shares this adapter and holder.
 */
package com.priretec.book;

import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.priretec.bible.R;

public final class ColorItemClickListener implements View.OnClickListener {
    public final int actionId;
    public final ColorSettingsAdapter adapter;
    public final ColorViewHolder holder;

    public ColorItemClickListener(ColorSettingsAdapter adapter, ColorViewHolder holder, int actionId) {
        this.actionId = actionId;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0: {
                this.adapter.getClass();
                this.holder.getBindingAdapterPosition();
                return;
            }
            case 1: {
                // The slot index is the action code minus one, so the background swatch, bound
                // with code 2, edits model 1.
                this.adapter.selectColor(this.holder, view, 0);
                return;
            }
            case 2: {
                this.adapter.selectColor(this.holder, view, 1);
                return;
            }
            case 3: {
                this.adapter.selectColor(this.holder, view, 2);
                return;
            }
            case 4: {
                this.adapter.selectColor(this.holder, view, 3);
                return;
            }
            case 5: {
                this.adapter.selectColor(this.holder, view, 4);
                return;
            }
            default: {
                ColorSettingsAdapter colorAdapter = this.adapter;
                colorAdapter.getClass();
                // The popup is anchored to the clicked view and aligned to its start edge.
                PopupMenu popup = new PopupMenu(view.getContext(), view, Gravity.START);
                popup.inflate(R.menu.menu_color_options);
                GridItemClickListener menuListener = new GridItemClickListener(0, colorAdapter, this.holder);
                popup.setOnMenuItemClickListener(menuListener);
                popup.show();
                return;
            }
        }
    }
}
