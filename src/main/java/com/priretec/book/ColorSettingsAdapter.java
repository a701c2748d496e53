/*
 * Lists color themes in a RecyclerView, one row per theme, and wires each row's swatches to an
 * inline color picker. onCreateViewHolder inflates item_color_setting. onBindViewHolder fills the
 * row and gives each clickable view a ColorItemClickListener with its own action code, and
 * selectColor opens the picker on the chosen slot. The static bindSwatchColors repaints a row from
 * its theme and is also called by the seek bar and menu listeners after colors change.
 */
package com.priretec.book;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priretec.bible.R;
import com.priretec.widget.ColorPickerView;

import java.util.ArrayList;

public final class ColorSettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Raw list; onBindViewHolder casts each element to ColorTheme, so only themes may go in.
         */
        public final ArrayList themes = new ArrayList<>();

        public ColorSettingsAdapter(ColorTheme theme) {
            this.themes.add(theme);
        }

        public static void bindSwatchColors(ColorViewHolder holder) {
            // Slot 0 colors the name and the text swatch, and getBackgroundColor (slot 1) colors
            // the row and the background swatch. Slot 2 colors the highlight swatch, while the
            // verse and red-letter colors are found by CSS class and come back as 0 when the class
            // is missing.
            holder.numberText.setTextColor(holder.theme.getColorByCssClass("verse_no"));
            int color = holder.theme.getColorModel(0).getColor();
            holder.nameText.setTextColor(color);
            color = holder.theme.getBackgroundColor();
            holder.containerLayout.setBackgroundColor(color);
            color = holder.theme.getColorModel(0).getColor();
            holder.textColorSwatch.setBackgroundColor(color);
            color = holder.theme.getBackgroundColor();
            holder.backgroundSwatch.setBackgroundColor(color);
            color = holder.theme.getColorModel(2).getColor();
            holder.highlightSwatch.setBackgroundColor(color);
            color = holder.theme.getColorByCssClass("verse_no");
            holder.verseSwatch.setBackgroundColor(color);
            color = holder.theme.getColorByCssClass("red_letter");
            holder.redLetterSwatch.setBackgroundColor(color);
        }

    public final void selectColor(ColorViewHolder holder, View view, int index) {
            // All five swatches are unchecked before the clicked view is checked, so at most one
            // shows as selected.
            holder.textColorSwatch.setChecked(false);
            holder.backgroundSwatch.setChecked(false);
            holder.highlightSwatch.setChecked(false);
            holder.verseSwatch.setChecked(false);
            holder.redLetterSwatch.setChecked(false);
        if (view instanceof Checkable) {
            Checkable checkable = (Checkable)view ;
            checkable.setChecked(true);
        }

            ColorModel model = holder.theme.getColorModel(index);
            ColorPickerView picker = holder.colorPicker;
            picker.setVisibility(View.VISIBLE);
            // The old listener, which may be tied to another slot's model, is removed before the
            // picker takes this model's color; a new one bound to this model is attached only
            // afterwards.
            picker.setOnSeekBarChangeListener(null);
            picker.setColor(model.getColor());
            picker.setOnSeekBarChangeListener(new ColorSeekBarListener(this, model, holder));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ColorViewHolder viewHolder = (ColorViewHolder)holder;
            viewHolder.theme = (ColorTheme)this.themes.get(position);
            // The number is the manager's selected index plus one, e.g. index 1 shows 2, whatever
            // the bound position is.
            String number = String.valueOf(ColorSettingsManager.INSTANCE.selectedIndex + 1);
            viewHolder.numberText.setText(number);
            ColorItemClickListener l1 = new ColorItemClickListener(this, viewHolder, 0);
            viewHolder.containerLayout.setOnClickListener(l1);
            CompoundButton radioButton = viewHolder.radioButton;
            // Clearing the change listener first keeps a recycled row's earlier listener from
            // reacting to this forced check.
            radioButton.setOnCheckedChangeListener(null);
            radioButton.setChecked(true);
            View radioContainer = viewHolder.radioContainer;
            radioContainer.setVisibility(View.VISIBLE);
            String name = viewHolder.theme.getDisplayName();
            viewHolder.nameText.setText(name);
            bindSwatchColors(viewHolder);
            ColorItemClickListener l2 = new ColorItemClickListener(this, viewHolder, 1);
            viewHolder.textColorSwatch.setOnClickListener(l2);
            ColorItemClickListener l3 = new ColorItemClickListener(this, viewHolder, 2);
            viewHolder.backgroundSwatch.setOnClickListener(l3);
            ColorItemClickListener l4 = new ColorItemClickListener(this, viewHolder, 3);
            viewHolder.highlightSwatch.setOnClickListener(l4);
            ColorItemClickListener l5 = new ColorItemClickListener(this, viewHolder, 4);
            viewHolder.verseSwatch.setOnClickListener(l5);
            ColorItemClickListener l6 = new ColorItemClickListener(this, viewHolder, 5);
            viewHolder.redLetterSwatch.setOnClickListener(l6);
            // Code 6 lands in the popup-menu branch of ColorItemClickListener.
            ColorItemClickListener l7 = new ColorItemClickListener(this, viewHolder, 6);
            viewHolder.rowView.setOnClickListener(l7);
    }

        @Override
            public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color_setting, parent, false);
                return new ColorViewHolder(view);
            }

            @Override
            public final int getItemCount() {
                return this.themes.size();
            }
        }
