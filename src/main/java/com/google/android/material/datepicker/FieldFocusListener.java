/*
 * Reacts only when a view gains focus, casting owner according to kind; losing focus is ignored in
 * both branches.
 */
package com.google.android.material.datepicker;

import android.view.View;
import android.view.WindowManager;

import app.dictionary.DictionaryPropertiesDialog;
import app.dictionary.WordEditFragment;

// App focus listener: 1 shows the keyboard for the dictionary name, 2 opens the word candidates.
public final class FieldFocusListener implements View.OnFocusChangeListener {
    public final int kind;
    public final Object owner;

    public FieldFocusListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (kind) {
            case 1: {
                DictionaryPropertiesDialog dialog = (DictionaryPropertiesDialog) owner;
                // getDialog() and its window can both be null, for example before the dialog is
                // shown, so both are checked before the keyboard is forced visible.
                if (hasFocus && dialog.getDialog() != null && dialog.getDialog().getWindow() != null) {
                    dialog.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
                break;
            }
            // Every kind other than 1 lands here, and owner must then be a WordEditFragment.
            default: {
                WordEditFragment fragment = (WordEditFragment) owner;
                // The drop-down opens only after the word field has been given an adapter; before
                // that, focus changes nothing.
                if (hasFocus && fragment.wordField.getAdapter() != null) {
                    fragment.wordField.showDropDown();
                }
                break;
            }
        }
    }
}
