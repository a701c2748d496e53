/*
 * Writes each picker movement into one color model and repaints both the reader and the settings
 * row as it happens. selectColor creates one of these for each selection and ties it to the chosen
 * slot's model. Start and stop of tracking are ignored, so every progress step is written at once.
 */
package com.priretec.book;

import android.widget.SeekBar;

import androidx.annotation.Nullable;

import com.priretec.fragment.BibleReaderFragment;

public final class ColorSeekBarListener implements SeekBar.OnSeekBarChangeListener {

        public final ColorSettingsAdapter adapter;
        public final ColorModel colorModel;
        public final ColorViewHolder holder;

        public ColorSeekBarListener(ColorSettingsAdapter adapter, ColorModel colorModel, ColorViewHolder holder) {
            this.adapter = adapter;
            this.colorModel = colorModel;
            this.holder = holder;
        }

        @Override
        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            final ColorViewHolder holder = this.holder;
            // Reads the picker's combined color rather than this bar's progress, so the result is
            // the same whichever bar moved.
            int intColor = holder.colorPicker.getColor();
            this.colorModel.setColor(intColor);
            ColorSettingsManager manager = ColorSettingsManager.INSTANCE;
            ColorSettingsListener listener = manager.listener;

            if (listener != null) {
                ColorTheme newTheme = manager.getCurrentTheme();
                // Requires the registered listener to be a BibleReaderFragment; any other
                // implementation throws a ClassCastException here.
                BibleReaderFragment readerFragment = (BibleReaderFragment) listener;

                // Apply background
                readerFragment.readerContainer.setBackgroundColor(newTheme.getBackgroundColor());

                // Apply colors to each view
                readerFragment.documentView.setColorSettings(newTheme);
                readerFragment.secondaryView.setColorSettings(newTheme);
                readerFragment.commentaryView.setColorSettings(newTheme);
            }
            adapter.getClass();
            // Repaints the row swatches from the holder's theme, which owns the model just
            // changed.
            ColorSettingsAdapter.bindSwatchColors(holder);
        }

        @Override
        public final void onStartTrackingTouch(@Nullable SeekBar seekBar) {
        }

        @Override
        public final void onStopTrackingTouch(@Nullable SeekBar seekBar) {
        }
    }
