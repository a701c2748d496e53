/*
 * Starts a download on the owning dialog using the text in the given TextView. Both kinds do the
 * same thing, and the owner is held through its ResultDialogFragment type.
 */
package com.priretec.module;

import android.view.View;
import android.widget.TextView;

import app.bible.ui.ResultDialogFragment;

public final class TextSubmitClickListener implements View.OnClickListener {
    public final int kind;
    public final AddonInstallDialog owner;
    public final TextView textView;

    public TextSubmitClickListener(AddonInstallDialog addonInstallDialog, TextView textView, int i) {
        this.kind = i;
        this.owner = addonInstallDialog;
        this.textView = textView;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        ResultDialogFragment resultDialogFragment = this.owner;
        TextView textView = this.textView;
        switch (i) {
            case 0:
                resultDialogFragment.getClass();
                // The text is read when the button is clicked and passed on as a String, so an
                // empty field still calls startDownload.
                resultDialogFragment.startDownload(textView.getText().toString());
                return;
            default:
                resultDialogFragment.getClass();
                resultDialogFragment.startDownload(textView.getText().toString());
                return;
        }
    }
}
