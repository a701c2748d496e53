/*
 * Dispatches a check-box change on kind and casts target to the type that kind expects, so a
 * mismatched target fails at the first toggle. Kinds 1 and 2 act on both states. Every other kind
 * acts only when the box becomes checked, and unchecking it there does nothing.
 */
package com.google.android.material.chip;

import android.view.ViewGroup;
import android.widget.CompoundButton;

import app.bible.ui.ReaderSettingsDialogFragment;
import app.reader.ReaderHelper;
import app.reader2.BaseFragment;
import com.priretec.fragment.BibleReaderFragment;

/**
 * App check-box listeners. Kind 1: the box enables the children of a view group (pinch-zoom type
 * radios). Kind 2: the reader's "squeeze" flag. Kind 3: the notification chip asks for the
 * permission.
 */
public final class CheckBoxListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object target;

    public CheckBoxListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Any kind other than 1 or 2 falls to the default branch, so kind 3 and unknown kinds both
        // take the permission path.
        switch (kind) {
            case 1:
                ViewGroup group = (ViewGroup) target;
                for (int i = 0; i < group.getChildCount(); i++) {
                    // Only direct children change; views nested deeper keep their enabled state.
                    group.getChildAt(i).setEnabled(isChecked);
                }
                return;
            // This branch reaches the BaseFragment through the dialog's readerHost and only stores
            // the flag in pending; nothing is applied at this point.
            case 2:
                ((BaseFragment) ((ReaderSettingsDialogFragment) target).readerHost).pending = isChecked;
                return;
            default:
                // Unchecking the chip requests nothing and does not undo an earlier grant.
                if (isChecked) {
                    BibleReaderFragment.requestNotificationPermission((BibleReaderFragment) ((ReaderHelper) target).secondary);
                }
        }
    }
}
