/*
 * Turns clicks in the version dialog into follow-up dialogs for its VersionDialogFragment owner,
 * with the branch fixed by the mode given at construction. VersionDialogFragment attaches mode 0
 * to its options button and mode 1 to its neutral button.
 */
package app.bible.ui;

import com.priretec.bible.R;
import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import com.priretec.module.MultiClickListener;

/**
 * Mode 0 opens a dialog with a checkbox seeded from owner.replacementEnabled. Any other mode opens
 * the version settings dialog.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int mode;
    public final VersionDialogFragment owner;

    public ActionClickListener(VersionDialogFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                VersionDialogFragment owner = this.owner;
                // Inflated without a parent because AlertDialog.setView attaches it later.
                View checkboxLayout = View.inflate(owner.requireContext(), R.layout.checkbox_layout, null);
                final CheckBox checkBox = checkboxLayout.findViewById(R.id.checkbox);
                // The checkbox starts from owner.replacementEnabled and is handed to the OK listener.
                checkBox.setChecked(owner.replacementEnabled);
                checkBox.setText(R.string.use_comments_from_last_version);
                new AlertDialog.Builder(owner.getContext())
                        .setTitle(owner.getString(R.string.versions)).setView(checkboxLayout).setCancelable(true)
                        .setPositiveButton(android.R.string.ok, new MultiClickListener(3, owner, checkBox))
                        .setOnCancelListener(new EmptyCancelListener()).create().show();
                return;
            default:
                // Shows SettingsDialog as a child fragment of the owner.
                this.owner.showVersionDialog();
                return;
        }
    }
}
