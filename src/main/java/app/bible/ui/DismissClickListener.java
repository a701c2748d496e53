/*
 * Dialog button handler that dismisses the dialog in every mode except 1, where the click does
 * nothing.
 */
package app.bible.ui;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final int mode;

    public DismissClickListener(int mode) {
        this.mode = mode;
    }

    private void handleClick(DialogInterface dialog, int which) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Mode 0, as used for VersionDialogFragment's cancel button, dismisses.
        switch (mode) {
            case 0:
                dialog.dismiss();
                return;
            case 1:
                break;
            default:
                dialog.dismiss();
                break;
        }
    }
}
