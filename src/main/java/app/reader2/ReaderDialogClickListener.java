/*
 * Handles the two buttons of a reader prompt dialog. Index 0 marks the prompt to be skipped, and
 * any other index opens the help dialog. Help results are routed to ReaderCallbacks index 2, which
 * refreshes the banner and may hide it.
 */
package app.reader2;

import android.content.DialogInterface;
import android.os.Bundle;

import com.priretec.fragment.BibleReaderFragment;

import app.bible.ui.HelpFragment;

public final class ReaderDialogClickListener implements DialogInterface.OnClickListener {
    public final int index;
    public final BibleReaderFragment fragment;

    public ReaderDialogClickListener(BibleReaderFragment bibleReaderFragment, int index) {
        this.index = index;
        this.fragment = bibleReaderFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.index) {
            case 0:
                this.fragment.skipPrompt = true;
                return;
            default:
                {
                    BibleReaderFragment fragment = this.fragment;
                    Bundle bundle = new Bundle();
                    HelpFragment helpFragment = new HelpFragment();
                    helpFragment.setArguments(bundle);
                    // Registered on the same child fragment manager the help dialog is shown on,
                    // keyed by the help fragment's class name.
                    fragment.getChildFragmentManager().setFragmentResultListener(HelpFragment.class.getName(), fragment.getViewLifecycleOwner(), new ReaderCallbacks(fragment, 2));
                    helpFragment.show(fragment.getChildFragmentManager(), "dialog");
                    return;
                }
        }
    }
}
