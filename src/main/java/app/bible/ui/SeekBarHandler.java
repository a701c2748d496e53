package app.bible.ui;

import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import app.reader2.BasePlayerFragment;
import com.priretec.fragment.BibleReaderFragment;

/**
 * In mode 0 the bar sets line spacing from the settings dialog; in mode 2 it is the reader's speed
 * bar; in any other mode it selects a page in the player.
 */
public final class SeekBarHandler implements SeekBar.OnSeekBarChangeListener {
    public final int mode;
    public final Fragment host;

    public SeekBarHandler(Fragment host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (this.mode) {
            case 0:
                ReaderSettingsDialogFragment dialog = (ReaderSettingsDialogFragment) this.host;
                ReaderHost fragment = dialog.readerHost;
                // Progress 0..150 maps to a spacing of 100..250; for example, progress 20 gives
                // 120. The value is stored in the settings and applied to all three text views.
                int spacing = seekBar.getProgress() + 100;

                BibleReaderFragment reader = (BibleReaderFragment) fragment;
                reader.readerSettings.lineSpacing = spacing;
                reader.documentView.setLineSpacing(spacing);
                reader.secondaryView.setLineSpacing(spacing);
                reader.commentaryView.setLineSpacing(spacing);
                break;
            case 2:
                // The progress is the speed of the speech, the audio and the pacer alike.
                ((BasePlayerFragment) this.host).reader.setSpeed(progress);
                break;
            default:
                BasePlayerFragment playerFragment = (BasePlayerFragment) this.host;
                // The bar's progress is used directly as the page index.
                playerFragment.onPageSelected(seekBar.getProgress());
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
        final int mode = this.mode;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar seekBar) {
        final int mode = this.mode;
    }
}
