/*
 * Rewires a dialog's positive button once the dialog is shown, for the dialog fragment that owns
 * it. kind picks the fragment type that owner and dialog are cast to. Kinds 0 to 2 need an
 * androidx AlertDialog and any other kind needs a framework AlertDialog, or the cast throws.
 * Setting a click listener on the button after show replaces the dialog's own handler, so pressing
 * it runs the given listener instead of closing the dialog.
 */
package com.priretec.module;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import app.bible.ui.ChooserClickListener;
import app.bible.ui.InstallDialogFragment;
import app.bible.ui.ZipInstallerClickListener;
import app.bible.ui.ZipInstallerDialog;
import app.dictionary.DictionaryPropertiesDialog;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final int kind;
    public final androidx.fragment.app.DialogFragment owner;
    public final Dialog dialog;

    public DialogShowListener(androidx.fragment.app.DialogFragment fragment, Dialog dialog, int i) {
        this.kind = i;
        this.owner = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        int i = this.kind;
        androidx.fragment.app.DialogFragment fragment = this.owner;
        Dialog dialog = this.dialog;
        switch (i) {
            case 0:
                AddonInstallDialog addonInstallDialog = (AddonInstallDialog) fragment;
                addonInstallDialog.getClass();
                View view = ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                // The button starts disabled, so pressing it does nothing until it is enabled
                // again.
                view.setEnabled(false);
                view.setOnClickListener(new ImportClickListener(addonInstallDialog, 1));
                return;
            case 1:
                InstallDialogFragment installDialogFragment = (InstallDialogFragment) fragment;
                installDialogFragment.getClass();
                View view2 = ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                // The same pattern as kind 0: the button starts disabled and its listener is
                // replaced with a chooser listener bound to this fragment.
                view2.setEnabled(false);
                view2.setOnClickListener(new ChooserClickListener(installDialogFragment, 1));
                return;
            case 2:
                ZipInstallerDialog zipInstallerDialog = (ZipInstallerDialog) fragment;
                zipInstallerDialog.getClass();
                View view3 = ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                // Unlike kinds 0 and 1, the button is left enabled, and the path display is
                // refreshed before the listener is set.
                zipInstallerDialog.refreshPath();
                view3.setOnClickListener(new ZipInstallerClickListener(zipInstallerDialog, 1));
                return;
            default:
                DictionaryPropertiesDialog dictionaryPropertiesDialog = (DictionaryPropertiesDialog) fragment;
                dictionaryPropertiesDialog.getClass();
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ActionClickListener(12, dictionaryPropertiesDialog));
                return;
        }
    }
}
