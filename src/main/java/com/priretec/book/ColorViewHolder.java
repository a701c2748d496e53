/*
 * Holds the views of one color-setting row and the theme currently bound to it. The constructor
 * looks up each child once by id, and the adapter and listeners then read these fields directly.
 * The swatches pick color slots and colorPicker edits the chosen slot. theme is reassigned on
 * every bind, so a recycled row follows its new position.
 */
package com.priretec.book;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priretec.bible.R;
import com.priretec.widget.ColorPaintView;
import com.priretec.widget.ColorPickerView;

public final class ColorViewHolder extends RecyclerView.ViewHolder {
    /**
     * Null until onBindViewHolder assigns it, and bindSwatchColors dereferences it.
     */
    public ColorTheme theme;

    public final ViewGroup containerLayout;
    public final ViewGroup radioContainer;
    public final RadioButton radioButton;
    public final TextView numberText;
    public final TextView nameText;
    public final ColorPaintView textColorSwatch;
    public final ColorPaintView backgroundSwatch;
    public final ColorPaintView redLetterSwatch;
    public final ColorPaintView verseSwatch;
    public final ColorPaintView highlightSwatch;
    public final ColorPickerView colorPicker;
    public final View rowView;

    public ColorViewHolder(View view) {
        super(view);
        this.containerLayout = view.findViewById(R.id.contensetLayout);
        this.radioContainer = view.findViewById(R.id.radioContainer);
        this.radioButton = view.findViewById(R.id.radioButton);
        this.numberText = view.findViewById(R.id.number);
        this.nameText = view.findViewById(R.id.textForName);
        this.textColorSwatch = view.findViewById(R.id.colorViewBackground);
        this.backgroundSwatch = view.findViewById(R.id.colorViewBg);
        this.redLetterSwatch = view.findViewById(R.id.colorViewRedLetter);
        this.verseSwatch = view.findViewById(R.id.colorViewVerse);
        this.highlightSwatch = view.findViewById(R.id.colorViewHighLighter);
        this.colorPicker = view.findViewById(R.id.colorPicker);
        this.rowView = view.findViewById(R.id.flDivider);
    }

    @Override
    public final String toString() {
        // Appends the shown name in quotes to the default text, e.g. ending in 'Light'.
        return super.toString() + " '" + nameText.getText() + "'";
    }
}
