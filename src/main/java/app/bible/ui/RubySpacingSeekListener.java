/*
 * Seek bar listener for ruby spacing. On every progress change, it sends the progress plus 100 and
 * the checkbox's current state to the reader through applyRubySettings. Starting and stopping a
 * touch do nothing.
 */
package app.bible.ui;

import android.widget.CheckBox;
import android.widget.SeekBar;

import com.priretec.fragment.BibleReaderFragment;

public final class RubySpacingSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final ReaderSettingsDialogFragment settingsDialog;
    public final CheckBox checkBox;

    public RubySpacingSeekListener(ReaderSettingsDialogFragment settingsDialog, CheckBox checkBox) {
        this.settingsDialog = settingsDialog;
        this.checkBox = checkBox;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        ReaderHost fragment = this.settingsDialog.readerHost;
        boolean enabled = this.checkBox.isChecked();
        // The reader is read from settingsDialog.readerHost on each change, so it must still be a
        // BibleReaderFragment. For example, progress 20 applies spacing 120.
        int spacing = seekBar.getProgress() + 100;
        BibleReaderFragment reader = (BibleReaderFragment) fragment;
        reader.applyRubySettings(spacing, enabled);
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
