package app.bible.ui;

import android.widget.CompoundButton;

/**
 * Each text field is enabled only while its box is checked. Mode 0 controls mainSubText and any other
 * mode subText.
 */
public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final VersionDialogFragment owner;

    public CheckChangeListener(VersionDialogFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (mode) {
            case 0:
                owner.mainSubText.setEnabled(isChecked);
                return;
            default:
                owner.subText.setEnabled(isChecked);
                return;
        }
    }
}
