/*
 * Handles clicks on the reader's buttons, with an index chosen at construction deciding the
 * action. Several actions open a dialog and register a ReaderCallbacks on the child fragment
 * manager, so the dialog's result comes back to the reader. The listener reads and writes the
 * reader fragment's drawer, panels and current verse directly.
 */
package app.reader2;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.priretec.fragment.BibleReaderFragment;
import com.priretec.module.ModuleDialogFragment;

import app.common.HtmlHelper;
import android.view.Gravity;

public final class ReaderClickListener implements View.OnClickListener {
    public final int index;
    public final BibleReaderFragment fragment;

    public ReaderClickListener(BibleReaderFragment bibleReaderFragment, int index) {
        this.index = index;
        this.fragment = bibleReaderFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                {
                    BibleReaderFragment fragment = this.fragment;
                    // The note dialog opens only when HtmlHelper is enabled and a verse is
                    // selected; -1 means no current verse.
                    if (HtmlHelper.isEnabled()) {
                        int verse = fragment.reader.currentVerse;
                        if (verse != -1) {
                            fragment.readerHelper.showNoteDialog(verse);
                        }
                    }
                    return;
                }
            case 1:
                {
                    BibleReaderFragment fragment = this.fragment;
                    fragment.drawerLayout.closeDrawers();
                    fragment.savePosition();
                    // The back press is posted 500 ms later through DelayedAction index 1, after
                    // the drawers have been closed and the position saved.
                    new Handler().postDelayed(new DelayedAction(fragment, 1), 500L);
                    return;
                }
            case 2:
                this.fragment.drawerLayout.openDrawer(Gravity.START);
                return;
            case 3:
                {
                    BibleReaderFragment fragment = this.fragment;
                    try {
                        fragment.shareSelection();
                    } catch (Exception e) {
                        Toast.makeText(fragment.getActivity(), e.toString(), Toast.LENGTH_LONG).show();
                    }
                    return;
                }
            case 4:
                {
                    BibleReaderFragment fragment = this.fragment;
                    Bundle bundle = new Bundle();
                    ModuleDialogFragment dialog = new ModuleDialogFragment();
                    dialog.setArguments(bundle);
                    fragment.getChildFragmentManager()
                            .setFragmentResultListener(ModuleDialogFragment.class.getName(), fragment.getViewLifecycleOwner(), new ReaderCallbacks(fragment, 4));
                    dialog.show(fragment.getChildFragmentManager(), "dialog");
                    return;
                }
            case 5:
                {
                    BibleReaderFragment fragment = this.fragment;
                    // Swaps the controls panel with the info and status panels. updatePanels runs
                    // only when the info panels become visible.
                    if (fragment.controlsPanel.getVisibility() == View.VISIBLE) {
                        fragment.controlsPanel.setVisibility(View.INVISIBLE);
                        fragment.infoPanel.setVisibility(View.VISIBLE);
                        fragment.statusPanel.setVisibility(View.VISIBLE);
                        fragment.updatePanels();
                    } else {
                        fragment.controlsPanel.setVisibility(View.VISIBLE);
                        fragment.infoPanel.setVisibility(View.INVISIBLE);
                        fragment.statusPanel.setVisibility(View.INVISIBLE);
                    }
                    return;
                }
            default:
                // Indexes from 6 up, and negative ones, toggle navigation.
                this.fragment.toggleNavigation();
                return;
        }
    }
}
