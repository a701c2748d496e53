/*
 * Shows a bottom-anchored dialog that inflates the dialog_theme layout, with no dimming behind it
 * and a width capped at 360dp. onCreateDialog builds a dialog that cancels on an outside touch,
 * onCreateView inflates its content, and onViewCreated clears the dim flag and sizes the window.
 * onConfigurationChanged sizes it again on a portrait or landscape change, so the cap follows the
 * new screen width.
 */
package com.priretec.book;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.bible.ui.BaseDialogFragment;
import com.priretec.bible.R;

import java.util.Objects;

public class BottomDialogFragment extends BaseDialogFragment {

    @Override
    public final void applyWindowSize() {
        Dialog dialog = this.getDialog();
        // Before the dialog or its window exists this does nothing, so calling it early is
        // harmless.
        if ((dialog != null) && (dialog.getWindow() != null)) {
            final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            final DisplayMetrics metrics = getResources().getDisplayMetrics();
            final float maxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 360, metrics);
            // Takes the smaller of 360dp in pixels and the screen width, e.g. at density 2 the cap
            // is 720px, so a 600px-wide screen gives a 600px-wide dialog.
            final float width = Math.min(maxWidth, metrics.widthPixels);
            params.gravity = Gravity.BOTTOM;
            params.width = (int) width;
            dialog.getWindow().setAttributes(params);
        }
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
            case Configuration.ORIENTATION_LANDSCAPE:
                this.applyWindowSize();
                break;
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstance) {
        Dialog dialog = new Dialog(this.requireActivity(), R.style.ColorPickerDialogTheme);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_theme, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        // Throws a NullPointerException at once if the fragment has no dialog, before its window
        // is used.
        Objects.requireNonNull(dialog);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.applyWindowSize();
    }
}
